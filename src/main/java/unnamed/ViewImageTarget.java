package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target for an ImageView whose callbacks subclasses override.
 */
public abstract class ViewImageTarget extends CustomViewTarget<ImageView, Drawable> {
    public ViewImageTarget(ImageView view) {
        super(view);
    }

    protected void onImageCleared(Drawable placeholder) {
    }

    public void onImageReady(Object resource, ImageTransition transition) {
    }

    public void onImageFailed(Drawable errorDrawable) {
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        onImageCleared(placeholder);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        onImageReady(resource, new ImageTransition(transition));
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        onImageFailed(errorDrawable);
    }
}
