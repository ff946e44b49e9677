package unnamed;

import android.app.Activity;

/**
 * Lifecycle checks before touching an activity's views from a callback.
 */
public abstract class ActivityUtils {
    public static boolean isAlive(Activity activity) {
        return activity != null && !isFinishingOrDestroyed(activity);
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
