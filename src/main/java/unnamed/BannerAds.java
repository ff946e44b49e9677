/*
 * Exposes static entry points that place standard, large and rectangle banners into a container
 * through one shared adapter, which is created when the class loads. When that adapter is null or
 * a call throws, the failure goes to the listener through AdErrorReporter, tagged with the Unity
 * network, instead of reaching the caller.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BannerAds {
    /**
     * Created once per class load. Every method checks it for null, so when no adapter could be
     * made, the methods still run and report failures instead of crashing.
     */
    private static final BannerAdAdapter adapter = BannerAdAdapter.newInstance();

    public static void destroy(final ViewGroup adContainer) {
        if (adapter != null) {
            adapter.adDestroy(adContainer);
        }
    }

    public static void addBanner(
            final Context activity, final ViewGroup adContainer, final BannerAdRequest request, final BannerListener listener) {
        if (adapter != null) {
            // Any Throwable from the adapter, errors included, becomes a listener failure carrying
            // the exception message, which may itself be null.
            try {
                adapter.addBanner(activity, adContainer, request, listener);
            } catch (final Throwable ex) {
                reportError(adContainer, ex.getMessage(), listener);
            }
        } else {
            reportMissingAdapter(adContainer, listener);
        }
    }

    public static void addLargeBanner(
            final Context activity, final ViewGroup adContainer, final BannerAdRequest request, final BannerListener listener) {
        if (adapter != null) {
            try {
                adapter.addLargeBanner(activity, adContainer, request, listener);
            } catch (final Throwable ex) {
                reportError(adContainer, ex.getMessage(), listener);
            }
        } else {
            reportMissingAdapter(adContainer, listener);
        }
    }

    public static void addRectangleBanner(
            final Context activity, final ViewGroup adContainer, final BannerAdRequest request, final BannerListener listener) {
        if (adapter != null) {
            try {
                adapter.addRectangleBanner(activity, adContainer, request, listener);
            } catch (final Throwable ex) {
                reportError(adContainer, ex.getMessage(), listener);
            }
        } else {
            reportMissingAdapter(adContainer, listener);
        }
    }

    private static void reportMissingAdapter(final ViewGroup adContainer, final BannerListener listener) {
        reportError(adContainer, "unityBanner is null", listener);
    }

    private static void reportError(final ViewGroup container, final String error, final BannerListener listener) {
        AdErrorReporter.reportFailure(AdNetwork.UNITY, container, error, listener);
    }

    /**
     * Delegates to a static check, so it answers even when no adapter instance exists.
     */
    public static boolean isBannerAd(final Object adView) {
        return BannerAdAdapter.isUnityBannerAd(adView);
    }

    /**
     * Returns false both when there is no adapter and when populating throws, so callers cannot
     * tell those cases apart from the adapter returning false.
     */
    public static boolean populateBannerView(final Object adView, final ViewGroup adContainer) {
        if (adapter != null) {
            try {
                return adapter.populateBannerView(adView, adContainer);
            } catch (final Throwable ignored) {
            }
        }
        return false;
    }

}
