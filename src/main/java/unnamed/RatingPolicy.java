/*
 * Answers true at most once for the stored flag: the first enabled call both checks it and sets
 * it.
 */
package unnamed;

import android.content.Context;

/**
 * The rating popup is offered once, when enabled.
 */
public abstract class RatingPolicy {
    private static final String PREFS = "rating_policy";
    private static final String KEY_SHOWN = "shown";

    public static boolean shouldShow(Context context, boolean enabled) {
        if (!enabled || context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false)) {
            return false;
        }
        // The mark is saved before the popup appears, so it counts as shown even if it never does;
        // calls made while disabled do not use it up.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
        return true;
    }
}
