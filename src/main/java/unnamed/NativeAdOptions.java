package unnamed;

/**
 * Options for a custom native ad: the template switch and the layout for each network.
 */
public class NativeAdOptions {
    private boolean templateEnabled;
    private int madLayout;
    private int pangleLayout;
    private int unifiedLayout;

    public NativeAdOptions setTemplateEnabled(boolean templateEnabled) {
        this.templateEnabled = templateEnabled;
        return this;
    }

    public NativeAdOptions setMadLayout(int layout) {
        this.madLayout = layout;
        return this;
    }

    public NativeAdOptions setPangleLayout(int layout) {
        this.pangleLayout = layout;
        return this;
    }

    public NativeAdOptions setUnifiedLayout(int layout) {
        this.unifiedLayout = layout;
        return this;
    }
}
