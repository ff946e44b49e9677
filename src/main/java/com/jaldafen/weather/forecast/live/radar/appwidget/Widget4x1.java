package com.jaldafen.weather.forecast.live.radar.appwidget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import unnamed.LayoutResources;
import unnamed.TempUnit;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;

/**
 * Widget thời tiết kích thước 4x1 hiển thị đồng hồ và nhiệt độ
 */
public class Widget4x1 extends Widget2x1 {

    private volatile static Widget4x1 instance = new Widget4x1();

    /**
     * Mẫu Singleton
     */
    public static synchronized Widget4x1 getInstance() {
        if (instance == null) {
            synchronized (Widget4x1.class) {
                if (instance == null) {
                    instance = new Widget4x1();
                }
            }
        }
        return instance;
    }

    /**
     * Cài đặt định dạng thời gian cho đồng hồ
     */
    private void setTimeFormats(Context context, RemoteViews views) {
        // 12-hour mode applies only when the stored time format equals TIME_12's value.
        boolean is12Hour = TemperatureFormatter.getTimeFormat(context) == TempUnit.TIME_12.getValue();

        // Cài đặt cả định dạng 12 và 24 giờ
        views.setCharSequence(ViewIds.widget_time, "setFormat24Hour",
                is12Hour ? "h:mm" : "HH:mm");
        // Both TextClock format slots get the same pattern, so the clock follows the app setting
        // rather than the device's 24-hour setting. For example, 14:05 shows as "2:05" in 12-hour
        // mode and "14:05" otherwise.
        views.setCharSequence(ViewIds.widget_time, "setFormat12Hour",
                is12Hour ? "h:mm" : "HH:mm");
        // The fraction view is shown only in 12-hour mode.
        views.setViewVisibility(ViewIds.widget_fraction, is12Hour ? View.VISIBLE : View.GONE);

        // Cài đặt định dạng ngày
        views.setCharSequence(ViewIds.widget_date, "setFormat12Hour",
                TemperatureFormatter.getDatePattern(context));
        // The date uses one pattern for both slots for the same reason.
        views.setCharSequence(ViewIds.widget_date, "setFormat24Hour",
                TemperatureFormatter.getDatePattern(context));
        views.setViewVisibility(ViewIds.widget_date, View.VISIBLE);
    }

    /**
     * Xây dựng RemoteViews cho widget 4x1
     */
    @Override
    protected RemoteViews buildRemoteViews(Context context) {
        WidgetDataStore dataStore = WidgetDataStore.getInstance();

        // Kiểm tra và tải dữ liệu nếu cần
        if (dataStore.currentWeather == null || dataStore.city == null) {
            dataStore.loadCurrentWeather(context);
        }

        if (dataStore.currentWeather != null) {
            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutResources.widget_4x1_info);
            setTimeFormats(context, views);
            bindCommonViews(context, views, dataStore);
            return views;
        }

        return null;
    }
}
