package com.jaldafen.weather.forecast.live.radar.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.CityProvider;
import unnamed.LocationStore;
import unnamed.PrefsStore;
import weatherserver.WeatherServer;

/**
 * Starts the weather server stand-in on a free port, points the host setting at it and saves
 * one city (Tokyo), as a user who chose it before would have it.
 */
abstract class ServerTestBase {
    protected Context context;
    protected LocationCity city;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServerAndSaveCity() {
        context = RuntimeEnvironment.getApplication();
        // A user who allowed notifications: the first load asks for nothing.
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PrefsStore.setApiHosts(context, "http://localhost:" + WeatherServer.start(0));
        LocationStore.INSTANCE.load(context);
        city = LocationCity.fromCity(CityProvider.search(context, "Tokyo", true, false).get(0));
        LocationStore.INSTANCE.saveCity(city);
    }

    @After
    public void stopServer() {
        // Destroyed screens leave the event bus, so no later test's service hears them.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        WeatherServer.stop();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The intent SplashActivity starts MainActivity with. */
    protected Intent mainIntent() {
        return new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /** Runs the main looper (and its clock) until done, while background loads finish. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
