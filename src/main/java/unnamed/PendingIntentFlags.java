package unnamed;

import android.app.PendingIntent;

/**
 * Flags for the app's PendingIntents.
 */
public abstract class PendingIntentFlags {
    public static int defaultFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }
}
