package unnamed;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading through Glide.
 */
public abstract class ImageLoader {
    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
