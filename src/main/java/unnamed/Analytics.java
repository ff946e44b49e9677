package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Analytics events. No analytics service is linked, so events are only written to the log.
 */
public abstract class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event, Bundle params) {
        Log.d(TAG, event + (params == null ? "" : " " + params));
    }

    public static void reset(Context context, int appNameRes) {
        Log.d(TAG, "reset " + context.getString(appNameRes));
    }
}
