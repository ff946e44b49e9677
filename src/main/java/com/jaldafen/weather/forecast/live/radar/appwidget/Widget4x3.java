/*
 * Builds the largest widget's RemoteViews from the shared WidgetDataStore. If any of the city,
 * current weather, hourly, daily or today data is missing, it first reloads them all. It then
 * fills current conditions, a today high/low block, a row of six hourly cells and a row of six
 * daily cells. It reuses the six-entry id arrays inherited from Widget4x2 and adds two wide
 * arrays, and each row picks a six-item window starting at the current hour or at today. A null
 * result tells refreshViews to leave placed widgets unchanged.
 */
package com.jaldafen.weather.forecast.live.radar.appwidget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import unnamed.HourlyForecast;
import unnamed.HourlyTemp;
import unnamed.LayoutResources;
import unnamed.ListUtils;
import unnamed.ResourceIds;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherIcons;

/**
 * Widget thời tiết kích thước 4x3 hiển thị dự báo theo giờ và hàng ngày
 */
public class Widget4x3 extends Widget4x2 {

    /**
     * Created when the class loads, so getInstance returns this object without entering its null
     * branch.
     */
    private volatile static Widget4x3 instance = new Widget4x3();

    /**
     * Six hourly icon ids. Index i is the same cell as in dateIds and rainIds, and the cellCount
     * of 6 must not exceed this length.
     */
    private final int[] iconIdsWide = new int[]{
            ViewIds.widget_icon10, ViewIds.widget_icon20, ViewIds.widget_icon30,
            ViewIds.widget_icon40, ViewIds.widget_icon50, ViewIds.widget_icon60
    };

    /**
     * Six daily date-label ids, indexed in step with iconIds and tempIds in bindDailyTemps.
     */
    private final int[] dateIdsWide = new int[]{
            ViewIds.widget_date10, ViewIds.widget_date20, ViewIds.widget_date30,
            ViewIds.widget_date40, ViewIds.widget_date50, ViewIds.widget_date60
    };

    /**
     * Mẫu Singleton
     */
    public static synchronized Widget4x3 getInstance() {
        if (instance == null) {
            synchronized (Widget4x3.class) {
                if (instance == null) {
                    instance = new Widget4x3();
                }
            }
        }
        return instance;
    }

    /**
     * Gắn dữ liệu nhiệt độ hàng ngày
     */
    private void bindDailyTemps(Context context, RemoteViews views, WidgetDataStore dataStore) {
        // The store keeps a raw ArrayList, so its elements are read here as SunTimes without a
        // checked cast.
        ArrayList<SunTimes> sunTimes = dataStore.dailyForecasts;

        if (ListUtils.isNotEmpty(sunTimes)) {
            int cellCount = 6;
            int forecastCount = sunTimes.size();
            int startIndex = 0;

            // Tìm ngày hiện tại trong danh sách
            if (forecastCount > cellCount) {
                // The search runs only when there are more than six days; the start is the first
                // entry for today, clamped so that six entries remain. For example, ten days with
                // today at index 7 gives 7, which is clamped to 10 - 6 = 4, showing indices 4 to
                // 9. If no entry is today, the start stays 0.
                for (int i = 0; i < forecastCount; i++) {
                    SunTimes time = sunTimes.get(i);
                    if (time.isToday()) {
                        startIndex = i;
                        if (startIndex > forecastCount - cellCount) {
                            startIndex = forecastCount - cellCount;
                        }
                        break;
                    }
                }
            }

            // Hiển thị dự báo cho tối đa 6 ngày
            for (int i = 0; i < cellCount; i++, startIndex++) {
                SunTimes time = null;
                // With fewer than six days the trailing cells are skipped and keep the content of
                // the freshly inflated layout.
                if (startIndex < forecastCount) {
                    time = sunTimes.get(startIndex);
                }

                if (time != null) {
                    HourlyTemp dayForecast = time.getDay();
                    // Without a day part only the icon is skipped; the date and the high/low are
                    // still written.
                    if (dayForecast != null) {
                        views.setImageViewResource(iconIds[i],
                                WeatherIcons.getIconRes(dayForecast.getIconCode()));
                    }
                    // The label comes from the entry's own time and time zone. The temperature
                    // cell reads max, a slash, then min, each formatted by formatTemperature.
                    views.setTextViewText(dateIdsWide[i],
                            TemperatureFormatter.formatDayLabel(time.getTime(), time.getTimeZone()));

                    // Định dạng nhiệt độ cao/thấp
                    views.setTextViewText(tempIds[i],
                            TemperatureFormatter.formatTemperature(context, time.getMaxTemp()) +
                                    "/" +
                                    TemperatureFormatter.formatTemperature(context, time.getMinTemp()));
                }
            }
        }
    }

