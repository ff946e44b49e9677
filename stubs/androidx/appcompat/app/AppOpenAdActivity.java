package androidx.appcompat.app;

/**
 * Stand-in for the outside ad framework's app-open-ad activity: no open ad is ever shown, so the
 * requests to show or skip one on the next resume have nothing to do.
 */
public abstract class AppOpenAdActivity extends AdActivity {

    public void forceShowOpenAdAfterResume() {
    }

    protected boolean isShowOpenAdIfResume() {
        return false;
    }

    protected void skipAppOpenAdComeback() {
    }
}
