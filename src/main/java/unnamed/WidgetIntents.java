package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The broadcast a widget's refresh button sends to its own provider.
 */
public abstract class WidgetIntents {
    public static PendingIntent buildRefreshIntent(Context context, Class<?> provider) {
        Intent intent = new Intent(context, provider);
        intent.setAction("ACTION_REQUEST_UPDATE");
        intent.putExtra("FROM_USER", true);
        return PendingIntent.getBroadcast(context, provider.getName().hashCode(), intent,
                PendingIntentFlags.defaultFlags());
    }
}
