package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Sets up a native ad template view. No ad network is linked, so there is nothing to set up.
 */
public abstract class NativeAdTemplates {
    public static void apply(Context context, View template, boolean enabled, NativeAdOptions options, Object ad) {
    }
}
