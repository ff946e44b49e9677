/*
 * Foreground service that keeps an ongoing notification (id 101) showing current weather plus six
 * daily forecast columns for one city. Data arrives two ways. EventBus posts of a LocationCity are
 * handled on a background thread using the stored data. updateRunnable runs on a single-thread
 * scheduled executor, reloads the selected city and fetches with a refresh when PrefsStore asks
 * for one. Both paths write the currentWeather, dailyForecasts and minMaxForecast fields that
 * buildNotification reads, then repost the notification. Static helpers drive the service from
 * outside through intent actions, and a screen-on broadcast triggers an update ten seconds later.
 */
package com.jaldafen.weather.forecast.live.radar.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jaldafen.weather.forecast.live.radar.appwidget.BaseWidget;
import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SunTimes;
import unnamed.ListUtils;
import unnamed.HourlyTemp;
import unnamed.WeatherIcons;
import unnamed.ForecastMapper;
import unnamed.ServiceCreatedEvent;
import unnamed.CurrentWeather;
import unnamed.EventBusHelper;
import unnamed.IconRes;
import unnamed.LocationStore;
import unnamed.FgsErrors;
import unnamed.DailyForecasts;
import unnamed.ResourceIds;
import unnamed.HourlyForecasts;
import unnamed.NotificationChannels;
import unnamed.ColorRes;
import unnamed.CurrentWeatherRepository;
import unnamed.ViewIds;
import unnamed.MipmapResources;
import unnamed.LayoutResources;
import unnamed.PrefsStore;
import unnamed.TemperatureFormatter;
import unnamed.PendingIntents;

public class WFService extends Service {
    /**
     * Selected city, always stored as a copy. Both onLocationCityReceiver and loadCity replace it;
     * it is never cleared once set.
     */
    private LocationCity city;
    private CurrentWeather currentWeather;
    /**
     * Derived from the daily list by ForecastMapper; only its max and min temperatures are shown,
     * in the min/max text of the current views.
     */
    private SunTimes minMaxForecast;
    /**
     * Elements are read as SunTimes by fillDailyViews. Only a non-empty list is ever stored.
     */
    private ArrayList dailyForecasts;
    private NotificationManager notificationManager;
    private ScreenOnReceiver screenReceiver;
    private ScheduledExecutorService executor;
    private ScheduledFuture updateTask;
    /**
     * Guards startPeriodicUpdates against scheduling a second fixed-rate task. Both
     * cancelScheduledUpdate and stopExecutor reset it.
     */
    private boolean updateScheduled;

    /**
     * Main-thread handler used only for the delayed screen-on refresh. onDestroy drops its pending
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Four parallel arrays indexed by column slot 0 to 5; fillDailyViews writes one day into the
     * same slot of each.
     */
    private final int[] dateViewIds = new int[]{
            ViewIds.notification_date1,
            ViewIds.notification_date2,
            ViewIds.notification_date3,
            ViewIds.notification_date4,
            ViewIds.notification_date5,
            ViewIds.notification_date6
    };

    private final int[] rainViewIds = new int[]{
            ViewIds.notification_rain1,
            ViewIds.notification_rain2,
            ViewIds.notification_rain3,
            ViewIds.notification_rain4,
            ViewIds.notification_rain5,
            ViewIds.notification_rain6
    };

    private final int[] iconViewIds = new int[]{
            ViewIds.notification_icon1,
            ViewIds.notification_icon2,
            ViewIds.notification_icon3,
            ViewIds.notification_icon4,
            ViewIds.notification_icon5,
            ViewIds.notification_icon6
    };

