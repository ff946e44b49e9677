/*
 * Base activity holding the notification and location permission flows that subclasses reuse. Each
 * flow reports at once when the permission is already held; otherwise it shows a non-cancelable
 * dialog whose positive button either asks the system (request code 1002 for notifications, 1003
 * for location) or opens a settings screen. System answers come back through
 * onRequestPermissionsResult, which routes them to reportNotificationPermission or to the
 * onPermissionResult hook that subclasses override. Subclasses can also override getPermissions
 * and getPermissionRationale to change what is asked for and what is shown.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;

import unnamed.ActivityUtils;
import unnamed.LocationProvider;
import unnamed.PermissionUtils;
import unnamed.UrlUtil;
import unnamed.ResourceIds;
import unnamed.PermissionRequests;
import unnamed.Links;
import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.StyleResources;

public class PermissionActivity extends SuperActivity {
    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, which is why both checks of it
     * are guarded by a TIRAMISU version test.
     */
    private static final String[] NOTIFICATION_PERMISSIONS = {"android.permission.POST_NOTIFICATIONS"};

    /**
     * Set to true when the location dialog sends the user to the app details screen, and to false
     * when it asks the system directly, recording which route was taken.
     */
    protected boolean openedSettings;

    private void onPermissionDialogClick(Dialog dialog, boolean showRationale, View view) {
        // Dismissed first, so the dialog closes whichever button was tapped and whether or not the
        // next step succeeds.
        WeakAlertDialog.dismiss(dialog);

        if (view.getId() == ViewIds.dialogButtonPosition) {
            try {
                // showRationale was captured when the dialog was built: true asks the system
                // again, and false opens the app's notification settings instead.
                if (showRationale) {
                    PermissionRequests.requestPermissions(this, NOTIFICATION_PERMISSIONS, 1002);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.jaldafen.weather.forecast.live.radar");
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    // Going to settings reports nothing here; only a thrown exception or the
                    // negative button reports false.
                    startActivity(intent);
                }
            } catch (Throwable ignored) {
                reportNotificationPermission(false);
            }
        } else {
            reportNotificationPermission(false);
        }
    }

    protected boolean hasNotificationPermission() {
        // Below API 33, notifications need no runtime grant, so this returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PermissionUtils.hasPermissions(this, NOTIFICATION_PERMISSIONS) : true;
    }

    protected void requestNotificationPermission(boolean askIfDenied) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            reportNotificationPermission(true);
        } else if (PermissionUtils.hasPermissions(this, NOTIFICATION_PERMISSIONS)) {
            reportNotificationPermission(true);
        } else {
            boolean showRationale = PermissionUtils.shouldShowRequestRationale(this, NOTIFICATION_PERMISSIONS);
            // Without askIfDenied, a dialog appears only when the system says a rationale should
            // be shown; for example, askIfDenied false with showRationale false returns with
            // nothing reported.
            if (!askIfDenied && !showRationale) {
                return;
            }

            View dialogView = getLayoutInflater().inflate(LayoutResources.dialog_notification_request_permission, null);
            Dialog dialog = new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog).setView(dialogView).create();

            // Both buttons share one listener, which onPermissionDialogClick tells apart by view
            // id.
            View.OnClickListener listener = view -> onPermissionDialogClick(dialog, showRationale, view);
            dialogView.findViewById(ViewIds.dialogButtonNegative).setOnClickListener(listener);
            dialogView.findViewById(ViewIds.dialogButtonPosition).setOnClickListener(listener);

            // Neither back nor an outside touch cancels it, so the dialog closes through its two
            // buttons, each of which reports or acts.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    protected void requestLocationPermission() {
        if (PermissionUtils.hasPermissions(this, getPermissions())) {
            // When the permission is already granted, the hook is called at once and no dialog is
            // shown.
            onPermissionResult(true);
        } else {
            showPermissionDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        super.onRequestPermissionsResult(requestCode, permissions, result);

        // Results for an activity that is no longer alive are dropped, and request codes other
        // than 1002 and 1003 are ignored.
        boolean granted = PermissionUtils.allGranted(this, permissions, result);
        if (ActivityUtils.isAlive(this)) {
            if (requestCode == 1003) {
                onPermissionResult(granted);
            } else if (requestCode == 1002) {
                reportNotificationPermission(granted);
            }
        }
    }

    /**
     * Empty hook for the location flow, called from requestLocationPermission, from the exit
     * button and for request code 1003; subclasses override it.
     */
    protected void onPermissionResult(boolean granted) {
    }

    protected void showGpsDialog(DialogInterface.OnClickListener clickListener) {
        // The negative button runs the caller's listener, while the positive one opens location
        // settings with request code 1004 and logs the event.
        new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setCancelable(false)
                .setTitle(ResourceIds.dialog_title_no_location)
                .setMessage(ResourceIds.dialog_message_turn_on_gps)
                .setNegativeButton(ResourceIds.dialog_button_no, clickListener)
                .setPositiveButton(ResourceIds.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forceShowOpenAdAfterResume();
                        openLocationSettings(1004);
                        logEvent("turn_on_gps_via_settings");
                    }
                })
                .show();
    }

    protected void showNoInternetDialog() {
        // The exit button carries no listener, and unlike the other dialogs here, setCancelable is
        // not called.
        new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setTitle(ResourceIds.dialog_title_no_internet)
                .setMessage(ResourceIds.dialog_message_no_internet)
                .setNegativeButton(ResourceIds.dialog_button_exit, null)
                .setPositiveButton(ResourceIds.dialog_button_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forceShowOpenAdAfterResume();
                        openWifiSettings();
                        logEvent("turn_on_network_via_settings");
                    }
                })
                .show();
    }

    protected void showLocationPrivacyDialog(DialogInterface.OnClickListener onDenyListener, DialogInterface.OnClickListener onAgreeListener) {
        // The opening and closing anchor tags are passed as format arguments, so the string
        // resource decides which words link to the privacy policy; fromHtml turns them into a link
        // span and LinkMovementMethod makes it tappable.
        String message = getString(ResourceIds.dialog_message_use_current_location, "<a href=\"" + Links.PRIVACY_POLICY_URL + "\">", "</a>");
        View view = getLayoutInflater().inflate(LayoutResources.dialog_privacy_policy, null);
        TextView textView = view.findViewById(ViewIds.item_privacy);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(UrlUtil.fromHtml(message));

        new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setCancelable(false)
                .setTitle(ResourceIds.dialog_title_confirm_location)
                .setView(view)
                .setNegativeButton(ResourceIds.dialog_button_no, onDenyListener)
                .setPositiveButton(ResourceIds.dialog_button_ok, onAgreeListener)
                .show();
    }

    protected String getPermissionRationale() {
        return getString(ResourceIds.dialog_message_permission_ask);
    }

    protected String[] getPermissions() {
        return LocationProvider.PERMISSIONS;
    }

    protected void reportNotificationPermission(boolean granted) {
        // Granted and denied outcomes both land here as a 1 or 0 user property, with a later value
        // overwriting an earlier one.
        if (granted) {
            setUserProperty("post_notification", "1");
        } else {
            setUserProperty("post_notification", "0");
        }
    }

    protected void showPermissionDialog() {
        // Sampled once when the dialog opens; it decides both the positive label (OK or Settings)
        // and what that button does.
        final boolean showRationale = PermissionUtils.shouldShowRequestRationale(this, getPermissions());
        new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setCancelable(false)
                .setTitle(ResourceIds.dialog_title_permissions)
                .setMessage(getPermissionRationale())
                .setNegativeButton(ResourceIds.dialog_button_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionResult(false);
                    }
                })
                .setPositiveButton(showRationale ? ResourceIds.dialog_button_ok : ResourceIds.dialog_button_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (showRationale) {
                                openedSettings = false;
                                // Below API 23, no request is made and no result is reported.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    PermissionRequests.requestPermissions(PermissionActivity.this, getPermissions(), 1003);
                            } else {
                                openedSettings = true;
                                // Opens this app's details screen in a new task; a grant made
                                // there does not come back through onRequestPermissionsResult.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.jaldafen.weather.forecast.live.radar"));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                })
                .show();
    }
}
