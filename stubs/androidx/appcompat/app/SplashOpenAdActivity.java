package androidx.appcompat.app;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the outside ad framework's splash activity: it loads no open ad. onCreate sets up
 * the (absent) ads and then the screen; f1() leaves the splash through c1() at once.
 */
public abstract class SplashOpenAdActivity extends AdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdInstance();
        initContentView();
    }

    protected boolean S0() {
        return false;
    }

    protected void initAdInstance() {
    }

    protected void initContentView() {
    }

    /**
     * Networks to ask for native ads, in order.
     */
    protected List getDefaultPriorityNative() {
        return Collections.emptyList();
    }

    /**
     * The splash work is done: with no open ad to show, the splash is left at once.
     */
    protected void f1() {
        if (!isFinishing() && !isDestroyed()) {
            c1();
        }
    }

    /**
     * Leaves the splash screen.
     */
    protected void c1() {
        finish();
    }

    public boolean isLanguageFrequency() {
        return false;
    }

    public boolean isLanguageABTesting(boolean defaultValue) {
        return defaultValue;
    }
}
