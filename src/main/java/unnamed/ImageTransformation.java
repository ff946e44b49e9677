/*
 * A Glide bitmap transformation that rounds every corner of an image with a fixed radius of 24
 * pixels. Glide treats all instances as one transformation, because equals, hashCode and the disk
 * cache key depend only on the constant ID. If RADIUS changes, ID has to change too, or
 * disk-cached images keep the old rounding.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the corners of the push message image.
 */
public class ImageTransformation extends BitmapTransformation {
    private static final String ID = "unnamed.ImageTransformation";
    private static final int RADIUS = 24;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored: the bitmap is rounded at its own size, and the pool
        // can supply the result bitmap.
        return TransformationUtils.roundedCorners(pool, toTransform, RADIUS);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
