/*
 * Robolectric tests of the saved-city list (LocationCityActivity), city search (CityActivity) and
 * locate-me, with cities saved through a WeatherServerRule. Part of the work runs on background
 * threads, so every check goes through waitUntil, which steps the main looper one frame at a time
 * until a condition holds or fifteen seconds pass. Results travel between activities by hand: the
 * test takes the intent started by one shadow activity and builds or feeds the next.
 * LocationStore.INSTANCE is read directly to confirm what was saved.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.LocationStore;
import unnamed.PrefsStore;
import unnamed.ViewIds;
import weatherserver.WeatherServerRule;

/**
 * Saved cities, city search and locate me, with the weather server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {
    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchTwoNamesAndPickOneSavesIt() {
        // Tokyo is saved first, so the picked city lands at index 1 of the store and the list.
        server.saveCity("Tokyo");
        LocationCityActivity list = Robolectric.buildActivity(LocationCityActivity.class).setup().get();
        list.findViewById(ViewIds.fab).performClick();
        // The fab starts CityActivity for a result, and the same intent is used to build the
        // search screen.
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), pick.intent.getComponent().getClassName());

        CityActivity search = Robolectric.buildActivity(CityActivity.class, pick.intent).setup().get();
        RecyclerView results = search.findViewById(ViewIds.search_recycler_view);
        // Searching twice checks that the second query replaces the first one's results at row 0.
        search(search, "Paris");
        assertEquals("Paris", rowText(results, 0, ViewIds.city_name));
        search(search, "Berlin");
        assertEquals("Berlin", rowText(results, 0, ViewIds.city_name));
        assertEquals("Berlin, Germany", rowText(results, 0, ViewIds.area));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(search::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Robolectric does not route results between activities, so the search's result intent is
        // handed to the list by hand.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Berlin", LocationStore.INSTANCE.getLocations().get(1).getName());
        RecyclerView rows = list.findViewById(ViewIds.recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        assertEquals("Berlin", rowText(rows, 1, ViewIds.city_name));
    }

    @Test
    public void savedListReordersByDragAndDeletesInEditMode() {
        server.saveCity("Tokyo");
        server.saveCity("Paris");
        LocationCityActivity list = Robolectric.buildActivity(LocationCityActivity.class).setup().get();
        RecyclerView rows = list.findViewById(ViewIds.recycler_view);
        // Waits until both rows show a temperature, not just their names.
        waitUntil(() -> rows.getChildCount() == 2 && !"".equals(rowText(rows, 0, ViewIds.temperature))
                && !"".equals(rowText(rows, 1, ViewIds.temperature)));
        assertEquals("Tokyo", rowText(rows, 0, ViewIds.city_name));
        assertEquals("Paris", rowText(rows, 1, ViewIds.city_name));

        // Drag Tokyo's handle one and a half rows down.
        View row = rows.getChildAt(0);
        View handle = row.findViewById(ViewIds.drag_handle);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = handle.getTop() + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rows, down, MotionEvent.ACTION_DOWN, x, y);
        // With row height h, the finger moves 0.75h and then 1.5h down, far enough for Tokyo to
        // pass Paris. Every event shares one down time, so they form a single gesture.
        touch(rows, down, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 0.75f);
        touch(rows, down, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 1.5f);
        touch(rows, down, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f);
        // The store already holds the new order when ACTION_UP returns, and the list view catches
        // up afterwards.
        assertEquals("Paris", LocationStore.INSTANCE.getLocations().get(0).getName());
        waitUntil(() -> "Paris".equals(rowText(rows, 0, ViewIds.city_name)));

        list.findViewById(ViewIds.btn_edit).performClick();
        waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // After the swap Paris is at 0 and Tokyo at 1, so this selects Tokyo. The title then reads
        // "1", and delete leaves only Paris.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1", ((TextView) list.findViewById(ViewIds.title)).getText().toString());
        list.findViewById(ViewIds.btn_delete).performClick();
        List<LocationCity> saved = LocationStore.INSTANCE.getLocations();
        assertEquals(1, saved.size());
        assertEquals("Paris", saved.get(0).getName());
        waitUntil(() -> rows.getChildCount() == 1);
    }

    @Test
    public void locateMeAddsTheNearestCity() {
        server.saveCity("Tokyo");
        // Both location permissions are granted and the GPS provider enabled before the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationCityActivity list = Robolectric.buildActivity(LocationCityActivity.class).setup().get();

        list.findViewById(ViewIds.btn_location).performClick();
        // First use: the privacy dialog asks; OK chooses GPS.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Coordinates in central Paris; the city found for them is added as a current-location
        // entry at the front of the store.
        shadowOf(manager).simulateLocation(location(48.857, 2.351));
        waitUntil(() -> LocationStore.INSTANCE.size() == 2);

        LocationCity located = LocationStore.INSTANCE.getFirstCity();
        assertEquals("Paris", located.getName());
        assertTrue(located.isCurrentLocation());
        RecyclerView rows = list.findViewById(ViewIds.recycler_view);
        waitUntil(() -> rows.getChildCount() == 2 && "Paris".equals(rowText(rows, 0, ViewIds.city_name)));
        // The loading dialog must be gone once the located city is shown.
        waitUntil(() -> list.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
    }

    @Test
    public void emptySearchShowsTheTopCities() {
        // Started without an intent, the search screen loads its top-cities list, a header plus
        // city rows, hence more than two children.
        CityActivity search = Robolectric.buildActivity(CityActivity.class).setup().get();
        RecyclerView top = search.findViewById(ViewIds.top_recycler_view);
        waitUntil(() -> top.getChildCount() > 2);
        // A name with no match shows the alert text and hides the top list; clearing brings back
        // the top list and the hint.
        search(search, "Atlantis");
        assertEquals(View.VISIBLE, search.findViewById(ViewIds.alert_text).getVisibility());
        assertEquals(View.GONE, top.getVisibility());

        search.findViewById(ViewIds.btn_clear).performClick();
        waitUntil(() -> top.getChildCount() > 2);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, search.findViewById(ViewIds.alert_text).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(ViewIds.hint_text).getVisibility());
        // Child 0 is the top_cities header, so the first city row is at adapter position 1.
        assertEquals(context.getString(unnamed.ResourceIds.top_cities), ((TextView) top.getChildAt(0)).getText().toString());
        assertEquals("Tokyo", rowText(top, 1, ViewIds.city_name));
    }

    /** With no saved city and no fix, the first run takes the last known position after the timeout. */
    @Test
    public void firstRunLocatesFromTheLastKnownPositionAndReturnsIt() {
        // No city is saved here, and the only position available is a last known GPS position near
        // Tokyo, with no live fix.
        PrefsStore.setUseGps(context, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(35.69, 139.69));
        LocationCityActivity list = Robolectric.buildActivity(LocationCityActivity.class).setup().get();

        // Sixteen seconds of main-looper time pass the location timeout, after which the last
        // known position is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        waitUntil(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The located city comes back as the LOCATION_CITY parcelable extra and can also be found
        // in the store by its key.
        LocationCity city = shadowOf(list).getResultIntent().getParcelableExtra("LOCATION_CITY", LocationCity.class);
        assertEquals("Tokyo", city.getName());
        assertTrue(LocationStore.INSTANCE.findCity(city.getKey(), true) != null);
        assertNull(list.getSupportFragmentManager().findFragmentByTag("LoadingDialog"));
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current wall-clock time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static void search(CityActivity activity, String text) {
        EditText edit = activity.findViewById(ViewIds.edit_text);
        edit.setText(text);
        // Triggers the search as the keyboard's search key would. It then waits for the progress
        // bar to hide and, when results are visible, for every result row to be laid out.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> activity.findViewById(ViewIds.progress_bar).getVisibility() != View.VISIBLE);
        RecyclerView results = activity.findViewById(ViewIds.search_recycler_view);
        waitUntil(() -> results.getVisibility() != View.VISIBLE || results.getChildCount() == results.getAdapter().getItemCount());
    }

    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no laid-out holder, so waits that compare against a string
        // keep polling instead of failing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Every event of one gesture reuses the first down time with a fresh event time, and each
        // event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main looper (frames included) until the condition holds; background loads go on meanwhile. */
    private static void waitUntil(BooleanSupplier condition) {
        // Fifteen-second real-time deadline. Each pass advances the main looper 16 ms, about one
        // frame, then sleeps 10 ms so background threads can progress; running out of time fails
        // with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
