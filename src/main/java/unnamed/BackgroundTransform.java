package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Crops a background image to fill the whole view.
 */
public class BackgroundTransform extends CenterCrop {
}
