/*
 * Walks the launcher start-up chain. SplashActivity is started with the launcher intent and run
 * until it finishes, then MainActivity is started with the intent the splash asked for. Once the
 * saved city's weather has loaded, the whole window is drawn into a bitmap and written as a PNG.
 * The base class supplies context, city, start and waitFor.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import unnamed.PrefsStore;
import unnamed.ViewIds;

/**
 * Starts the app from its launcher with the weather server stand-in running and saves the main
 * screen for the saved city as target/screenshots/main_screen.png (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends ServerTestBase {

    @Test
    public void startFromLauncherAndSaveTheMainScreen() throws IOException {
        Intent launch = StartChainTest.launcherIntent().setClass(context, SplashActivity.class);
        SplashActivity splash = start(SplashActivity.class, launch);
        waitFor(splash::isFinishing);

        MainActivity main = start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        RecyclerView list = main.findViewById(ViewIds.recycler_view);
        // The main screen counts as ready once an update time is stored for the city and the list
        // has at least two rows.
        waitFor(() -> PrefsStore.getLastUpdateTime(context, city.getKey()) > 0 && list.getChildCount() > 1);
        // Let the background image and the rows settle before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View decor = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and NATIVE graphics mode lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/main_screen.png");
        // Either the directory already exists or mkdirs must create it; otherwise the test fails
        // before writing.
        assertTrue(png.getParentFile().isDirectory() || png.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + png.getAbsolutePath());
    }
}
