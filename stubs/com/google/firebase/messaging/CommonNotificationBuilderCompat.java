package com.google.firebase.messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside messaging framework's notification intents. A tap opens the app's
 * launcher screen with the payload as the Bundle extra "fm_data", from which the app shows the
 * message.
 */
public final class CommonNotificationBuilderCompat {
    private static final AtomicInteger requestCodes = new AtomicInteger((int) SystemClock.elapsedRealtime());

    private CommonNotificationBuilderCompat() {
    }

    /**
     * The tap intent, or null when the payload has no message to show or the package has no
     * launcher screen.
     */
    public static PendingIntent createContentIntent(Context context, NotificationParamsCompat params, String packageName, PackageManager packageManager) {
        if (TextUtils.isEmpty(params.getTitle()) && TextUtils.isEmpty(params.getBody())) {
            return null;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fm_data", new Bundle(params.data));
        return PendingIntent.getActivity(context, requestCodes.incrementAndGet(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The swipe-away intent. Dismissals are not reported anywhere, so there is none.
     */
    public static PendingIntent createDeleteIntent(Context context, Context appContext, NotificationParamsCompat params) {
        return null;
    }
}
