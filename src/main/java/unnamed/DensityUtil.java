package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp and sp to pixels.
 */
public abstract class DensityUtil {
    public static DisplayMetrics getMetrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(Context context, float dp) {
        return dpToPx(dp, getMetrics(context));
    }

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(dpToPx(context, dp));
    }

    public static float spToPx(Context context, float sp) {
        return spToPx(sp, getMetrics(context));
    }

    public static float dpToPx(float dp, DisplayMetrics metrics) {
        return metrics == null ? dp : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static float spToPx(float sp, DisplayMetrics metrics) {
        return metrics == null ? sp : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }
}
