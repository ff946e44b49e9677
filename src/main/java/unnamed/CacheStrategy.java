package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache choices for the background images and remote pictures.
 */
public abstract class CacheStrategy {
    public static DiskCacheStrategy FOR_MAIN_IMAGE = DiskCacheStrategy.RESOURCE;
    public static DiskCacheStrategy FOR_BLUR_IMAGE = DiskCacheStrategy.RESOURCE;
    public static DiskCacheStrategy REMOTE = DiskCacheStrategy.DATA;
}
