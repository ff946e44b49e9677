/*
 * Runs the weather app's settings screen. Tapping a row opens a single-choice or form dialog, and
 * the chosen value is written at once to TemperatureFormatter or PrefsStore while that row's label
 * is redrawn. The setX methods serve two callers: onCreate passes false to record each stored
 * value as a baseline in both savedValues and pendingValues, and the dialog handlers pass true to
 * persist the value and update only pendingValues. hasPendingChanges compares the two arrays, and
 * both exit paths show an interstitial ad first, then set RESULT_OK after it closes when any slot
 * differs. The notification switch gates the weather-alarm row through that row's alpha, and
 * consent-form availability decides whether the ad-personalization row is shown.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AdActivity;
import androidx.appcompat.app.GdprActivity;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.app.langsupport.AppLanguageActivity;
import androidx.appcompat.app.langsupport.AppLanguageUtil;
import androidx.appcompat.mad.widget.FrameAdLayout;

import com.jaldafen.weather.forecast.live.radar.appwidget.BaseWidget;
import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.services.WFService;
import com.jaldafen.weather.forecast.live.radar.view.ToggleButtonView;

import unnamed.AdNetwork;
import unnamed.ArrayResources;
import unnamed.IntentUtils;
import unnamed.Links;
import unnamed.LayoutResources;
import unnamed.NumberParser;
import unnamed.PrefsStore;
import unnamed.RemoteSettings;
import unnamed.ResourceIds;
import unnamed.StyleResources;
import unnamed.TempUnit;
import unnamed.TemperatureFormatter;
import unnamed.ToastUtils;
import unnamed.UnitConverter;
import unnamed.ViewIds;
import unnamed.WebLauncher;
import unnamed.KeyboardUtils;

public class SettingsActivity extends PermissionActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Value labels on the right of each settings row. They are bound in onCreate and rewritten by
     * the matching setX or refresh method, so none of them may be touched before setContentView
     * has run.
     */
    private TextView autoRefreshValue;
    private TextView weatherAlarmsValue;
    private TextView temperatureValue;
    private TextView timeValue;
    private TextView timeFormatLabel;
    private TextView dateValue;
    private TextView dateFormatLabel;
    private TextView rainfallValue;
    private TextView windSpeedValue;
    private TextView pressureValue;
    private TextView visibilityValue;
    /**
     * Its checked state is only meaningful while notification permission is held. onCreate and
     * onClick both check hasNotificationPermission before trusting or changing it.
     */
    private ToggleButtonView notificationSwitch;
    /**
     * Read from the launching intent and may be null. It is used only to decide whether granting
     * notification permission also asks widgets to update.
     */
    private LocationCity locationCity;
    /**
     * Its alpha doubles as an enabled flag: onClick opens the alarm dialog only when alpha is at
     * least 1.0. onCreate sets it to 0.3 and onCheckedChanged sets it to 0.7 while the switch is
     * off.
     */
    private View weatherAlarmsItem;
    /**
     * Hidden or shown only by consentFormListener once the consent check reports back.
     */
    private View adPersonalizationItem;

    // Slots: 0 temperature, 1 time, 2 date, 3 rain, 4 wind, 5 pressure, 6 visibility
    private final int[] savedValues = new int[7];
    /**
     * Both arrays use the slot order listed above. commitValue writes to both arrays and so sets a
     * baseline, while setPendingValue writes only to this array. A slot counts as changed only
     * while the two differ: picking Fahrenheit over a Celsius baseline marks slot 0, and picking
     * Celsius again clears it. The auto-refresh interval, the notification switch and the alarm
     * range are not in any slot, so changing them never sets RESULT_OK.
     */
    private final int[] pendingValues = new int[7];

    /**
     * Passed to requestConsentFormAvailable at the end of onCreate. Its callback may come from off
     * the UI thread, which is why the view change is sent through postSync.
     */
    private final GdprActivity.OnConsentFormAvailableListener consentFormListener = new GdprActivity.OnConsentFormAvailableListener() {
        @Override
        public void onConsentFormAvailable(boolean formAvailable) {
            postSync(() -> updatePersonalizationVisibility(formAvailable));
        }

        // The row is visible only when both conditions hold: a consent form is available, and the
        // remote flag SHOW_AD_PERSONALIZATION is true, which defaults to false when it has not
        // been fetched. Any failure is swallowed, and the row keeps whatever visibility it already
        // had.
        private void updatePersonalizationVisibility(boolean visible) {
            try {
                boolean show = RemoteSettings.getInstance().getBoolean("SHOW_AD_PERSONALIZATION", false);
                // For example, with a form available but the flag false, the result is GONE. With
                // a form available and the flag true, the result is VISIBLE.
                setVisibility(adPersonalizationItem, !visible || !show ? View.GONE : View.VISIBLE);
            } catch (Throwable ignore) {
            }
        }
    };

    /**
     * Records a value as both saved and pending, so the slot reads as unchanged. It is used only
     * while onCreate loads stored settings. An index outside 0 to 6 is ignored without error.
     */
    private void commitValue(int index, int value) {
        if (savedValues != null && pendingValues != null && savedValues.length == pendingValues.length) {
            if (index >= 0 && index < pendingValues.length) {
                pendingValues[index] = value;
                savedValues[index] = value;
            }
        }
    }

    /**
     * Returns true as soon as any slot's pending value differs from its baseline. It returns false
     * if every slot matches, including right after onCreate, where each slot was committed with
     * the same value in both arrays.
     */
    final boolean hasPendingChanges() {
        if (savedValues != null && pendingValues != null && savedValues.length == pendingValues.length) {
            for (int i = 0; i < pendingValues.length; i++) {
                if (pendingValues[i] != savedValues[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void showKeyboardFirst(EditText edit) {
        KeyboardUtils.showKeyboard(edit);
    }

    private static void showKeyboardSecond(EditText edit2) {
        KeyboardUtils.showKeyboard(edit2);
    }

    /**
     * The index from the list is mapped through the same auto_refresh_value array the dialog was
     * built from. The length check skips saving when the index has no matching value, but the
     * dialog is dismissed in either case.
     */
    private void onRefreshIntervalSelected(final int[] intValues, DialogInterface dialog, int which) {
        if (which < intValues.length) {
            PrefsStore.setAutoRefreshInterval(this, intValues[which]);
            refreshAutoRefreshLabel();
        }
        dialog.dismiss();
    }

    /**
     * Indices follow the label order in showDateFormatDialog: 0 is year-month-day, 1 is
     * month-day-year and 2 is day-month-year. Any other index falls back to the first. Reordering
     * that array requires changing this chain too.
     */
    private void onDateFormatSelected(DialogInterface dialog, int which) {
        int selectedDateFormat = TempUnit.YEAR_MONTH_DAY.getValue();
        if (which == 1) {
            selectedDateFormat = TempUnit.MONTH_DAY_YEAR.getValue();
        } else if (which == 2) {
            selectedDateFormat = TempUnit.DAY_MONTH_YEAR.getValue();
        }

        setDateFormat(selectedDateFormat, true);
        dialog.dismiss();
    }

    /**
     * Maps indices 0 to 7 in the same order as the optionLabels in showPressureDialog, with
     * TempUnit.MILLIBARS as the fallback for index 0 and anything unmatched. Adding a unit means
     * extending this chain, showPressureDialog and setPressureUnit together.
     */
    private void onPressureUnitSelected(DialogInterface dialog, int which) {
        int selectedPressureUnit = TempUnit.MILLIBARS.getValue();
        if (which == 1) {
            selectedPressureUnit = TempUnit.BAR.getValue();
        } else if (which == 2) {
            selectedPressureUnit = TempUnit.ATMOSPHERE.getValue();
        } else if (which == 3) {
            selectedPressureUnit = TempUnit.KILO_PASCALS.getValue();
        } else if (which == 4) {
            selectedPressureUnit = TempUnit.MILLIMETERS_OF_MERCURY.getValue();
        } else if (which == 5) {
            selectedPressureUnit = TempUnit.INCHES_OF_MERCURY.getValue();
        } else if (which == 6) {
            selectedPressureUnit = TempUnit.HECTOR_PASCALS.getValue();
        } else if (which == 7) {
            selectedPressureUnit = TempUnit.PSI.getValue();
        }

        setPressureUnit(selectedPressureUnit, true);
        dialog.dismiss();
    }

    /**
     * Index 1 is centimeter and index 2 is inches, matching showRainDialog. Note that setRainUnit
     * tests the two values in the opposite order, which makes no difference because each value is
     * compared on its own.
     */
    private void onRainUnitSelected(DialogInterface dialog, int which) {
        int selectedRainUnit = TempUnit.MILLIMETER.getValue();
        if (which == 1) {
            selectedRainUnit = TempUnit.CENTIMETER.getValue();
        } else if (which == 2) {
            selectedRainUnit = TempUnit.INCHES.getValue();
        }

        setRainUnit(selectedRainUnit, true);
        dialog.dismiss();
    }

    private void onTemperatureUnitSelected(DialogInterface dialog, int which) {
        // Only index 0 yields Celsius. Every other index, including any index out of range, yields
        // Fahrenheit.
        int selectedTemperatureUnit = (which == 0 ? TempUnit.CELSIUS : TempUnit.FAHRENHEIT).getValue();
        setTemperatureUnit(selectedTemperatureUnit, true);
        dialog.dismiss();
    }

    private void onTimeFormatSelected(DialogInterface dialog, int which) {
        // Index 0 is the 24-hour entry, because showTimeFormatDialog lists the 24-hour label
        // first. Any other index selects 12-hour.
        int selectedTimeFormat = (which == 0 ? TempUnit.TIME_24 : TempUnit.TIME_12).getValue();
        setTimeFormat(selectedTimeFormat, true);
        dialog.dismiss();
    }

    /**
     * The order (kilometer, miles, meter) matches showVisibilityDialog, and kilometer is the
     * fallback.
     */
    private void onVisibilityUnitSelected(DialogInterface dialog, int which) {
        int selectedVisibilityUnit = TempUnit.KILOMETER.getValue();
        if (which == 1) {
            selectedVisibilityUnit = TempUnit.MILES.getValue();
        } else if (which == 2) {
            selectedVisibilityUnit = TempUnit.METER.getValue();
        }

        setVisibilityUnit(selectedVisibilityUnit, true);
        dialog.dismiss();
    }

    /**
     * Runs whenever the radio selection changes, including the programmatic check() calls in
     * showWeatherAlarmsDialog. That means the fields start in the right enabled state. radio1 is
     * the silent choice: it dims the editor to 0.8 and disables both inputs. The other choice
     * re-enables the inputs and raises the keyboard on whichever one has focus.
     */
    private void onAlarmModeChanged(View mainEditor, EditText edit1, EditText edit2, RadioGroup radioGroup, int checkedId) {
        try {
            if (checkedId == ViewIds.radio1) {
                mainEditor.setAlpha(0.8F);
                edit1.setEnabled(false);
                edit2.setEnabled(false);
            } else {
                mainEditor.setAlpha(1.0F);
                edit1.setEnabled(true);
                edit2.setEnabled(true);
                focusAlarmInput(edit1, edit2);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * radio1 only marks the alarm silent and keeps the stored range. Otherwise both fields must
     * parse, because NaN is used as the parse-failure sentinel, and min must be strictly below
     * max. For example, 10 and -10 are saved, 5 and 5 show "Error: min >= max", and an empty field
     * shows "invalid". Both error paths return before refreshAlarmSummary, so the row label is
     * left as it was.
     */
    private void onAlarmSaved(RadioGroup radioGroup, EditText edit1, EditText edit2, DialogInterface dialog, int which) {
        try {
            if (radioGroup.getCheckedRadioButtonId() == ViewIds.radio1) {
                TemperatureFormatter.setAlarmSilent(this, true);
            } else {
                double maxValue = NumberParser.parseDouble(edit1.getText().toString(), Double.NaN);
                double minValue = NumberParser.parseDouble(edit2.getText().toString(), Double.NaN);
                if (!Double.isNaN(maxValue) && !Double.isNaN(minValue)) {
                    if (minValue >= maxValue) {
                        ToastUtils.showToast(this, "Error: min >= max");
                        return;
                    }

                    // The fields hold values in the current display unit. When that unit is
                    // Fahrenheit, both bounds are converted before storing, and
                    // showWeatherAlarmsDialog formats the stored bounds back with
                    // formatTemperature.
                    if (TemperatureFormatter.getTemperatureUnit(this) == TempUnit.FAHRENHEIT.getValue()) {
                        maxValue = UnitConverter.fahrenheitToCelsius(maxValue);
                        minValue = UnitConverter.fahrenheitToCelsius(minValue);
                    }

                    TemperatureFormatter.setAlarmSilent(this, false);
                    // The arguments go in as (min, max). getAlarmRange later returns them as index
                    // 0 = min and index 1 = max, and both the summary and the dialog depend on
                    // that order.
                    TemperatureFormatter.setAlarmRange(this, minValue, maxValue);
                } else {
                    ToastUtils.showToast(this, "invalid");
                    return;
                }
            }

            refreshAlarmSummary();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Indices 0 to 4 follow the optionLabels order in showWindSpeedDialog, with kilometers per
     * hour as the fallback.
     */
    private void onWindUnitSelected(DialogInterface dialog, int which) {
        int selectedWindUnit = TempUnit.KILOMETER_PER_HOUR.getValue();
        if (which == 1) {
            selectedWindUnit = TempUnit.MILES_PER_HOUR.getValue();
        } else if (which == 2) {
            selectedWindUnit = TempUnit.METERS_PER_SECOND.getValue();
        } else if (which == 3) {
            selectedWindUnit = TempUnit.KNOTS.getValue();
        } else if (which == 4) {
            selectedWindUnit = TempUnit.FOOT_PER_SECOND.getValue();
        }

        setWindUnit(selectedWindUnit, true);
        dialog.dismiss();
    }

    /**
     * Finds the stored interval's position in auto_refresh_value and shows the name at that
     * position in auto_refresh_name. The two resource arrays must therefore be parallel and the
     * same length. An interval that is not in the list falls back to the first name.
     */
    private void refreshAutoRefreshLabel() {
        CharSequence[] unitNames = getResources().getTextArray(ArrayResources.auto_refresh_name);
        int[] unitValues = getResources().getIntArray(ArrayResources.auto_refresh_value);
        int currentInterval = PrefsStore.getAutoRefreshInterval(this);
        int index = 0;

        for (int i = 0; i < unitValues.length; i++) {
            if (unitValues[i] == currentInterval) {
                index = i;
                break;
            }
        }

        autoRefreshValue.setText(unitNames[index]);
    }

    /**
     * The chosen pattern is shown twice: once applied to the current time, as a live sample in
     * dateValue, and once as the raw pattern text in dateFormatLabel. An unknown value falls back
     * to year-month-day for display but is still stored or committed unchanged.
     */
    private void setDateFormat(int dateFormat, boolean isPendingChanges) {
        String formatString = TempUnit.YEAR_MONTH_DAY.getLabel();
        if (dateFormat == TempUnit.MONTH_DAY_YEAR.getValue()) {
            formatString = TempUnit.MONTH_DAY_YEAR.getLabel();
        } else if (dateFormat == TempUnit.DAY_MONTH_YEAR.getValue()) {
            formatString = TempUnit.DAY_MONTH_YEAR.getLabel();
        }

        dateValue.setText(TemperatureFormatter.formatDate(formatString, System.currentTimeMillis(), null));
        dateFormatLabel.setText(formatString);
        // True comes from a dialog: the value becomes pending and is persisted straight away.
        // False comes from onCreate: the value only sets the baseline, because it was just read
        // from storage.
        if (isPendingChanges) {
            setPendingValue(2, dateFormat);
            TemperatureFormatter.setDateFormat(this, dateFormat);
        } else {
            commitValue(2, dateFormat);
        }
    }

    /**
     * Any value that matches none of the listed units shows the millibars label. The raw value is
     * still recorded in slot 5.
     */
    private void setPressureUnit(int pressureUnit, boolean isPendingChanges) {
        String unitLabel = TempUnit.MILLIBARS.getLabel();
        if (pressureUnit == TempUnit.BAR.getValue()) {
            unitLabel = TempUnit.BAR.getLabel();
        } else if (pressureUnit == TempUnit.ATMOSPHERE.getValue()) {
            unitLabel = TempUnit.ATMOSPHERE.getLabel();
        } else if (pressureUnit == TempUnit.KILO_PASCALS.getValue()) {
            unitLabel = TempUnit.KILO_PASCALS.getLabel();
        } else if (pressureUnit == TempUnit.MILLIMETERS_OF_MERCURY.getValue()) {
            unitLabel = TempUnit.MILLIMETERS_OF_MERCURY.getLabel();
        } else if (pressureUnit == TempUnit.INCHES_OF_MERCURY.getValue()) {
            unitLabel = TempUnit.INCHES_OF_MERCURY.getLabel();
        } else if (pressureUnit == TempUnit.HECTOR_PASCALS.getValue()) {
            unitLabel = TempUnit.HECTOR_PASCALS.getLabel();
        } else if (pressureUnit == TempUnit.PSI.getValue()) {
            unitLabel = TempUnit.PSI.getLabel();
        }

        pressureValue.setText(unitLabel);
        if (isPendingChanges) {
            setPendingValue(5, pressureUnit);
            TemperatureFormatter.setPressureUnit(this, pressureUnit);
        } else {
            commitValue(5, pressureUnit);
        }
    }

    /**
     * An unmatched value shows the millimeter label. The value itself goes into slot 3 unchanged.
     */
    private void setRainUnit(int rainUnit, boolean isPendingChanges) {
        String unitLabel = TempUnit.MILLIMETER.getLabel();
        if (rainUnit == TempUnit.INCHES.getValue()) {
            unitLabel = TempUnit.INCHES.getLabel();
        } else if (rainUnit == TempUnit.CENTIMETER.getValue()) {
            unitLabel = TempUnit.CENTIMETER.getLabel();
        }

        rainfallValue.setText(unitLabel);
        if (isPendingChanges) {
            setPendingValue(3, rainUnit);
            TemperatureFormatter.setRainUnit(this, rainUnit);
        } else {
            commitValue(3, rainUnit);
        }
    }

    /**
     * Only the field that already has focus gets the keyboard, and if neither has focus nothing
     * happens. The call is posted to the view so it runs on a later pass of the UI thread, after
     * the enable change has been processed.
     */
    private void focusAlarmInput(EditText edit1, EditText edit2) {
        if (edit1.hasFocus()) {
            edit1.post(() -> showKeyboardFirst(edit1));
        } else if (edit2.hasFocus()) {
            edit2.post(() -> showKeyboardSecond(edit2));
        }
    }

    /**
     * Any value other than Fahrenheit is labeled Celsius, although the exact value is what gets
     * stored in slot 0.
     */
    private void setTemperatureUnit(int temperatureUnit, boolean isPendingChanges) {
        if (temperatureUnit == TempUnit.FAHRENHEIT.getValue()) {
            temperatureValue.setText(TempUnit.FAHRENHEIT.getLabel());
        } else {
            temperatureValue.setText(TempUnit.CELSIUS.getLabel());
        }

        if (isPendingChanges) {
            setPendingValue(0, temperatureUnit);
            TemperatureFormatter.setTemperatureUnit(this, temperatureUnit);
        } else {
            commitValue(0, temperatureUnit);
        }

        // The alarm summary is formatted in the current temperature unit, so it has to be redrawn
        // whenever the unit changes, including the first call from onCreate.
        refreshAlarmSummary();
    }

    /**
     * timeValue shows the current time formatted with the chosen pattern. timeFormatLabel shows a
     * string resource rather than the pattern. Any value other than TIME_12 is treated as 24-hour.
     */
    private void setTimeFormat(int timeFormat, boolean isPendingChanges) {
        if (timeFormat == TempUnit.TIME_12.getValue()) {
            timeValue.setText(TemperatureFormatter.formatDate(TempUnit.TIME_12.getLabel(), System.currentTimeMillis(), null));
            timeFormatLabel.setText(ResourceIds.time_12_hour_format);
        } else {
            timeValue.setText(TemperatureFormatter.formatDate(TempUnit.TIME_24.getLabel(), System.currentTimeMillis(), null));
            timeFormatLabel.setText(ResourceIds.time_24_hour_format);
        }

        if (isPendingChanges) {
            setPendingValue(1, timeFormat);
            TemperatureFormatter.setTimeFormat(this, timeFormat);
        } else {
            commitValue(1, timeFormat);
        }
    }

    /**
     * An unmatched value shows the kilometer label. The value itself is still written to slot 6.
     */
    private void setVisibilityUnit(int visibilityUnit, boolean isPendingChanges) {
        String unitLabel = TempUnit.KILOMETER.getLabel();
        if (visibilityUnit == TempUnit.MILES.getValue()) {
            unitLabel = TempUnit.MILES.getLabel();
        } else if (visibilityUnit == TempUnit.METER.getValue()) {
            unitLabel = TempUnit.METER.getLabel();
        }

        visibilityValue.setText(unitLabel);
        if (isPendingChanges) {
            setPendingValue(6, visibilityUnit);
            TemperatureFormatter.setVisibilityUnit(this, visibilityUnit);
        } else {
            commitValue(6, visibilityUnit);
        }
    }

    /**
     * Shows "max/min" and adds "+" only before bounds shown as non-negative in the display unit, so
     * zero appears with a "+". If the alarm is silent or either bound is NaN, the silent text is
     * shown instead.
     */
    private void refreshAlarmSummary() {
        // getAlarmRange fills this array in place, so it must have two slots. Index 0 is the lower
        // bound and index 1 is the upper bound.
        double[] alarmRange = new double[2];
        TemperatureFormatter.getAlarmRange(this, alarmRange);
        boolean isSilentAlarm = TemperatureFormatter.isAlarmSilent(this);
        if (!Double.isNaN(alarmRange[0]) && !Double.isNaN(alarmRange[1]) && !isSilentAlarm) {
            String max = TemperatureFormatter.formatTemperature(this, alarmRange[1]);
            String min = TemperatureFormatter.formatTemperature(this, alarmRange[0]);
            // For example, if formatTemperature returns "5°" for the maximum and "-3°" for the
            // minimum, the row reads "+5°/-3°". The sign check looks only at the first character
            // of each string.
            weatherAlarmsValue.setText((Character.isDigit(max.charAt(0)) ? "+" : "") + max + "/" + (Character.isDigit(min.charAt(0)) ? "+" : "") + min);
        } else {
            weatherAlarmsValue.setText(ResourceIds.weather_alarm_silent);
        }
    }

    /**
     * The fallback label is kilometers per hour. Slot 4 receives the value exactly as passed.
     */
    private void setWindUnit(int windUnit, boolean isPendingChanges) {
        String unitLabel = TempUnit.KILOMETER_PER_HOUR.getLabel();
        if (windUnit == TempUnit.MILES_PER_HOUR.getValue()) {
            unitLabel = TempUnit.MILES_PER_HOUR.getLabel();
        } else if (windUnit == TempUnit.METERS_PER_SECOND.getValue()) {
            unitLabel = TempUnit.METERS_PER_SECOND.getLabel();
        } else if (windUnit == TempUnit.KNOTS.getValue()) {
            unitLabel = TempUnit.KNOTS.getLabel();
        } else if (windUnit == TempUnit.FOOT_PER_SECOND.getValue()) {
            unitLabel = TempUnit.FOOT_PER_SECOND.getLabel();
        }

        windSpeedValue.setText(unitLabel);
        if (isPendingChanges) {
            setPendingValue(4, windUnit);
            TemperatureFormatter.setWindUnit(this, windUnit);
        } else {
            commitValue(4, windUnit);
        }
    }

    /**
     * The same lookup as refreshAutoRefreshLabel, except that the fallback is -1 rather than 0, so
     * an unlisted interval does not preselect the first entry. The lambda captures intValues so
     * the selection handler maps the tapped index through the same array.
     */
    private void showAutoRefreshDialog() {
        final int[] intValues = getResources().getIntArray(ArrayResources.auto_refresh_value);
        int currentInterval = PrefsStore.getAutoRefreshInterval(this);
        int currentIndex = -1;

        for (int i = 0; i < intValues.length; i++) {
            if (intValues[i] == currentInterval) {
                currentIndex = i;
                break;
            }
        }

        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.auto_renew).setSingleChoiceItems(ArrayResources.auto_refresh_name, currentIndex, (dialog, which) -> onRefreshIntervalSelected(intValues, dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * The label array and the index chain fix the order that onDateFormatSelected decodes. An
     * unrecognized stored format preselects index 0.
     */
    private void showDateFormatDialog() {
        String[] optionLabels = new String[]{TempUnit.YEAR_MONTH_DAY.getLabel(), TempUnit.MONTH_DAY_YEAR.getLabel(), TempUnit.DAY_MONTH_YEAR.getLabel()};

        int currentDateFormat = TemperatureFormatter.getDateFormat(this);
        int currentIndex = 0;
        if (currentDateFormat == TempUnit.MONTH_DAY_YEAR.getValue()) {
            currentIndex = 1;
        } else if (currentDateFormat == TempUnit.DAY_MONTH_YEAR.getValue()) {
            currentIndex = 2;
        }

        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.date_format).setSingleChoiceItems(optionLabels, currentIndex, (dialog, which) -> onDateFormatSelected(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * Eight options in a fixed order, shared with onPressureUnitSelected. An unrecognized stored
     * unit preselects millibars.
     */
    private void showPressureDialog() {
        String[] optionLabels = new String[]{TempUnit.MILLIBARS.getLabel(), TempUnit.BAR.getLabel(), TempUnit.ATMOSPHERE.getLabel(), TempUnit.KILO_PASCALS.getLabel(), TempUnit.MILLIMETERS_OF_MERCURY.getLabel(), TempUnit.INCHES_OF_MERCURY.getLabel(), TempUnit.HECTOR_PASCALS.getLabel(), TempUnit.PSI.getLabel()};

        int currentPressureUnit = TemperatureFormatter.getPressureUnit(this);
        int currentIndex = 0;
        if (currentPressureUnit == TempUnit.BAR.getValue()) {
            currentIndex = 1;
        } else if (currentPressureUnit == TempUnit.ATMOSPHERE.getValue()) {
            currentIndex = 2;
        } else if (currentPressureUnit == TempUnit.KILO_PASCALS.getValue()) {
            currentIndex = 3;
        } else if (currentPressureUnit == TempUnit.MILLIMETERS_OF_MERCURY.getValue()) {
            currentIndex = 4;
        } else if (currentPressureUnit == TempUnit.INCHES_OF_MERCURY.getValue()) {
            currentIndex = 5;
        } else if (currentPressureUnit == TempUnit.HECTOR_PASCALS.getValue()) {
            currentIndex = 6;
        } else if (currentPressureUnit == TempUnit.PSI.getValue()) {
            currentIndex = 7;
        }

        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.pressure).setSingleChoiceItems(optionLabels, currentIndex, (dialog, which) -> onPressureUnitSelected(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * An unknown stored unit preselects index 0, the millimeter entry.
     */
    private void showRainDialog() {
        String[] optionLabels = new String[]{TempUnit.MILLIMETER.getLabel(), TempUnit.CENTIMETER.getLabel(), TempUnit.INCHES.getLabel()};

        int currentRainUnit = TemperatureFormatter.getRainUnit(this);
        int currentIndex = 0;
        if (currentRainUnit == TempUnit.CENTIMETER.getValue()) {
            currentIndex = 1;
        } else if (currentRainUnit == TempUnit.INCHES.getValue()) {
            currentIndex = 2;
        }

        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.rain_probability).setSingleChoiceItems(optionLabels, currentIndex, (dialog, which) -> onRainUnitSelected(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * Anything stored other than Celsius preselects the Fahrenheit entry.
     */
    private void showTemperatureDialog() {
        String[] optionLabels = new String[]{TempUnit.CELSIUS.getLabel(), TempUnit.FAHRENHEIT.getLabel()};

        int currentTemperatureUnit = TemperatureFormatter.getTemperatureUnit(this);
        int currentIndex = currentTemperatureUnit == TempUnit.CELSIUS.getValue() ? 0 : 1;
        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.temperature).setSingleChoiceItems(optionLabels, currentIndex, (dialog, which) -> onTemperatureUnitSelected(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * Any stored value other than TIME_24 preselects the 12-hour entry at index 1.
     */
    private void showTimeFormatDialog() {
        String[] optionLabels = new String[]{getString(ResourceIds.time_24_hour_format), getString(ResourceIds.time_12_hour_format)};

        int currentTimeFormat = TemperatureFormatter.getTimeFormat(this);
        int currentIndex = currentTimeFormat == TempUnit.TIME_24.getValue() ? 0 : 1;
        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.time_format).setSingleChoiceItems(optionLabels, currentIndex, (dialog, which) -> onTimeFormatSelected(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * An unknown stored visibility unit preselects kilometers.
     */
    private void showVisibilityDialog() {
        String[] optionLabels = new String[]{TempUnit.KILOMETER.getLabel(), TempUnit.MILES.getLabel(), TempUnit.METER.getLabel()};

        int currentVisibilityUnit = TemperatureFormatter.getVisibilityUnit(this);
        int currentIndex = 0;
        if (currentVisibilityUnit == TempUnit.MILES.getValue()) {
            currentIndex = 1;
        } else if (currentVisibilityUnit == TempUnit.METER.getValue()) {
            currentIndex = 2;
        }

        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.visibility).setSingleChoiceItems(optionLabels, currentIndex, (dialog, which) -> onVisibilityUnitSelected(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * edit1 holds the maximum and edit2 the minimum, matching the hints and the order onAlarmSaved
     * reads them in. The radio listener is attached before any check() call, so the initial check
     * already sets the fields' enabled state.
     */
    private void showWeatherAlarmsDialog() {
        View dialogView = getLayoutInflater().inflate(LayoutResources.dialog_weather_alarms, null);
        View mainEditor = dialogView.findViewById(ViewIds.main_editor);
        EditText edit1 = dialogView.findViewById(ViewIds.edit1);
        EditText edit2 = dialogView.findViewById(ViewIds.edit2);
        RadioGroup radioGroup = dialogView.findViewById(ViewIds.radio_group);
        edit1.setHint(getString(ResourceIds.max_temperature) + ". (ex: 10)");
        edit2.setHint(getString(ResourceIds.min_temperature) + ". (ex: -10)");
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onAlarmModeChanged(mainEditor, edit1, edit2, group, checkedId));
        double[] alarmRange = new double[2];
        TemperatureFormatter.getAlarmRange(this, alarmRange);
        if (!Double.isNaN(alarmRange[0]) && !Double.isNaN(alarmRange[1])) {
            // The degree sign is removed so the prefilled text can be parsed again by NumberParser
            // when saved. Index 1, the upper bound, goes into the max field.
            edit1.setText(TemperatureFormatter.formatTemperature(this, alarmRange[1]).replace("°", ""));
            edit2.setText(TemperatureFormatter.formatTemperature(this, alarmRange[0]).replace("°", ""));
            boolean isSilentAlarm = TemperatureFormatter.isAlarmSilent(this);
            if (isSilentAlarm) {
                radioGroup.check(ViewIds.radio1);
            } else {
                radioGroup.check(ViewIds.radio2);
            }
        } else {
            // With no complete stored range, the silent option is preselected and the fields are
            // left empty and disabled.
            radioGroup.check(ViewIds.radio1);
        }

        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.weather_alarm).setView(dialogView).setNegativeButton(ResourceIds.dialog_button_cancel, null)
                .setPositiveButton(ResourceIds.dialog_button_save, (dialog, which) -> onAlarmSaved(radioGroup, edit1, edit2, dialog, which)).show();
    }

    /**
     * Five options whose order must match onWindUnitSelected. An unrecognized stored unit
     * preselects the first entry.
     */
    private void showWindSpeedDialog() {
        String[] optionLabels = new String[]{TempUnit.KILOMETER_PER_HOUR.getLabel(), TempUnit.MILES_PER_HOUR.getLabel(), TempUnit.METERS_PER_SECOND.getLabel(), TempUnit.KNOTS.getLabel(), TempUnit.FOOT_PER_SECOND.getLabel()};

        int currentWindUnit = TemperatureFormatter.getWindUnit(this);
        int currentIndex = 0;
        if (currentWindUnit == TempUnit.MILES_PER_HOUR.getValue()) {
            currentIndex = 1;
        } else if (currentWindUnit == TempUnit.METERS_PER_SECOND.getValue()) {
            currentIndex = 2;
        } else if (currentWindUnit == TempUnit.KNOTS.getValue()) {
            currentIndex = 3;
        } else if (currentWindUnit == TempUnit.FOOT_PER_SECOND.getValue()) {
            currentIndex = 4;
        }

        (new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)).setTitle(ResourceIds.wind_speed).setSingleChoiceItems(optionLabels, currentIndex, (dialog, which) -> onWindUnitSelected(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_cancel, null).show();
    }

    /**
     * Changes only the pending side, so the slot reads as changed until it matches its baseline
     * again. An index out of range is ignored.
     */
    private void setPendingValue(int index, int value) {
        if (pendingValues != null && index >= 0 && index < pendingValues.length) {
            pendingValues[index] = value;
        }
    }

    /**
     * The system back action waits for the ad flow to finish. RESULT_OK is set before
     * super.onBackPressed finishes the activity, so the caller receives it only when some unit or
     * format slot changed.
     */
    @Override
    public void onBackPressed() {
        showAdBackPress(new AdActivity.h() {
            @Override
            public void onIAdClosed(AdNetwork adNetwork) {
                if (hasPendingChanges()) {
                    setResult(RESULT_OK);
                }

                SettingsActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without notification permission the change is neither saved nor sent to the service. The
        // alarm row's alpha is set to 1.0 or 0.7, which also decides whether tapping it opens the
        // dialog.
        if (buttonView.getId() == ViewIds.notification_switch) {
            if (!hasNotificationPermission()) {
                return;
            }

            weatherAlarmsItem.setAlpha(isChecked ? 1.0F : 0.7F);
            PrefsStore.setNotificationEnabled(this, isChecked);
            // The stored preference and the service state are updated together, so they always
            // reflect the same checked value.
            WFService.updateServiceState(this, isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A tap without permission starts the permission request and leaves the switch unchanged.
        // With permission, the switch is flipped here, and the new state is saved and applied
        // through onCheckedChanged, which onCreate registered.
        if (viewId == ViewIds.notification_switch) {
            if (!hasNotificationPermission()) {
                requestNotificationPermission(true);
                return;
            }

            boolean isChecked = !this.notificationSwitch.isChecked();
            this.notificationSwitch.setChecked(isChecked);
        } else if (viewId == ViewIds.btn_back) {
            // The same flow as onBackPressed, except that it ends with finish() after the result
            // is decided.
            showRandomInterstitialAd(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork adNetwork) {
                    if (hasPendingChanges()) {
                        setResult(RESULT_OK);
                    }

                    finish();
                }
            });
        } else if (viewId == ViewIds.item_weather_alarms) {
            // An alpha below 1.0 means notifications are off, so the tap is ignored.
            if (view.getAlpha() >= 1.0F) {
                showWeatherAlarmsDialog();
            }
        } else if (viewId == ViewIds.item_ad_personalization) {
            loadAndShowForceConsentForm();
        } else if (viewId == ViewIds.item_auto_refresh) {
            showAutoRefreshDialog();
        } else if (viewId == ViewIds.item_temperature) {
            showTemperatureDialog();
        } else if (viewId == ViewIds.item_time_format) {
            showTimeFormatDialog();
        } else if (viewId == ViewIds.item_date_format) {
            showDateFormatDialog();
        } else if (viewId == ViewIds.item_rain_probability) {
            showRainDialog();
        } else if (viewId == ViewIds.item_wind_speed) {
            showWindSpeedDialog();
        } else if (viewId == ViewIds.item_pressure) {
            showPressureDialog();
        } else if (viewId == ViewIds.item_visibility) {
            showVisibilityDialog();
        } else if (viewId == ViewIds.item_about) {
            showAboutDialog();
        } else if (viewId == ViewIds.item_feedback) {
            // Called just before control leaves for an external mail or web screen.
            forceShowOpenAdAfterResume();
            sendFeedbackEmail();
        } else if (viewId == ViewIds.item_privacy) {
            forceShowOpenAdAfterResume();
            WebLauncher.openUrl(this, Links.PRIVACY_POLICY_URL);
        } else if (viewId == ViewIds.item_language) {
            AppLanguageActivity.changeAppLanguage(this, LanguageActivity.class);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or extra leaves locationCity null, and in that case granting permission
        // skips the widget update.
        this.locationCity = intent == null ? null : IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class);
        // The layout must be set before any findViewById call below.
        this.setContentView(LayoutResources.activity_settings);
        this.adPersonalizationItem = this.findViewById(ViewIds.item_ad_personalization);
        this.weatherAlarmsItem = this.findViewById(ViewIds.item_weather_alarms);
        this.adPersonalizationItem.setOnClickListener(this);
        this.weatherAlarmsItem.setOnClickListener(this);
        this.findViewById(ViewIds.btn_back).setOnClickListener(this);
        this.findViewById(ViewIds.item_auto_refresh).setOnClickListener(this);
        this.findViewById(ViewIds.item_temperature).setOnClickListener(this);
        this.findViewById(ViewIds.item_time_format).setOnClickListener(this);
        this.findViewById(ViewIds.item_date_format).setOnClickListener(this);
        this.findViewById(ViewIds.item_rain_probability).setOnClickListener(this);
        this.findViewById(ViewIds.item_wind_speed).setOnClickListener(this);
        this.findViewById(ViewIds.item_pressure).setOnClickListener(this);
        this.findViewById(ViewIds.item_visibility).setOnClickListener(this);
        this.findViewById(ViewIds.item_about).setOnClickListener(this);
        this.findViewById(ViewIds.item_feedback).setOnClickListener(this);
        this.findViewById(ViewIds.item_privacy).setOnClickListener(this);
        this.findViewById(ViewIds.item_language).setOnClickListener(this);
        this.autoRefreshValue = this.findViewById(ViewIds.auto_refresh);
        this.weatherAlarmsValue = this.findViewById(ViewIds.weather_alarms);
        this.temperatureValue = this.findViewById(ViewIds.temperature);
        this.timeValue = this.findViewById(ViewIds.time_format1);
        this.timeFormatLabel = this.findViewById(ViewIds.time_format2);
        this.dateValue = this.findViewById(ViewIds.date_format1);
        this.dateFormatLabel = this.findViewById(ViewIds.date_format2);
        this.rainfallValue = this.findViewById(ViewIds.rainfall);
        this.windSpeedValue = this.findViewById(ViewIds.wind_speed);
        this.pressureValue = this.findViewById(ViewIds.pressure);
        this.visibilityValue = this.findViewById(ViewIds.visibility);
        this.notificationSwitch = this.findViewById(ViewIds.notification_switch);
        // The switch is shown as on only when the preference is set and permission is held. It is
        // checked before its listener is attached, so this initial state is neither saved again
        // nor sent to WFService.
        boolean isNotificationEnabled = PrefsStore.isNotificationEnabled(this) && hasNotificationPermission();
        this.notificationSwitch.setChecked(isNotificationEnabled);
        this.notificationSwitch.setOnCheckedChangeListener(this);
        this.notificationSwitch.setOnClickListener(this);
        this.notificationSwitch.setConfirmFromUser(true);
        // A starting alpha of 0.3 for the off state keeps the alarm row below the 1.0 that onClick
        // requires.
        this.weatherAlarmsItem.setAlpha(this.notificationSwitch.isChecked() ? 1.0F : 0.3F);
        TextView tvLanguage = this.findViewById(ViewIds.tvLanguage);
        tvLanguage.setText(AppLanguageUtil.getLangDisplay(this));
        this.refreshAutoRefreshLabel();
        // Each setter is called with false, so it only draws the stored value and records it as
        // the baseline. Because of this, hasPendingChanges is false until a dialog changes a
        // value.
        this.setTemperatureUnit(TemperatureFormatter.getTemperatureUnit(this), false);
        this.setTimeFormat(TemperatureFormatter.getTimeFormat(this), false);
        this.setDateFormat(TemperatureFormatter.getDateFormat(this), false);
        this.setRainUnit(TemperatureFormatter.getRainUnit(this), false);
        this.setWindUnit(TemperatureFormatter.getWindUnit(this), false);
        this.setPressureUnit(TemperatureFormatter.getPressureUnit(this), false);
        this.setVisibilityUnit(TemperatureFormatter.getVisibilityUnit(this), false);
        this.loadBlurBackground();
        FrameAdLayout adContainer = this.findViewById(ViewIds.parent_ad_view);
        this.displayNativeMediumAdToView(adContainer);
        // Starts the consent check last, after adPersonalizationItem has been bound, because the
        // listener writes to that view.
        this.requestConsentFormAvailable(this.consentFormListener);
    }

    @Override
    protected void reportNotificationPermission(boolean granted) {
        // Acts only when permission was granted on API 33 or higher. Older versions and denials do
        // nothing. The switch is set again from the stored preference, and widgets are asked to
        // update only when a valid city came with the intent. Any failure is swallowed.
        if (granted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    this.notificationSwitch.setChecked(PrefsStore.isNotificationEnabled(this));
                    if (this.locationCity != null && this.locationCity.isValid()) {
                        BaseWidget.requestUpdate(this);
                    }
                } catch (Throwable ignore) {
                }
            }
        }

    }
}
