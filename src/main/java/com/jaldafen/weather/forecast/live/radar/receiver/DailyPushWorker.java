/*
 * WorkManager job that posts one low-priority notification showing the current weather of the
 * user's chosen city. The steps run in order: check the notification permission, get the
 * NotificationManager, resolve the city from LocationStore, fetch its current weather, and make
 * sure the channel exists. It then builds the content and delete intents from the worker's input
 * data through the Firebase messaging compat helpers and posts the notification under a fixed id.
 * A missing permission ends the run as success, while a missing manager, city or weather ends it
 * as failure.
 */
package com.jaldafen.weather.forecast.live.radar.receiver;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.google.firebase.messaging.CommonNotificationBuilderCompat;
import com.google.firebase.messaging.NotificationParamsCompat;

import java.util.Map;

import unnamed.NotificationChannels;
import unnamed.LocationStore;
import unnamed.CurrentWeather;
import unnamed.PendingIntents;
import unnamed.PermissionUtils;
import unnamed.PrefsStore;
import unnamed.ResourceIds;
import unnamed.TemperatureFormatter;
import unnamed.WeatherIcons;
import unnamed.CurrentWeatherRepository;

public class DailyPushWorker extends Worker {

    /**
     * Only POST_NOTIFICATIONS is checked, and only on API 33 and later, where it is a runtime
     * permission.
     */
    private static final String[] notificationPermissions = new String[]{
            Manifest.permission.POST_NOTIFICATIONS,
    };

    public DailyPushWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private static boolean hasNotificationPermission(Context c) {
        try {
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                    PermissionUtils.hasPermissions(c, notificationPermissions));
        } catch (Throwable ignored) {
        }
        // a failing check counts as granted
        return true;
    }

    private void createDailyChannel(NotificationManager nfMng) {
        // Channels exist only from Android O. The channel is created once, and later runs find it
        // by id and leave its settings as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nfMng != null) {
            if (nfMng.getNotificationChannel("channel_daily_push") == null) {
                NotificationChannel channel = NotificationChannels.create("channel_daily_push", "Daily Weather", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setLightColor(Color.YELLOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                nfMng.createNotificationChannel(channel);
            }
        }
    }

    // Picks the city to report on, falling back to the first stored city; returns a copy
    private LocationCity resolveCity(Context c) {
        loadCities(c);

        // Looks up the saved current-city key together with whether that city is tracked; a
        // missing or invalid result falls back to the first stored city.
        LocationCity city = LocationStore.INSTANCE.findCity(PrefsStore.getCurrentCityKey(c), PrefsStore.isCurrentCityTracked(c));
        if (city == null || !city.isValid()) {
            city = LocationStore.INSTANCE.getFirstCity();
        }
        if (city != null && city.isValid()) {
            // A fresh copy is returned, so the notification works on its own instance rather than
            // the store's entry.
            return city.copy();
        }
        return null;
    }

    private static void loadCities(Context c) {
        LocationStore.INSTANCE.load(c);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        final Context c = getApplicationContext();

        if (!hasNotificationPermission(c)) {
            // Success rather than failure, so WorkManager treats this run as done even though
            // nothing was posted.
            return ListenableWorker.Result.success();
        }
        final NotificationManager nfMng = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nfMng == null) {
            return ListenableWorker.Result.failure();
        }

        final LocationCity city = resolveCity(c);
        resolveCity(c);
        if (city == null || !city.isValid()) {
            return ListenableWorker.Result.failure();
        }

        final CurrentWeather weather = CurrentWeatherRepository.getCurrentWeather(c, city.getKey(), true, false);
        if (weather == null) {
            return ListenableWorker.Result.failure();
        }

        createDailyChannel(nfMng);

        Bundle data = new Bundle();
        Map<String, Object> fcmData = this.getInputData().getKeyValueMap();
        // Only String values from the input data go into the Bundle; values of any other type are
        // dropped.
        for (String key : fcmData.keySet()) {
            Object value = fcmData.get(key);
            if (value instanceof String) {
                data.putString(key, (String) value);
            }
        }
        NotificationParamsCompat npc = new NotificationParamsCompat(data);

        final PendingIntent dataContentIntent = CommonNotificationBuilderCompat.createContentIntent(c, npc, "com.jaldafen.weather.forecast.live.radar", c.getPackageManager());
        // When the input data gives no content intent, tapping falls back to the app's intent for
        // this city.
        PendingIntent contentIntent = (dataContentIntent != null ? dataContentIntent : PendingIntents.create(c, city));
        PendingIntent deleteIntent = CommonNotificationBuilderCompat.createDeleteIntent(c, c, npc);

        int smallIconRes = WeatherIcons.getIconRes(weather.getIconCode());

        // The title is the formatted temperature followed by the city and area, for example a
        // temperature text then " Paris, Ile-de-France".
        final String currentTempText = TemperatureFormatter.formatTemperature(c, weather.getTemperature()) + " " + city.getName() + ", " + city.getAreaName();
        // The same text serves as the collapsed content line and as the expanded BigTextStyle
        // body.
        final String desc = c.getString(ResourceIds.current_feel_temperature) + " " + TemperatureFormatter.formatTemperature(c, weather.getRealFeel()) + " • " + weather.getSummary() + " • " + c.getString(ResourceIds.see_full_forecast);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(c, "channel_daily_push")
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setSmallIcon(smallIconRes)
                .setContentTitle(currentTempText)
                .setContentText(desc)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(desc))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setShowWhen(true);

        // The fixed id 1009 makes each daily post replace the previous one instead of stacking.
        nfMng.notify(1009, builder.build());
        return ListenableWorker.Result.success();
    }
}
