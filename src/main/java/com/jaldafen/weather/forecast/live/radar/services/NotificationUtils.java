/*
 * Static helpers that decide how the weather notification should look and whether a service is
 * alive. isLightNotification inflates the layout of a plain built notification and reads its title
 * color. When no title TextView exists, it searches the view tree breadth first, then reports a
 * light theme when the color is not near black. isServiceRunning scans the ActivityManager's
 * running services for a class name. isRestrictedVendor, isLightNotification and isServiceRunning
 * catch any Throwable and return false.
 */
package com.jaldafen.weather.forecast.live.radar.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public abstract class NotificationUtils {

    public static boolean isRestrictedVendor() {
        try {
            // Lower-casing with Locale.ROOT keeps the match independent of the device language.
            // The regex is a substring test against a fixed set of manufacturer names, so any
            // longer name that contains one of them also matches.
            String clean = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            return clean.matches(".*(itel|xiaomi|sony|tecno|realme|mobicel|huawei|lg).*");
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static int getNotificationTextColor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.build();
        // Inflates the standard content layout of a plain builder so the system's default text
        // colors can be read without posting anything. Any failure here propagates to
        // isLightNotification, which then answers false.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null, false);
        View titleView = viewGroup.findViewById(android.R.id.title);
        return titleView instanceof TextView ? ((TextView) titleView).getCurrentTextColor() : findFirstTextColor(viewGroup);
    }

    /**
     * Walks the tree breadth first: each group's children are scanned, nested groups are queued,
     * and the group is removed afterwards. Every non-white TextView color overwrites foundColor,
     * so the result is the last such color in visiting order, or 0 when there is none.
     */
    private static int findFirstTextColor(ViewGroup rootLayout) {
        int foundColor = 0;
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(rootLayout);
        while (queue.size() > 0) {
            ViewGroup group = queue.getFirst();
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                if (child instanceof ViewGroup) {
                    queue.add((ViewGroup) child);
                } else if (child instanceof TextView) {
                    int currentColor = ((TextView) child).getCurrentTextColor();
                    if (currentColor != Color.WHITE) {
                        foundColor = currentColor;
                    }
                }
            }
            queue.remove(group);
        }
        return foundColor;
    }

    // True when the color lies close to black
    private static boolean isDarkColor(int color) {
        // ORing in 0xFF000000 forces full alpha so only the RGB channels count. Example: gray
        // 100,100,100 gives sqrt(30000) ≈ 173.2, below 180, so it is dark. Gray 110,110,110 gives
        // ≈ 190.5, so it is not.
        int opaqueColor = color | -16777216;
        int deltaRed = Color.red(Color.BLACK) - Color.red(opaqueColor);
        int greenDelta = Color.green(Color.BLACK) - Color.green(opaqueColor);
        int blueDelta = Color.blue(Color.BLACK) - Color.blue(opaqueColor);
        double distance = Math.sqrt(
                (deltaRed * deltaRed)
                        + (greenDelta * greenDelta)
                        + (blueDelta * blueDelta));
        return distance < 180.0d;
    }


    static boolean isLightNotification(Context ctx) {
        try {
            // Light means the text color is not near black. Any failure while inflating or looking
            // up views yields false, which buildNotification treats as a light-themed system.
            boolean isDark = isDarkColor(getNotificationTextColor(ctx));
            return !isDark;
        } catch (Throwable e) {
            return false;
        }
    }

    static boolean isApi24OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    static boolean isServiceRunning(Context context, Class<?> cls) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // Integer.MAX_VALUE asks for every running service, and matching is by fully
                // qualified class name. The method answers false for a null manager, a null or
                // empty list, no match, or any Throwable.
                List runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (runningServices != null && runningServices.size() > 0) {
                    Iterator it = runningServices.iterator();
                    while (it.hasNext()) {
                        RunningServiceInfo runningServiceInfo = (RunningServiceInfo) it.next();
                        if (runningServiceInfo.service != null && cls.getName().equals(runningServiceInfo.service.getClassName())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
