package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The PendingIntents of the widgets' buttons.
 */
public abstract class WidgetIntents {
    /** The refresh button: asks the widget provider for a user update. */
    public static PendingIntent buildRefreshIntent(Context context, Class<?> provider) {
        Intent intent = new Intent(context, provider).setAction("ACTION_REQUEST_UPDATE").putExtra("FROM_USER", true);
        return PendingIntent.getBroadcast(context, provider.getName().hashCode(), intent, PendingIntentFlags.defaultFlags());
    }
}
