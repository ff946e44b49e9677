package unnamed;

import android.view.ViewGroup;

/**
 * A list row that fills its own container, e.g. with a native ad.
 */
public interface NativeAdBinder {
    void bind(ViewGroup container, int position);
}
