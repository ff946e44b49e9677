package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

/**
 * The PendingIntent that opens the app (at its splash screen) for a city, from a notification
 * or a widget.
 */
public abstract class PendingIntents {
    public static PendingIntent create(Context context, LocationCity city) {
        Intent intent = new Intent(IntentActions.ACTION_OPEN_FROM_APP)
                .setClassName(context, context.getPackageName() + ".ui.SplashActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (city != null) {
            intent.putExtra("LOCATION_CITY", city);
        }
        int requestCode = city == null ? 0 : city.getKey().hashCode();
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.defaultFlags());
    }
}
