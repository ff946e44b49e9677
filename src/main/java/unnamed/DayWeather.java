package unnamed;

/**
 * The sun and moon row (today's record) and the wind and pressure row (current conditions).
 */
public class DayWeather extends WeatherItem {
    private final SunTimes sunTimes;
    private final CurrentWeather wind;

    DayWeather(int type, SunTimes sunTimes, CurrentWeather wind) {
        super(type);
        this.sunTimes = sunTimes;
        this.wind = wind;
    }

    public SunTimes getSunTimes() {
        return sunTimes;
    }

    public CurrentWeather getWind() {
        return wind;
    }
}