    private final int[] tempViewIds = new int[]{
            ViewIds.notification_temp1,
            ViewIds.notification_temp2,
            ViewIds.notification_temp3,
            ViewIds.notification_temp4,
            ViewIds.notification_temp5,
            ViewIds.notification_temp6
    };

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLocationCityReceiver(LocationCity locationCity) {
        // Uses only already stored data, with both flags false, unlike updateRunnable. If the
        // current weather or daily list is missing, the old values stay, though city is still
        // replaced.
        if (locationCity != null && locationCity.isValid()) {
            city = locationCity.copy();
            String cityKey = locationCity.getKey();
            Context ctx = getApplicationContext();
            CurrentWeather currentWeather = CurrentWeatherRepository.getCurrentWeather(ctx, cityKey, false, false);
            ArrayList dailyForecasts = DailyForecasts.getDailyForecast(ctx, cityKey, false, false);
            if (currentWeather != null && ListUtils.isNotEmpty(dailyForecasts)) {
                this.currentWeather = currentWeather;
                this.dailyForecasts = dailyForecasts;
                this.minMaxForecast = ForecastMapper.buildTodayForecast(dailyForecasts);
                // isLoaded is passed as isForce, so a loaded city skips the widget update in
                // showNotification.
                showNotification(locationCity.isLoaded());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = START_STICKY;
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // ACTION_START_SERVICE also announces creation on EventBus and starts the
                // 30-minute schedule. ACTION_REQUEST_UPDATE only queues one update. Any other
                // action, an empty action or a null intent just re-enters the foreground with the
                // current data.
                switch (action) {
                    case "ACTION_START_SERVICE": {
                        startForegroundNotification();
                        EventBusHelper.post(ServiceCreatedEvent.of(true));
                        startPeriodicUpdates();
                        break;
                    }
                    case "ACTION_STOP_SERVICE": {
                        // With START_NOT_STICKY the system does not recreate the service after
                        // a stop. The default START_STICKY lets it come back with a null
                        // intent, handled below.
                        result = START_NOT_STICKY;
                        shutdownService();
                        break;
                    }
                    case "ACTION_REQUEST_UPDATE": {
                        requestUpdateAsync();
                        break;
                    }
                    default:
                        startForegroundNotification();
                        break;
                }
            } else {
                startForegroundNotification();
            }
        } else {
            startForegroundNotification();
        }
        return result;
    }

