package unnamed;

import android.graphics.Paint;

/**
 * Text placement helpers.
 */
public abstract class PaintUtils {
    /** The baseline that centres the paint's text vertically on centerY. */
    public static float getBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }
}
