/*
 * A Glide bitmap transformation that scales the source down and then blurs it with a horizontal
 * box pass followed by a vertical one over the same pixel array. The result keeps the reduced
 * size, and outWidth and outHeight play no part in sizing. updateDiskCacheKey, equals and hashCode
 * all depend on both radius and sampling, so Glide treats transforms with the same two values as
 * the same.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs an image: scales it down by {@code sampling}, then runs a box blur of {@code radius}
 * pixels over the rows and the columns.
 */
public class BlurTransform extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransform(int radius, int sampling) {
        this.radius = radius;
        // A sampling below 1 becomes 1, which keeps the size divisions valid; radius is stored as
        // given, and a radius of 0 leaves the pixels unchanged.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Example: 1080×720 with sampling 4 gives 270×180; each side is at least 1 pixel.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Row pass: each line is width pixels long with step 1, and there are height lines, width
        // apart.
        boxBlur(pixels, width, height, 1, width);
        // Column pass over the row-blurred pixels: each line is height long with step width, and
        // there are width lines, 1 apart.
        boxBlur(pixels, height, width, width, 1);
        // createScaledBitmap returns the source itself when the size does not change, for example
        // with sampling 1; in that case, or when the bitmap is immutable, the pixels go into a
        // mutable ARGB_8888 copy so the input bitmap is not written to.
        Bitmap result = small.isMutable() && small != toTransform ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Averages each line of {@code length} pixels (step {@code step}, lines {@code lineStep} apart). */
    private void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
        // Each line is copied first so that every average reads the line's values from before this
        // pass, not values already blurred in it.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends, so edge pixels average fewer neighbours: with
                // radius 2, pixel 0 averages pixels 0 to 2.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0..255, because a signed shift would give
                    // a negative value for opaque pixels.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Integer division truncates each channel average.
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk cache key includes the class name, radius and sampling, so different settings
        // are cached apart.
        messageDigest.update(("unnamed.BlurTransform" + radius + "," + sampling).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform && ((BlurTransform) o).radius == radius && ((BlurTransform) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return 31 * radius + sampling;
    }
}
