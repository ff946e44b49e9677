package com.jaldafen.weather.forecast.live.radar.appwidget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import unnamed.HourlyForecast;
import unnamed.LayoutResources;
import unnamed.ListUtils;
import unnamed.ResourceIds;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherIcons;

/**
 * Widget thời tiết kích thước 4x2 hiển thị dự báo theo giờ
 */
public class Widget4x2 extends Widget2x1 {

    private volatile static Widget4x2 instance = new Widget4x2();

    // Mảng ID View cho các ô dự báo
    final int[] dateIds = new int[]{
            ViewIds.widget_date1, ViewIds.widget_date2, ViewIds.widget_date3,
            ViewIds.widget_date4, ViewIds.widget_date5, ViewIds.widget_date6
    };

    /**
     * dateIds, rainIds, iconIds and tempIds each hold six ids, one per cell, and index i names the
     * same cell in every array. cellCount in bindForecast must not exceed these lengths.
     */
    final int[] rainIds = new int[]{
            ViewIds.widget_rain1, ViewIds.widget_rain2, ViewIds.widget_rain3,
            ViewIds.widget_rain4, ViewIds.widget_rain5, ViewIds.widget_rain6
    };

    final int[] iconIds = new int[]{
            ViewIds.widget_icon1, ViewIds.widget_icon2, ViewIds.widget_icon3,
            ViewIds.widget_icon4, ViewIds.widget_icon5, ViewIds.widget_icon6
    };

    final int[] tempIds = new int[]{
            ViewIds.widget_temp1, ViewIds.widget_temp2, ViewIds.widget_temp3,
            ViewIds.widget_temp4, ViewIds.widget_temp5, ViewIds.widget_temp6
    };

    /**
     * Mẫu Singleton
     */
    public static synchronized Widget4x2 getInstance() {
        if (instance == null) {
            synchronized (Widget4x2.class) {
                if (instance == null) {
                    instance = new Widget4x2();
                }
            }
        }
        return instance;
    }

    /**
     * Xây dựng RemoteViews cho widget 4x2
     */
    @Override
    protected RemoteViews buildRemoteViews(Context context) {
        WidgetDataStore dataStore = WidgetDataStore.getInstance();

        // Kiểm tra và tải dữ liệu nếu cần
        if (dataStore.currentWeather == null || dataStore.city == null ||
                dataStore.hourlyForecasts == null) {
            // Unlike the 2x1 widget, this one also reloads when the hourly list is missing.
            dataStore.loadCurrentAndHourly(context);
        }

        // Both current weather and the hourly list must be non-null. An empty hourly list still
        // builds the views, with the forecast cells left as the layout defines them.
        if (dataStore.currentWeather != null && dataStore.hourlyForecasts != null) {
            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutResources.widget_4x2_info);

            // Cài đặt các thông tin bổ sung
            views.setTextViewText(ViewIds.widget_weather_title, dataStore.currentWeather.getSummary());
            // Reads as "UV: " + index + " (" + label + ")".
            views.setTextViewText(ViewIds.widget_uv_index, "UV: " +
                    dataStore.currentWeather.getUvIndex() + " (" +
                    dataStore.currentWeather.getUvDescription() + ")");
            views.setTextViewText(ViewIds.widget_humidity, context.getString(ResourceIds.humidity) +
                    ": " + dataStore.currentWeather.getHumidity() + "%");

            // Cài đặt định dạng ngày
            views.setCharSequence(ViewIds.widget_date, "setFormat24Hour",
                    TemperatureFormatter.getDatePattern(context));
            views.setCharSequence(ViewIds.widget_date, "setFormat12Hour",
                    TemperatureFormatter.getDatePattern(context));
            views.setViewVisibility(ViewIds.widget_date, View.VISIBLE);

            bindCommonViews(context, views, dataStore);
            bindForecast(context, views, dataStore);

            return views;
        }

        return null;
    }

    /**
     * Gắn dữ liệu dự báo theo giờ vào widget
     */
    protected void bindForecast(Context context, RemoteViews views, WidgetDataStore dataStore) {
        ArrayList<HourlyForecast> hourlyForecasts = dataStore.hourlyForecasts;

        if (ListUtils.isNotEmpty(hourlyForecasts)) {
            int cellCount = 6;
            int forecastCount = hourlyForecasts.size();
            int startIndex = 0;

            // Tìm điểm bắt đầu trong danh sách dự báo
            if (forecastCount > cellCount) {
                for (int i = 0; i < forecastCount; i++) {
                    HourlyForecast forecast = hourlyForecasts.get(i);
                    if (forecast.isCurrent()) {
                        startIndex = i;
                        // The clamp keeps six entries in range. With 24 entries and the current
                        // one at 21, start becomes 18 and the cells show entries 18 to 23.
                        if (startIndex > forecastCount - cellCount) {
                            startIndex = forecastCount - cellCount;
                        }
                        break;
                    }
                }
            }

            // Hiển thị tối đa 6 dự báo theo giờ
            for (int i = 0; i < cellCount; i++, startIndex++) {
                HourlyForecast forecast = null;
                // With fewer than six entries, the remaining cells are not set and keep the
                // layout's content.
                if (startIndex < forecastCount) {
                    forecast = hourlyForecasts.get(startIndex);
                }

                if (forecast != null) {
                    views.setTextViewText(dateIds[i],
                            TemperatureFormatter.formatHourTitle(context, forecast.getTime(), forecast.getTimeZone()));
                    // Precipitation gets "%" appended, so 40 becomes "40%".
                    views.setTextViewText(rainIds[i], forecast.getRainChance() + "%");
                    views.setImageViewResource(iconIds[i],
                            WeatherIcons.getIconRes(forecast.getIconCode()));
                    views.setTextViewText(tempIds[i],
                            TemperatureFormatter.formatTemperature(context, forecast.getTemp()));
                }
            }
        }
    }
}
