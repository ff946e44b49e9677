package androidx.appcompat.mad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.LayoutResources;

/**
 * Stand-in for the outside ad framework's ad container: a plain FrameLayout that never receives
 * an ad. It can show a loading placeholder for a short time, and o() drops it.
 */
public class FrameAdLayout extends FrameLayout {
    private static final long DEFAULT_SHIMMER_TIMEOUT = 3000L;

    private View shimmer;
    private final Runnable dropShimmer = this::o;

    public FrameAdLayout(Context context) {
        super(context);
    }

    public FrameAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the loading placeholder, leaving the slot empty.
     */
    public void o() {
        removeCallbacks(dropShimmer);
        if (shimmer != null) {
            removeView(shimmer);
            shimmer = null;
        }
    }

    /**
     * Shows the loading placeholder until an ad request settles, at most for the default time.
     */
    public void setDefaultShimmerTimeout() {
        if (shimmer == null) {
            shimmer = LayoutInflater.from(getContext()).inflate(LayoutResources.app_shimmer_native_placeholder_layout, this, false);
            addView(shimmer);
        }
        removeCallbacks(dropShimmer);
        postDelayed(dropShimmer, DEFAULT_SHIMMER_TIMEOUT);
    }

    /**
     * The view an ad template is applied to.
     */
    public View getTemplateView() {
        return this;
    }

    /**
     * The container a native ad is drawn into.
     */
    public ViewGroup getMonetizeView() {
        return this;
    }
}
