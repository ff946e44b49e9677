package unnamed;

import android.view.ViewGroup;

/**
 * Result of a native or banner ad request: exactly one of the two methods is called.
 */
public interface BannerListener {
    void onNAdLoaded(AdNetwork network, ViewGroup adView, Object ad);

    void onNAdError(AdNetwork network, ViewGroup adView, String error);
}
