package unnamed;

import android.content.Context;

/**
 * The one stored premium flag. The purchase flow writes it and the ad gates read it.
 */
public final class PremiumManager {
    private static final String PREFS = "premium_prefs";
    private static final String KEY_PREMIUM = "is_premium";

    private PremiumManager() {
    }

    public static void setPremium(Context context, boolean premium) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    public static boolean isPremium(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PREMIUM, false);
    }
}
