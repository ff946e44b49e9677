/*
 * Turns platform animation callbacks into overridable hooks: the callback built and cached on the
 * first getAnimationCallback call forwards start and end events to onAnimationStart2 and
 * onAnimationEnd2, which do nothing by default.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawableCallbacks {
    Animatable2.AnimationCallback animationCallback;

    // Lazily creates a platform callback that forwards to this object.
    Animatable2.AnimationCallback getAnimationCallback() {
        // Reusing one cached object lets a later unregister pass the same callback that was
        // registered.
        if (animationCallback == null) {
            animationCallback = new Animatable2.AnimationCallback() {

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    onAnimationEnd2(drawable);
                }

                @Override
                public void onAnimationStart(Drawable drawable) {
                    onAnimationStart2(drawable);
                }
            };
        }

        return animationCallback;
    }

    public void onAnimationStart2(Drawable drawable) {

    }

    public void onAnimationEnd2(Drawable drawable) {

    }

}
