/*
 * Robolectric tests of the home-screen widgets, run with a WeatherServerRule. Each test registers
 * and binds widget ids on the shadow AppWidgetManager, then drives a provider update, the refresh
 * button, the configuration activity or the gallery. It reads the drawn RemoteViews back through
 * the shadow. Tests that need weather first save a city and make it current, so the providers have
 * a city to draw.
 */
package com.jaldafen.weather.forecast.live.radar.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weatherserver.WeatherServerRule.await;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.ui.LocationCityActivity;
import com.jaldafen.weather.forecast.live.radar.ui.WidgetActivity;
import com.jaldafen.weather.forecast.live.radar.ui.WidgetConfigActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsStore;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WidgetIntents;
import weatherserver.WeatherServerRule;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    private Context context;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager shadowManager;
    /**
     * Widget ids handed out by place start at 100 and go up by one per call, so several widgets in
     * one test never share an id.
     */
    private int nextId = 100;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(context);
        shadowManager = shadowOf(manager);
    }

    private LocationCity saveCity() {
        LocationCity city = server.saveCity("Paris");
        // Also makes it the current city, the one whose name and temperature the update tests
        // expect.
        PrefsStore.setCurrentCity(context, city.getKey(), false);
        return city;
    }

    private int place(Class<? extends BaseWidget> provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        // The provider must be installed before its id can be bound; the returned id is what
        // onUpdate and the configure intent receive.
        shadowManager.addInstalledProvider(info);
        int id = nextId++;
        shadowManager.bindAppWidgetId(id, info.provider);
        return id;
    }

    private View view(int widgetId, int viewId) {
        // Reads from the view rendered for the widget's last RemoteViews; callers that may run
        // before the first draw check getViewFor for null first.
        return shadowManager.getViewFor(widgetId).findViewById(viewId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }

    @Test
    public void updateOfEachSizeShowsTheCityTemperature() throws Exception {
        LocationCity city = saveCity();
        String expected = server.temperatureOf(city);
        int[] ids = new int[4];
        Class<?>[] sizes = {Widget2x1.class, Widget4x1.class, Widget4x2.class, Widget4x3.class};
        for (int i = 0; i < 4; i++) {
            ids[i] = place((Class<? extends BaseWidget>) sizes[i]);
            // Each provider is built reflectively through its no-arg constructor and updated for
            // its own id only.
            BaseWidget provider = (BaseWidget) sizes[i].getDeclaredConstructor().newInstance();
            provider.onUpdate(context, manager, new int[]{ids[i]});
            assertEquals(sizes[i].getSimpleName(), expected, text(ids[i], ViewIds.widget_temperature));
            assertEquals(city.getName(), text(ids[i], ViewIds.widget_city));
            assertEquals(View.VISIBLE, view(ids[i], ViewIds.widget_data_view).getVisibility());
        }
        // Only the 4x1 size is checked for a TextClock whose 24-hour pattern comes from
        // TemperatureFormatter.getDatePattern.
        assertEquals(TemperatureFormatter.getDatePattern(context),
                ((TextClock) view(ids[1], ViewIds.widget_date)).getFormat24Hour().toString());
        // The 4x2 and 4x3 sizes show several date labels, and two of them differing shows each
        // slot got its own date.
        assertNotEquals(text(ids[2], ViewIds.widget_date1), text(ids[2], ViewIds.widget_date2));
        assertNotEquals(text(ids[3], ViewIds.widget_date10), text(ids[3], ViewIds.widget_date20));
    }

    @Test
    public void refreshTapFetchesAndRedraws() throws Exception {
        LocationCity city = saveCity();
        int id = place(Widget2x1.class);
        new Widget2x1().onUpdate(context, manager, new int[]{id});

        // Sends the same PendingIntent the refresh button uses. Idling the main looper delivers
        // the broadcast, but the fetch finishes later, so await polls until a last update time is
        // stored and the progress view is gone.
        WidgetIntents.buildRefreshIntent(context, Widget2x1.class).send();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> PrefsStore.getLastUpdateTime(context, city.getKey()) > 0
                && view(id, ViewIds.widget_progress).getVisibility() == View.GONE);
        // The update-time label must equal the stored time run through formatUpdateTime, so both
        // come from the same value.
        assertEquals(TemperatureFormatter.formatUpdateTime(context, PrefsStore.getLastUpdateTime(context, city.getKey())),
                text(id, ViewIds.widget_update_time));
        assertEquals(server.temperatureOf(city), text(id, ViewIds.widget_temperature));
    }

    @Test
    public void configurationWithoutCityOpensLocationPicker() {
        // No city is saved in this test, so configuring the widget sends the user to
        // LocationCityActivity with the one-location toast.
        int id = place(Widget4x2.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationCityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(context.getString(unnamed.ResourceIds.toast_one_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configurationWithCityPlacesAndDrawsTheWidget() throws Exception {
        LocationCity city = saveCity();
        int id = place(Widget2x1.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();

        // With a city saved, the configure activity accepts at once and finishes with RESULT_OK.
        // The widget is drawn afterwards, hence the await.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        await(() -> shadowManager.getViewFor(id) != null && view(id, ViewIds.widget_data_view).getVisibility() == View.VISIBLE);
        assertEquals(server.temperatureOf(city), text(id, ViewIds.widget_temperature));
        // countAndCleanWidgetIds reports the one bound Widget2x1 id.
        assertEquals(1, BaseWidget.countAndCleanWidgetIds(context, Widget2x1.class));
    }

    @Test
    public void galleryTapRequestsPinOfThatSize() {
        saveCity();
        shadowManager.setRequestPinAppWidgetSupported(true);
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        // RecyclerView creates no children until it is measured and laid out, so it is given an
        // exact size of 720 by 1280 here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals("Widget 2x1", ((TextView) list.getChildAt(0).findViewById(ViewIds.widget_weather_title)).getText().toString());

        // The third grid cell (index 2) is the 4x2 size, as the pin check below confirms. The pin
        // goes through with the widget-added toast and no dialog.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int[] pinned = manager.getAppWidgetIds(new ComponentName(context, Widget4x2.class));
        assertEquals(1, pinned.length);
        assertEquals(context.getString(unnamed.ResourceIds.toast_widget_had_add), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, BaseWidget.countAndCleanWidgetIds(context, Widget4x2.class));
    }
}
