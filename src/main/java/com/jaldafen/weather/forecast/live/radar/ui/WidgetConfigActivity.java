/*
 * Handles the configuration step the system starts when a widget is placed on the home screen. It
 * reads the widget id from the launching intent and looks up that widget's provider class. If the
 * provider already has at least two placed instances and is one of the four sizes, a confirmation
 * dialog decides. Otherwise the widget is accepted at once when a location is stored, or the
 * location picker opens and onActivityResult accepts or cancels. keepOpen keeps the activity alive
 * only while the dialog or the picker is pending.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WeakAlertDialog;

import com.jaldafen.weather.forecast.live.radar.appwidget.BaseWidget;
import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import unnamed.ActivityUtils;
import unnamed.IconRes;
import unnamed.IntentUtils;
import unnamed.LayoutResources;
import unnamed.LocationStore;
import unnamed.PrefsStore;
import unnamed.ResourceIds;
import unnamed.StyleResources;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.WidgetItem;

/**
 * Only setWidgetResult sets RESULT_OK with the widget id. Every other exit keeps the
 * RESULT_CANCELED set at the start of onCreate.
 */
public class WidgetConfigActivity extends AppCompatActivity {

    /**
     * Read in onCreate. If the intent lacks it, the value stays INVALID_APPWIDGET_ID and onCreate
     * finishes before any other use.
     */
    private int appWidgetId;

    /**
     * Returns true only for a non-empty class name with at least two placed ids whose name ends
     * with one of the four size suffixes. A null manager or a failed lookup throws inside the try,
     * and the method returns false.
     */
    private boolean hasWidgetInstances(AppWidgetManager mgr, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            ComponentName componentName = new ComponentName(this, name);
            int[] widgetIds = mgr.getAppWidgetIds(componentName);
            // With a single id, for example the first 4x1 ever placed, this returns false and
            // onCreate takes the direct path instead of the dialog.
            if (widgetIds.length < 2) {
                return false;
            }
            return name.endsWith("Widget2x1") || name.endsWith("Widget4x1") || name.endsWith("Widget4x2") || name.endsWith("Widget4x3");
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Saves the flag and the id, sets RESULT_OK and asks for the widget's first update. It does not
     * finish, so each caller calls finish() itself.
     */
    private void setWidgetResult() {
        PrefsStore.setWidgetConfigured(this, true);
        PrefsStore.addWidgetId(this, appWidgetId);
        Intent data = new Intent();
        data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, data);
        BaseWidget.requestUpdate(this);
    }

    /**
     * A null manager or a failed lookup yields null, which onCreate treats as a cancel.
     */
    private AppWidgetProviderInfo getWidgetProviderInfo(AppWidgetManager mgr, int appWidgetId) {
        try {
            return mgr == null ? null : mgr.getAppWidgetInfo(appWidgetId);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Anything else, including null, falls back to the 4x3 icon and label.
     */
    private WidgetItem getWidgetItem(String name) {
        if (name != null) {
            if (name.endsWith("Widget2x1")) {
                return new WidgetItem(IconRes.widget2x1_img, getString(ResourceIds.label_widget_2x1));
            } else if (name.endsWith("Widget4x1")) {
                return new WidgetItem(IconRes.widget4x1_img, getString(ResourceIds.label_widget_4x1));
            } else if (name.endsWith("Widget4x2")) {
                return new WidgetItem(IconRes.widget4x2_img, getString(ResourceIds.label_widget_4x2));
            } else if (name.endsWith("Widget4x3")) {
                return new WidgetItem(IconRes.widget4x3_img, getString(ResourceIds.label_widget_4x3));
            }
        }
        return new WidgetItem(IconRes.widget4x3_img, getString(ResourceIds.label_widget_4x3));
    }

    private void onCancelAddWidget(DialogInterface dialog, int which) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onConfirmAddWidget(DialogInterface dialog, int which) {
        setWidgetResult();
        finish();
    }

    /**
     * The dialog cannot be cancelled, so only Exit (cancel, then finish) or Add (setWidgetResult,
     * then finish) can close it and the activity.
     */
    private void showAddedWidgetDialog(WidgetItem widget) {
        View view = getLayoutInflater().inflate(LayoutResources.dialog_widget_added, null);
        TextView tv = view.findViewById(ViewIds.widget_weather_title);
        ImageView img = view.findViewById(ViewIds.widget_weather_icon);
        // The message is the added-widget string, then ". ", then the confirm-add string.
        tv.setText(getString(ResourceIds.toast_widget_had_add));
        tv.append(". ");
        tv.append(getString(ResourceIds.toast_widget_confirm_add));
        img.setImageResource(widget.getIconRes());
        new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setCancelable(false)
                .setTitle(widget.getTitle())
                .setView(view)
                .setNegativeButton(ResourceIds.dialog_button_exit, (dialog, which) -> onCancelAddWidget(dialog, which))
                .setPositiveButton(ResourceIds.dialog_button_add, (dialog, which) -> onConfirmAddWidget(dialog, which))
                .show();
    }

    /**
     * If the activity is no longer alive, this returns without finishing. Otherwise it always
     * finishes, so backing out of the picker leaves RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        // 9002 matches the picker request from onCreate. The city comes from the "LOCATION_CITY"
        // extra, or else from the first stored city.
        if (requestCode == 9002) {
            LocationCity currentCity = null;
            if (data != null) {
                currentCity = IntentUtils.getParcelableExtra(data, "LOCATION_CITY", LocationCity.class);
            }
            if (currentCity == null) {
                currentCity = LocationStore.INSTANCE.getFirstCity();
            }
            // The widget is accepted only for a valid city, which is first saved as the current
            // city by key along with its current-location flag.
            if (currentCity != null && currentCity.isValid()) {
                PrefsStore.setCurrentCity(this, currentCity.getKey(), currentCity.isCurrentLocation());
                setWidgetResult();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setResult(RESULT_CANCELED);
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        AppWidgetManager mgr = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo info = getWidgetProviderInfo(mgr, appWidgetId);
        boolean keepOpen = false;
        // A missing provider info or provider component cancels, and because keepOpen stays false
        // the activity finishes below.
        if (info != null && info.provider != null) {
            String name = info.provider.getClassName();
            if (hasWidgetInstances(mgr, name)) {
                keepOpen = true;
                showAddedWidgetDialog(getWidgetItem(name));
            } else {
                // Stored locations are loaded only when the in-memory store is empty. The second
                // check decides whether the picker is needed.
                if (LocationStore.INSTANCE.isEmpty()) {
                    LocationStore.INSTANCE.load(this);
                }
                if (LocationStore.INSTANCE.isEmpty()) {
                    ToastUtils.showToast(this, ResourceIds.toast_one_location);
                    Intent locationIntent = new Intent(this, LocationCityActivity.class);
                    startActivityForResult(locationIntent, 9002);
                    keepOpen = true;
                } else {
                    setWidgetResult();
                }
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes unless the dialog or the picker is still pending, since those paths finish
        // later on their own.
        if (!keepOpen) {
            finish();
        }
    }
}
