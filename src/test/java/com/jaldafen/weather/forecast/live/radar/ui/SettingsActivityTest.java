/*
 * Opens the settings screen with a Tokyo city from the city search and checks that unit choices,
 * the notification switch and weather alarm ranges reach preferences, services and the activity
 * result. Unlike the other screen tests it does not extend ServerTestBase: it builds its own city
 * and activities. Rows are driven through click, which opens a row's dialog and returns it, and
 * pick, which selects a list entry in that dialog.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.services.WFService;
import com.jaldafen.weather.forecast.live.radar.view.ToggleButtonView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import unnamed.CityProvider;
import unnamed.CurrentWeatherRepository;
import unnamed.PrefsStore;
import unnamed.TempUnit;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import weatherserver.WeatherServerRule;

/**
 * The settings screen as MainActivity opens it (extra LOCATION_CITY), with the weather server
 * stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    private Application app;
    private LocationCity city;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The first search match for Tokyo, converted to the LocationCity the screen reads under
        // LOCATION_CITY.
        city = LocationCity.fromCity(CityProvider.search(app, "Tokyo", true, false).get(0));
    }

    private SettingsActivity open() {
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("LOCATION_CITY", city);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static AlertDialog click(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // Idling the main looper lets the click's dialog show before the latest dialog is taken;
        // the cast expects an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(Activity activity, int rowId, int index) {
        ListView list = click(activity, rowId).getListView();
        // getChildAt(index) needs the entry already laid out in the dialog list; index serves as
        // both position and row id.
        list.performItemClick(list.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fahrenheitChoiceFormatsTheServersCelsius() {
        SettingsActivity activity = open();
        // Entry 1 of the temperature dialog is expected to select Fahrenheit, as the unit label
        // check below confirms.
        pick(activity, ViewIds.item_temperature, 1);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("°F", text(activity, ViewIds.temperature));
        double celsius = CurrentWeatherRepository.getCurrentWeather(app, city.getKey(), false, false).getTemperature();
        // Converts the server's Celsius temperature with F = C × 9/5 + 32, rounded, so 20 °C must
        // format as "68°".
        assertEquals(Math.round(celsius * 9 / 5 + 32) + "°", TemperatureFormatter.formatTemperature(app, celsius));
    }

    @Test
    public void notificationSwitchStartsAndStopsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsActivity activity = open();
        ToggleButtonView toggle = activity.findViewById(ViewIds.notification_switch);
        // The switch starts unchecked in a fresh test.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertTrue(PrefsStore.isNotificationEnabled(app));
        // Switching on records an ACTION_START_SERVICE intent for WFService instead of running the
        // service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WFService.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_START_SERVICE", started.getAction());

        // Reports WFService as running through the ActivityManager shadow before switching off;
        // the second click is then expected to send ACTION_STOP_SERVICE.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(PrefsStore.isNotificationEnabled(app));
        assertEquals("ACTION_STOP_SERVICE", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void unitChangeReturnsOkAndNoChangeCanceled() {
        SettingsActivity unchanged = open();
        unchanged.findViewById(ViewIds.btn_back).performClick();
        assertTrue(unchanged.isFinishing());
        // Leaving without a change gives RESULT_CANCELED; below, picking wind speed entry 2
        // changes the label to m/s and leaving gives RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        SettingsActivity changed = open();
        pick(changed, ViewIds.item_wind_speed, 2);
        assertEquals("m/s", text(changed, ViewIds.wind_speed));
        changed.findViewById(ViewIds.btn_back).performClick();
        assertTrue(changed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(changed).getResultCode());
    }

    @Test
    public void alarmTypedInFahrenheitIsStoredInCelsiusAndShownBack() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Notifications are on and the unit is Fahrenheit before the screen opens, so the alarm
        // dialog takes Fahrenheit input.
        PrefsStore.setNotificationEnabled(app, true);
        TemperatureFormatter.setTemperatureUnit(app, TempUnit.FAHRENHEIT.getValue());
        SettingsActivity activity = open();

        AlertDialog dialog = click(activity, ViewIds.item_weather_alarms);
        ((RadioGroup) dialog.findViewById(ViewIds.radio_group)).check(ViewIds.radio2);
        ((EditText) dialog.findViewById(ViewIds.edit1)).setText("86");
        ((EditText) dialog.findViewById(ViewIds.edit2)).setText("50");
        // The typed values are 86 and 50 °F; the positive button saves them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        double[] range = new double[2];
        TemperatureFormatter.getAlarmRange(app, range);
        // Stored in Celsius with the lower value first, though it was typed second: (50 − 32) ×
        // 5/9 = 10 and (86 − 32) × 5/9 = 30.
        assertEquals(10.0, range[0], 1e-9);
        assertEquals(30.0, range[1], 1e-9);
        // The row shows the values in Fahrenheit in typed order, and reopening the dialog converts
        // the stored Celsius back to 86 and 50.
        assertEquals("+86°/+50°", text(activity, ViewIds.weather_alarms));
        dialog = click(activity, ViewIds.item_weather_alarms);
        assertEquals("86", ((EditText) dialog.findViewById(ViewIds.edit1)).getText().toString());
        assertEquals("50", ((EditText) dialog.findViewById(ViewIds.edit2)).getText().toString());
    }
}
