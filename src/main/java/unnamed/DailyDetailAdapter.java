package unnamed;

import android.content.Context;

/**
 * The detail rows of one day: the DAY header and rows, then the NIGHT header and rows; each
 * header shows its half of the day.
 */
public class DailyDetailAdapter extends HourlyDetailAdapter {
    private SunTimes forecast;

    public DailyDetailAdapter(Context context) {
        super(context, LayoutResources.days_weather_item_header_layout, LayoutResources.days_weather_item_day_night_layout);
    }

    public void setForecast(SunTimes forecast) {
        this.forecast = forecast;
    }

    @Override
    HourlyTemp getHeaderWeather(DetailItem header) {
        if (forecast == null) {
            return null;
        }
        return header == DetailItem.NIGHT ? forecast.getNight() : forecast.getDay();
    }

    @Override
    CharSequence getHeaderTitle(DetailItem header, HourlyTemp weather) {
        return context().getString(header == DetailItem.NIGHT ? ResourceIds.night : ResourceIds.day);
    }
}
