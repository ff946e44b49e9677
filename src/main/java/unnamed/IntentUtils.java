package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

/**
 * Reads Parcelable extras with the typed call on Android 14 and later (Android 13's typed call
 * can throw inside Parcel).
 */
public abstract class IntentUtils {
    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name, Class<T> type) {
        if (intent == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return intent.getParcelableExtra(name, type);
        }
        Parcelable value = intent.getParcelableExtra(name);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
