/*
 * Static factories that turn a city's loaded data into the main screen's list rows, each tagged
 * with one of WeatherAdapter's TYPE_ constants so the adapter picks the card. The current and sun
 * rows both build today's forecast from the daily list through ForecastMapper.buildTodayForecast.
 * The details and wind rows take the same CurrentWeather object under different types, and the
 * radar and footer rows carry only their type.
 */
package unnamed;

import com.jaldafen.weather.forecast.live.radar.model.AirQuality;

import java.util.ArrayList;

/**
 * Builds the main screen's rows from a city's loaded data.
 */
public abstract class WeatherItems {

    public static CurrentWeatherItem createCurrentItem(CurrentWeather current, ArrayList<SunTimes> daily, String phrase) {
        return new CurrentWeatherItem(WeatherAdapter.TYPE_CURRENT, current, ForecastMapper.buildTodayForecast(daily), UrlUtil.orEmpty(phrase));
    }

    public static HoursWeatherItem createHourlyItem(ArrayList<HourlyForecast> hours) {
        return new HoursWeatherItem(hours);
    }

    public static DaysWeatherItem createDailyItem(ArrayList<SunTimes> daily) {
        return new DaysWeatherItem(daily);
    }

    /** Loading until a value arrives when none is given. */
    public static AirQualityItem createAirQualityItem(AirQuality quality) {
        return new AirQualityItem(quality);
    }

    public static CurrentWeatherItem createDetailsItem(CurrentWeather current) {
        // Same class as the current row but under TYPE_DETAILS, with no today forecast and an
        // empty phrase.
        return new CurrentWeatherItem(WeatherAdapter.TYPE_DETAILS, current, null, "");
    }

    public static DayWeather createSunItem(ArrayList<SunTimes> daily) {
        return new DayWeather(WeatherAdapter.TYPE_SUN, ForecastMapper.buildTodayForecast(daily), null);
    }

    public static WeatherItem createRadarItem() {
        return new WeatherItem(WeatherAdapter.TYPE_RADAR);
    }

    public static DayWeather createWindPressureItem(CurrentWeather current) {
        return new DayWeather(WeatherAdapter.TYPE_WIND, null, current);
    }

    public static WeatherItem createFooterItem() {
        return new WeatherItem(WeatherAdapter.TYPE_FOOTER);
    }
}
