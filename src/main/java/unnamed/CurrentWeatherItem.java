package unnamed;

/**
 * The current conditions row and the details row: the conditions, today's record and the
 * minute-cast phrase ("" when none).
 */
public class CurrentWeatherItem extends WeatherItem {
    private final CurrentWeather current;
    private final SunTimes sunTimes;
    private final String minuteCast;

    CurrentWeatherItem(int type, CurrentWeather current, SunTimes sunTimes, String minuteCast) {
        super(type);
        this.current = current;
        this.sunTimes = sunTimes;
        this.minuteCast = minuteCast;
    }

    public CurrentWeather getCurrent() {
        return current;
    }

    public SunTimes getSunTimes() {
        return sunTimes;
    }

    public String getMinuteCast() {
        return minuteCast;
    }
}