    /**
     * Xây dựng RemoteViews cho widget 4x3
     */
    @Override
    protected RemoteViews buildRemoteViews(Context context) {
        WidgetDataStore dataStore = WidgetDataStore.getInstance();

        // Kiểm tra và tải dữ liệu nếu cần
        if (dataStore.currentWeather == null || dataStore.city == null ||
                dataStore.hourlyForecasts == null || dataStore.dailyForecasts == null ||
                dataStore.todayForecast == null) {
            // The load only runs when the store resolves a valid city, so fields may still be null
            // afterwards; daily and today data are not required below.
            dataStore.loadAllForecasts(context);
        }

        // Only current weather and hourly data are required. Missing today data hides its block,
        // and an empty daily list leaves the daily row as laid out.
        if (dataStore.currentWeather != null && dataStore.hourlyForecasts != null) {
            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutResources.widget_4x3_info);

            // Cài đặt các thông tin bổ sung
            views.setTextViewText(ViewIds.widget_weather_title, dataStore.currentWeather.getSummary());
            // Builds text of the form "UV: " + index + " (" + description + ")"; for example, an
            // index of 5 gives "UV: 5 (", then the description and ")".
            views.setTextViewText(ViewIds.widget_uv_index, "UV: " +
                    dataStore.currentWeather.getUvIndex() + " (" +
                    dataStore.currentWeather.getUvDescription() + ")");
            views.setTextViewText(ViewIds.widget_humidity, context.getString(ResourceIds.humidity) +
                    ": " + dataStore.currentWeather.getHumidity() + "%");

            // Cài đặt định dạng ngày
            views.setCharSequence(ViewIds.widget_date, "setFormat24Hour",
                    TemperatureFormatter.getDatePattern(context));
            // Both the 12-hour and 24-hour formats get the same pattern, so the date looks the
            // same whichever clock mode the device uses.
            views.setCharSequence(ViewIds.widget_date, "setFormat12Hour",
                    TemperatureFormatter.getDatePattern(context));
            views.setViewVisibility(ViewIds.widget_date, View.VISIBLE);

            // Hiển thị nhiệt độ cao/thấp và lượng mưa cho ngày hôm nay
            if (dataStore.todayForecast != null) {
                views.setTextViewText(ViewIds.widget_max_temperature,
                        TemperatureFormatter.formatTemperature(context, dataStore.todayForecast.getMaxTemp()));
                views.setTextViewText(ViewIds.widget_min_temperature,
                        TemperatureFormatter.formatTemperature(context, dataStore.todayForecast.getMinTemp()));
                // The rain figure is the current weather's rain chance, shown only inside the
                // today block.
                views.setTextViewText(ViewIds.widget_rain_fall,
                        dataStore.currentWeather.getRainChance() + "%");
                views.setViewVisibility(ViewIds.widget_temperature_day_view, View.VISIBLE);
            } else {
                views.setViewVisibility(ViewIds.widget_temperature_day_view, View.GONE);
            }

            // bindForecast resolves to this class's override, so the hourly row uses the wide icon
            // ids. bindDailyTemps then fills iconIds, dateIdsWide and tempIds, which the hourly
            // row does not touch.
            bindCommonViews(context, views, dataStore);
            bindForecast(context, views, dataStore);
            bindDailyTemps(context, views, dataStore);

            return views;
        }

        // Reached when current weather or hourly data is still missing after loading.
        return null;
    }

    /**
     * Gắn dữ liệu dự báo vào widget 4x3
     */
    @Override
    protected void bindForecast(Context context, RemoteViews views, WidgetDataStore dataStore) {
        // Uses the same window rule as Widget4x2: with more than six hours it starts at the first
        // current hour, clamped to size minus six.
        ArrayList<HourlyForecast> hourlyForecasts = dataStore.hourlyForecasts;

        if (ListUtils.isNotEmpty(hourlyForecasts)) {
            int cellCount = 6;
            int forecastCount = hourlyForecasts.size();
            int startIndex = 0;

            // Tìm điểm bắt đầu trong danh sách dự báo
            if (forecastCount > cellCount) {
                // Example: 24 entries with the current hour at 20 clamps to 18 and shows 18 to 23;
                // with the current hour at 3 it shows 3 to 8.
                for (int i = 0; i < forecastCount; i++) {
                    HourlyForecast forecast = hourlyForecasts.get(i);
                    if (forecast.isCurrent()) {
                        startIndex = i;
                        if (startIndex > forecastCount - cellCount) {
                            startIndex = forecastCount - cellCount;
                        }
                        break;
                    }
                }
            }

            // Hiển thị tối đa 6 dự báo theo giờ với định dạng rộng
            for (int i = 0; i < cellCount; i++, startIndex++) {
                HourlyForecast forecast = null;
                if (startIndex < forecastCount) {
                    forecast = hourlyForecasts.get(startIndex);
                }

                if (forecast != null) {
                    views.setTextViewText(dateIds[i],
                            TemperatureFormatter.formatHourTitle(context, forecast.getTime(), forecast.getTimeZone()));
                    // Icons go to the wide ids, and the formatted temperature is written into the
                    // rainIds cells, so this row shows no rain chance.
                    views.setImageViewResource(iconIdsWide[i],
                            WeatherIcons.getIconRes(forecast.getIconCode()));
                    views.setTextViewText(rainIds[i],
                            TemperatureFormatter.formatTemperature(context, forecast.getTemp()));
                }
            }
        }
    }
}
