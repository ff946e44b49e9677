/*
 * Returns an animator's current value as a float, or the fallback when the animator is null or its
 * value is not a number.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 * Reads an animator's current value.
 */
public abstract class AnimUtil {
    public static float getAnimatedFloat(ValueAnimator animator, float fallback) {
        Object value = animator == null ? null : animator.getAnimatedValue();
        // Any Number works, so an Integer from an int animator converts as well.
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }
}
