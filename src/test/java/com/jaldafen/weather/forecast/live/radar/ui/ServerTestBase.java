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
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import weatherserver.WeatherServerRule;

/**
 * The weather server stand-in running (WeatherServerRule) with one city saved (Tokyo), as a user
 * who chose it before would have it.
 */
abstract class ServerTestBase {
    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    protected Context context;
    protected LocationCity city;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void saveCity() {
        context = RuntimeEnvironment.getApplication();
        // A user who allowed notifications: the first load asks for nothing.
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        city = server.saveCity("Tokyo");
    }

    @After
    public void destroyScreens() {
        // Destroyed screens leave the event bus, so no later test's service hears them.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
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