    private void shutdownService() {
        // Cancels the notification, leaves the foreground state and stops. onDestroy then releases
        // the executor, handler callbacks, EventBus and receiver.
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            manager.cancel(101);
        }
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Entering the foreground first, before registering anything, lets a start made through
        // startForegroundService meet its foreground requirement whichever action follows.
        startForegroundNotification();
        EventBusHelper.register(this);
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        cancelScheduledUpdate();
        stopExecutor();
        // Order matters here. The periodic task is cancelled before the executor shuts down, and
        // queued screen-on callbacks are removed so none calls requestUpdateAsync after teardown.
        handler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
        unregisterScreenReceiver();
        super.onDestroy();
    }

    /**
     * Does nothing unless the notification is switched on and the service is already running.
     */
    public static void refreshNotification(Context context) {
        if (PrefsStore.isNotificationEnabled(context) && isServiceRunning(context)) {
            try {
                // Below API 33, a REQUEST_UPDATE intent asks the service to fetch again. From API
                // 33 on, the selected city, or else the first stored city, is posted on EventBus
                // instead, and the running instance's onLocationCityReceiver rebuilds the
                // notification from stored data.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.startForegroundService(context, new Intent(context, WFService.class).setAction("ACTION_REQUEST_UPDATE"));
                } else {
                    LocationStore.INSTANCE.load(context);
                    LocationCity locationCity = LocationStore.INSTANCE.findCity(PrefsStore.getCurrentCityKey(context), PrefsStore.isCurrentCityTracked(context));
                    if (locationCity == null || !locationCity.isValid()) {
                        locationCity = LocationStore.INSTANCE.getFirstCity();
                    }
                    if (locationCity != null && locationCity.isValid()) {
                        // A valid city is copied before posting. A non-null invalid city is still
                        // posted, and the receiver ignores it because it checks isValid.
                        locationCity = locationCity.copy();
                    }
                    if (locationCity != null) {
                        EventBusHelper.post(locationCity);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private void showNotification(boolean isForce) {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            try {
                // The channel is created again before every notify so posting never depends on an
                // earlier call having run. Failures are swallowed, and the widget step below still
                // runs.
                createNotificationChannel(manager);
                manager.notify(101, buildNotification().build());
            } catch (Throwable ignored) {
            }
        }
        // Widgets are refreshed only for non-forced updates and only when at least one widget
        // exists.
        if (!isForce && BaseWidget.getWidgetCount(this) > 0) {
            BaseWidget.requestUpdate(this);
        }
    }

    private NotificationManager getNotificationManager() {
        // Looked up once and cached for the life of the service.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static boolean supportsCustomViews() {
        // Requires API 25 or newer (strictly above N) and excludes one manufacturer. It decides
        // both the decorated style and whether the layout carries the city name.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N && !Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    private void startForegroundNotification() {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            try {
                createNotificationChannel(manager);
                // This posts whatever data is present, possibly an empty layout on first start. If
                // any of the three data fields is still null, an update is queued to fill it in.
                startForeground(101, buildNotification().build());
                if (currentWeather == null || dailyForecasts == null || minMaxForecast == null) {
                    requestUpdateAsync();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private NotificationCompat.Builder buildNotification() {
        // On API 24 and above the light layouts are always used. Below that, dark layouts are
        // chosen only when the system text color reads as light, and a failed detection falls back
        // to light.
        boolean useLightTheme = NotificationUtils.isApi24OrNewer() || !NotificationUtils.isLightNotification(this);
        RemoteViews smallView = new RemoteViews(getPackageName(), useLightTheme ? LayoutResources.layout_noti_small : LayoutResources.layout_noti_small_dark);
        RemoteViews bigView = new RemoteViews(getPackageName(), useLightTheme ? LayoutResources.layout_noti_days_big : LayoutResources.layout_noti_days_big_dark);
        // The collapsed view shows only current conditions; the expanded view holds the current
        // views plus the six day columns.
        fillCurrentViews(smallView);
        fillDailyViews(bigView);
        int smallIcon = IconRes.ic_notification_white_24dp;
        CurrentWeather weather = currentWeather;
        if (weather != null) {
            // The generic white icon remains only until current weather exists. After that the
            // status-bar icon follows the weather icon code.
            smallIcon = WeatherIcons.getIconRes(weather.getIconCode());
        }
        // "channel_id" must match the channel made in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id")
                .setContentIntent(PendingIntents.create(this, city))
                .setOngoing(true)
                .setOnlyAlertOnce(false)
                .setShowWhen(false)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIcon)
                .setNumber(0)
                .setLocalOnly(true)
                .setSubText(city != null ? city.getName() : "")
                .setCustomContentView(smallView)
                .setCustomBigContentView(bigView)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (supportsCustomViews()) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        return builder;
    }

    private static void showFallbackNotification(Context context) {
        // Used only when starting the service from the background is refused. It posts a separate
        // auto-cancelling notification (id 34) on its own low-importance channel, which is created
        // on first use from API 26. Tapping it opens the app with no city.
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fs_channel_id")
                        .setSmallIcon(MipmapResources.ic_launcher)
                        .setContentTitle("Local weather forecast")
                        .setContentText("Tap here for updated weather forecast")
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(PendingIntents.create(context, null));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("fs_channel_id") == null) {
                    manager.createNotificationChannel(NotificationChannels.create("fs_channel_id", "Foreground Services", NotificationManager.IMPORTANCE_LOW));
                }
                manager.notify(34, builder.build());
            }
        } catch (Throwable ignored) {
        }
    }

    private void cancelScheduledUpdate() {
        Future future = updateTask;
        if (future != null) {
            try {
                // cancel(false) lets a run already in progress finish. Clearing the flag allows
                // startPeriodicUpdates to schedule again, although updateTask keeps its old
                // reference.
                future.cancel(false);
            } catch (Throwable ignored) {
            }
            updateScheduled = false;
        }
    }

    private void startPeriodicUpdates() {
        if (!updateScheduled) {
            try {
                if (executor == null || executor.isShutdown()) {
                    // The executor is shared with requestUpdateAsync, so with one thread, periodic
                    // and on-demand updates run one after another.
                    executor = Executors.newSingleThreadScheduledExecutor();
                }
                if (!executor.isShutdown()) {
                    // First run after 60 s, then every 1800 s (30 minutes) measured from each
                    // start.
                    updateTask = executor.scheduleAtFixedRate(updateRunnable, 60L, 1800L, TimeUnit.SECONDS);
                }
                updateScheduled = true;
            } catch (Throwable ignored) {
            }
        }
    }

    public void stopExecutor() {
        if (executor != null) {
            try {
                // Shutdown stops new submissions. Nulling the field makes the next request build a
                // fresh executor, and clearing the flag lets scheduling start over.
                executor.shutdown();
            } catch (Throwable ignored) {
            }
            updateScheduled = false;
            executor = null;
        }
    }

    private void createNotificationChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            // Low importance with vibration and badge off keeps the ongoing notification quiet.
            NotificationChannel channel = NotificationChannels.create("channel_id", "Weather Channel", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                // The field is cleared even if unregistering throws, so a later register starts
                // from a new receiver.
                unregisterReceiver(screenReceiver);
            } catch (Throwable ignored) {
            }
            screenReceiver = null;
        }
    }

    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenOnReceiver();
        }
        try {
            IntentFilter filter = new IntentFilter();
            // Screen-on is registered at runtime because the system delivers it only to receivers
            // registered this way.
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, filter);
        } catch (Throwable ignored) {
        }
    }

    private void requestUpdateAsync() {
        try {
            // Builds a new executor when none exists or the old one was shut down. One run of
            // updateRunnable is queued, and any failure is swallowed.
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            if (!executor.isShutdown()) {
                executor.execute(updateRunnable);
            }
        } catch (Throwable ignored) {
        }
    }

    private class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (!TextUtils.isEmpty(action)) {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // The ten-second delay on the main handler spaces the refresh after wake-up;
                    // the update itself still runs on the executor.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WFService.this.requestUpdateAsync();
                        }
                    }, TimeUnit.SECONDS.toMillis(10L));
                }
            }
        }
    }

    private void fillDailyViews(RemoteViews remoteViews) {
        // The expanded layout repeats the current-condition views, so they are filled here too.
        fillCurrentViews(remoteViews);
        ArrayList dailyList = dailyForecasts;
        if (ListUtils.isNotEmpty(dailyList)) {
            int count = dailyList.size();
            int startIndex = 0;
            // Start the six shown days at today, as far as the list allows
            if (count > 6) {
                for (int i = 0; i < count; i++) {
                    SunTimes daily = (SunTimes) dailyList.get(i);
                    if (daily.isToday()) {
                        startIndex = count - 6;
                        if (i <= startIndex) {
                            startIndex = i;
                            break;
                        }
                        break;
                    }
                }
            }
            int end = startIndex + 6;
            for (int index = startIndex, slot = 0; index < end; index++) {
                SunTimes daily = null;
                // Indices past the end leave their slot untouched, so with 4 days, slots 4 and 5
                // keep the layout defaults.
                if (index < count) {
                    daily = (SunTimes) dailyList.get(index);
                }
                if (daily != null) {
                    HourlyTemp hourly = daily.getDay();
                    if (hourly != null) {
                        remoteViews.setImageViewResource(iconViewIds[slot], WeatherIcons.getIconRes(hourly.getIconCode()));
                        remoteViews.setTextViewText(rainViewIds[slot], hourly.getRainChance() + "%");
                    }
                    boolean today = daily.isToday();
                    // Only today's date gets the tint color. The RemoteViews is rebuilt from the
                    // layout on each notification, so the tint never carries over to another slot.
                    if (today) {
                        remoteViews.setTextColor(dateViewIds[slot], ContextCompat.getColor(this, ColorRes.tint_color));
                    }
                    remoteViews.setTextViewText(dateViewIds[slot],
                            today ? getString(ResourceIds.today) : TemperatureFormatter.formatDayLabel(daily.getTime(), daily.getTimeZone()));
                    remoteViews.setTextViewText(tempViewIds[slot],
                            TemperatureFormatter.formatTemperature(this, daily.getMaxTemp()) + "/" + TemperatureFormatter.formatTemperature(this, daily.getMinTemp()));
                    // The slot advances only when an entry was written, so a null list element
                    // does not leave a gap.
                    slot++;
                }
            }
        }
    }

    private void fillCurrentViews(RemoteViews remoteViews) {
        // Each part is written only when its data exists; otherwise the layout's default text
        // stays.
        if (currentWeather != null) {
            remoteViews.setImageViewResource(ViewIds.notification_weather_icon, WeatherIcons.getIconRes(currentWeather.getIconCode()));
            remoteViews.setTextViewText(ViewIds.notification_temperature, TemperatureFormatter.formatTemperature(this, currentWeather.getTemperature()));
            remoteViews.setTextViewText(ViewIds.notification_weather, currentWeather.getSummary());
            remoteViews.setTextViewText(ViewIds.notification_rainfall, currentWeather.getRainChance() + "%");
            remoteViews.setTextViewText(ViewIds.notification_uvi, currentWeather.getUvIndex() + " (" + currentWeather.getUvDescription() + ")");
        }
        // The city name goes into the layout only when no decorated style is applied; otherwise
        // only setSubText carries it.
        if (!supportsCustomViews()) {
            remoteViews.setTextViewText(ViewIds.notification_city, city != null ? city.getName() : "");
        }
        if (minMaxForecast != null) {
            remoteViews.setTextViewText(ViewIds.notification_min_max_temp,
                    TemperatureFormatter.formatTemperature(this, minMaxForecast.getMaxTemp()) + "/" + TemperatureFormatter.formatTemperature(this, minMaxForecast.getMinTemp()));
        }
    }

    public static boolean isServiceRunning(Context context) {
        // The answer depends on the running-services list at call time, so it can change between
        // the check and a following start or stop.
        return NotificationUtils.isServiceRunning(context, WFService.class);
    }

    public static void updateServiceState(Context context, boolean refresh) {
        // When refresh is true, the service starts even if the notification is switched off.
        if (!refresh && !PrefsStore.isNotificationEnabled(context)) {
            sendStopCommand(context);
        } else {
            sendStartCommand(context);
        }
    }

    private static void sendStartCommand(Context context) {
        // A start is sent only when the service is not already running. On API 31+, a refusal that
        // FgsErrors reports as start-not-allowed shows the fallback notification instead, and any
        // other failure is dropped.
        if (!isServiceRunning(context)) {
            try {
                ContextCompat.startForegroundService(context, new Intent(context, WFService.class).setAction("ACTION_START_SERVICE"));
            } catch (Throwable e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && FgsErrors.isStartNotAllowed(e)) {
                    showFallbackNotification(context);
                }
            }
        }
    }

    private static void sendStopCommand(Context context) {
        // The stop travels as an intent so the running instance handles it in onStartCommand and
        // returns START_NOT_STICKY. Nothing is sent when the service is not running.
        if (isServiceRunning(context)) {
            try {
                ContextCompat.startForegroundService(context, new Intent(context, WFService.class).setAction("ACTION_STOP_SERVICE"));
            } catch (Throwable ignored) {
            }
        }
    }

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            try {
                Context ctx = getApplicationContext();
                loadCity(ctx);
                if (city != null && city.isValid()) {
                    String cityKey = city.getKey();
                    // The refresh decision is made per city key and passed to all three fetches.
                    // The key is marked updated only after a complete result, so a failed refresh
                    // is retried on the next run.
                    boolean refresh = PrefsStore.isUpdateRequired(ctx, cityKey);
                    CurrentWeather currentWeather = CurrentWeatherRepository.getCurrentWeather(ctx, cityKey, refresh, refresh);
                    ArrayList dailyForecasts = DailyForecasts.getDailyForecast(ctx, cityKey, refresh, refresh);
                    ArrayList hourlyForecasts = HourlyForecasts.getHourlyForecast(ctx, cityKey, refresh, refresh);
                    // Hourly data must be non-empty for the update to count, although only current
                    // and daily data are kept.
                    boolean ready = currentWeather != null
                            && ListUtils.isNotEmpty(dailyForecasts)
                            && ListUtils.isNotEmpty(hourlyForecasts);
                    if (ready) {
                        WFService.this.currentWeather = currentWeather;
                        WFService.this.dailyForecasts = dailyForecasts;
                        WFService.this.minMaxForecast = ForecastMapper.buildTodayForecast(dailyForecasts);
                        if (refresh) {
                            PrefsStore.markUpdated(ctx, cityKey);
                        }
                        // Passes false, so widgets are also updated when any exist.
                        showNotification(false);
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        private void loadCity(Context context) {
            LocationStore.INSTANCE.load(context);
            // Prefers the saved current city, matched by key and tracking flag, then the first
            // stored city. If neither is valid, city keeps its previous value.
            LocationCity locationCity = LocationStore.INSTANCE.findCity(PrefsStore.getCurrentCityKey(context), PrefsStore.isCurrentCityTracked(context));
            if (locationCity == null || !locationCity.isValid()) {
                locationCity = LocationStore.INSTANCE.getFirstCity();
            }
            if (locationCity != null && locationCity.isValid()) {
                city = locationCity.copy();
            }
        }
    };
}
