package com.jaldafen.weather.forecast.live.radar.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import unnamed.LayoutResources;
import unnamed.PendingIntents;
import unnamed.PrefsStore;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherIcons;
import unnamed.WidgetIntents;

/**
 * Main weather widget implementation (2x1 size)
 */
public class Widget2x1 extends BaseWidget {

    /**
     * Created eagerly. getInstance hands out this object.
     */
    private volatile static Widget2x1 instance = new Widget2x1();

    /**
     * Singleton pattern
     */
    public static synchronized Widget2x1 getInstance() {
        if (instance == null) {
            synchronized (Widget2x1.class) {
                if (instance == null) {
                    instance = new Widget2x1();
                }
            }
        }
        return instance;
    }

    /**
     * Xây dựng RemoteViews cho widget 2x1
     */
    @Override
    protected RemoteViews buildRemoteViews(Context context) {
        // Data is reloaded only when weather or city is missing. Otherwise the cached store data
        // is reused as it is.
        WidgetDataStore dataStore = WidgetDataStore.getInstance();

        // Kiểm tra và tải dữ liệu nếu cần
        if (dataStore.currentWeather == null || dataStore.city == null) {
            dataStore.loadCurrentWeather(context);
        }

        if (dataStore.currentWeather != null) {
            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutResources.widget_2x1_info);
            bindCommonViews(context, views, dataStore);
            return views;
        }

        // Null means no current weather. refreshViews then skips the update.
        return null;
    }

    /**
     * Ràng buộc dữ liệu chung cho các widget khác nhau
     */
    protected void bindCommonViews(Context context, RemoteViews views,
                                   WidgetDataStore dataStore) {
        // Cài đặt intent mở ứng dụng khi nhấp vào widget
        PendingIntent openAppIntent = PendingIntents.create(context, dataStore.city);
        // This click target is set again below when a city exists, using an intent built the same
        // way.
        views.setOnClickPendingIntent(ViewIds.widget_view, openAppIntent);

        // Cài đặt icon thời tiết
        views.setImageViewResource(ViewIds.widget_weather_icon,
                WeatherIcons.getIconRes(dataStore.currentWeather.getIconCode()));

        // Cài đặt nhiệt độ
        views.setTextViewText(ViewIds.widget_temperature,
                TemperatureFormatter.formatTemperature(context, dataStore.currentWeather.getTemperature()));

        // Hiển thị thông tin thành phố nếu có
        if (dataStore.city != null) {
            views.setTextViewText(ViewIds.widget_city, dataStore.city.getName());

            long updateTime = PrefsStore.getLastUpdateTime(context, dataStore.city.getKey());
            // A value of zero or less means no recorded update, and the layout's own text is kept.
            if (updateTime > 0) {
                views.setTextViewText(ViewIds.widget_update_time,
                        TemperatureFormatter.formatUpdateTime(context, updateTime));
            }

            // Nút làm mới chỉ hiển thị khi có thành phố
            views.setOnClickPendingIntent(ViewIds.widget_view,
                    PendingIntents.create(context, dataStore.city));
            views.setOnClickPendingIntent(ViewIds.widget_refresh,
                    WidgetIntents.buildRefreshIntent(context, getClass()));

            // Xử lý trạng thái loading
            views.setViewVisibility(ViewIds.widget_refresh,
                    dataStore.refreshing ? View.GONE : View.VISIBLE);
            // While refreshing, the spinner replaces the refresh button.
            views.setViewVisibility(ViewIds.widget_progress,
                    dataStore.refreshing ? View.VISIBLE : View.GONE);
        } else {
            // Without a city the refresh button is invisible rather than gone, so it still holds
            // its place in the layout.
            views.setViewVisibility(ViewIds.widget_refresh, View.INVISIBLE);
            views.setViewVisibility(ViewIds.widget_progress, View.GONE);
        }

        // This always switches to the data view, because callers reach here only with current
        // weather loaded.
        views.setViewVisibility(ViewIds.widget_data_view, View.VISIBLE);
        views.setViewVisibility(ViewIds.widget_empty_view, View.GONE);
    }
}
