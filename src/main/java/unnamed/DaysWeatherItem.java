package unnamed;

import java.util.ArrayList;

/**
 * The daily forecast row.
 */
public class DaysWeatherItem extends WeatherItem {
    private final ArrayList<SunTimes> days;

    DaysWeatherItem(ArrayList<SunTimes> days) {
        super(WeatherAdapter.TYPE_DAYS);
        this.days = days;
    }

    public ArrayList<SunTimes> getDays() {
        return days;
    }
}
