/*
 * Robolectric tests of the app's background paths: the ongoing notification posted by WFService,
 * the notification posted when WFMessage receives a push payload, and the service start after
 * boot. Where weather is needed, each test first saves a city through WeatherServerRule, then
 * waits for the notification or started service the flow should produce. Two tests lower
 * Build.VERSION.SDK_INT through reflection and set it back to 35 in a finally block, so later
 * tests do not inherit the lowered level.
 */
package com.jaldafen.weather.forecast.live.radar.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weatherserver.WeatherServerRule.await;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import unnamed.PrefsStore;
import unnamed.ViewIds;
import weatherserver.WeatherServerRule;

/**
 * The ongoing weather notification, the daily push notification and the start after boot, with
 * the weather server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A text of the ongoing notification's view, null while it is empty. */
    private String shownText(int viewId) {
        // Notification 101 is the id the ongoing notification is read under throughout this class.
        Notification notification = shadowOf(notifications).getNotification(101);
        if (notification == null) {
            return null;
        }
        // The RemoteViews content is inflated into a throwaway FrameLayout so its TextView can be
        // read like a normal view.
        TextView view = notification.contentView.apply(app, new FrameLayout(app)).findViewById(viewId);
        // An empty text counts as null, the same as no notification at all.
        return TextUtils.isEmpty(view.getText()) ? null : view.getText().toString();
    }

    @Test
    public void serviceShowsTheCityWeatherAndTheSwitchRemovesIt() throws Exception {
        LocationCity city = server.saveCity("London");
        WFService.updateServiceState(app, true);
        // updateServiceState only asks for a start here. Robolectric records the intent instead of
        // running the service, so the test builds the service from that intent itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_SERVICE", start.getAction());
        ServiceController<WFService> service = Robolectric.buildService(WFService.class, start).create().startCommand(0, 1);

        String shown = await(() -> shownText(ViewIds.notification_temperature));
        assertEquals(server.temperatureOf(city), shown);
        assertEquals("London", shadowOf(notifications).getNotification(101).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());

        // The notification switch off, while the service runs (Main:965-967).
        PrefsStore.setNotificationEnabled(app, false);
        // The shadow ActivityManager lists WFService as running, matching a switch-off while the
        // service is up.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, WFService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        WFService.updateServiceState(app, false);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_STOP_SERVICE", stop.getAction());
        // The stop intent goes to the same service instance, which must cancel notification 101
        // and stop itself.
        service.withIntent(stop).startCommand(0, 2);
        assertNull(shadowOf(notifications).getNotification(101));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void dailyPushPayloadPostsTheCurrentConditions() throws Exception {
        LocationCity city = server.saveCity("London");
        // Granted first so posting is not held back by the runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent payload = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("fm.n.dwd", "1").putExtra("from", "/topics/weather");
        Robolectric.buildService(WFMessage.class, payload).create().startCommand(0, 1);

        Notification daily = await(() -> shadowOf(notifications).getNotification(1009));
        // For London the title is the server's temperature, then " London, ", then
        // city.getAreaName().
        assertEquals(server.temperatureOf(city) + " London, " + city.getAreaName(), daily.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Below Android 13 there is no notification permission to be granted.
        notifications.cancelAll();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission now denied, the post must still happen while SDK_INT reads 32.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            Robolectric.buildService(WFMessage.class, payload).create().startCommand(0, 2);
            await(() -> shadowOf(notifications).getNotification(1009));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void bootStartsTheServiceOnlyWhenACityIsSaved() {
        // The receiver starts the service below Android 13 only.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            // This first boot has no saved city. Idling two seconds of main-looper time lets the
            // receiver finish before the check that nothing was started.
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(app).getNextStartedService());

            server.saveCity("London");
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // After a city is saved, the same broadcast starts the service with
            // ACTION_START_SERVICE.
            assertEquals("ACTION_START_SERVICE", shadowOf(app).getNextStartedService().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
