package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition Glide hands with a loaded image.
 */
public class ImageTransition {
    public final Transition<? super Drawable> transition;

    public ImageTransition(Transition<? super Drawable> transition) {
        this.transition = transition;
    }
}
