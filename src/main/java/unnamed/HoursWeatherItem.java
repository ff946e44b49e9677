/*
 * Wraps a list of hourly forecasts as one list row tagged WeatherAdapter.TYPE_HOURS. The list is
 * kept by reference, not copied.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The hourly forecast row.
 */
public class HoursWeatherItem extends WeatherItem {
    private final ArrayList<HourlyForecast> hours;

    HoursWeatherItem(ArrayList<HourlyForecast> hours) {
        super(WeatherAdapter.TYPE_HOURS);
        this.hours = hours;
    }

    public ArrayList<HourlyForecast> getHours() {
        return hours;
    }
}
