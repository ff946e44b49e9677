package androidx.appcompat.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.mad.widget.FrameAdLayout;

import unnamed.AdNetwork;
import unnamed.BannerAdOptions;
import unnamed.BannerListener;
import unnamed.LayoutResources;
import unnamed.NativeAdOptions;
import unnamed.PremiumManager;
import unnamed.StyleResources;
import unnamed.ViewIds;

/**
 * Stand-in for the outside ad framework's base activity: shows no ad. An interstitial request
 * runs its close callback at once, native and banner slots stay empty and report an error, A/B
 * flags answer the caller's default and analytics are only logged. The parts that are no ad
 * (main-thread helpers, the exit dialog, the intro flag, the premium check) do their real work.
 */
public abstract class AdActivity extends GdprActivity {
    private static final String TAG = "AdActivity";
    private static final String PREFS = "ad_activity_prefs";
    private static final String KEY_INTRO_SCREEN = "intro_screen";
    private static final String KEY_ANALYTICS_DAY = "analytics_day";
    private static final String KEY_IAP_SHOWN_TIME = "iap_shown_time";
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Interstitial callback. It is an inner class, so it is created inside its activity or with
     * an explicit one (activity.super()).
     */
    public abstract class h {
        public h() {
        }

        /**
         * The interstitial was closed or never shown; the caller goes on from here.
         */
        public abstract void onIAdClosed(AdNetwork network);

        public void onIAdDisplayed(AdNetwork network) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetAnalyticsData();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // Interstitials: none is shown, so the close callback runs at once.

    private void skipInterstitial(h listener) {
        if (listener != null) {
            listener.onIAdClosed(AdNetwork.ADM);
        }
    }

    public void showRandomInterstitialAd(h listener) {
        skipInterstitial(listener);
    }

    public void showInterstitialAd(h listener, boolean allowBackPress) {
        skipInterstitial(listener);
    }

    public void showForceInterstitialAd(h listener) {
        skipInterstitial(listener);
    }

    public void showAdBackPress(h listener) {
        skipInterstitial(listener);
    }

    public boolean allowShowAdBackPress(int count) {
        return false;
    }

    // Native and banner ads: the slot stays empty and the listener hears an error, posted so it
    // arrives after the caller has finished setting up its screen.

    private void leaveSlotEmpty(ViewGroup slot, BannerListener listener) {
        if (slot instanceof FrameAdLayout) {
            ((FrameAdLayout) slot).o();
        }
        if (listener != null) {
            final String reason = isPremiumEnable() ? "premium" : "no ad";
            post(() -> listener.onNAdError(AdNetwork.ADM, slot, reason));
        }
    }

    public void displayNativeMediumAdToView(FrameAdLayout slot) {
        leaveSlotEmpty(slot, null);
    }

    public void displayNativeMediumAdToView(FrameAdLayout slot, BannerListener listener) {
        leaveSlotEmpty(slot, listener);
    }

    public void displayNativeMediumAdToView(FrameAdLayout slot, int style, BannerListener listener) {
        leaveSlotEmpty(slot, listener);
    }

    public int buildNativeMediumStyle(int style) {
        return style;
    }

    public void displayCustomNativeAdToView(ViewGroup slot, NativeAdOptions options) {
        leaveSlotEmpty(slot, null);
    }

    public void displayCustomNativeAdToView(ViewGroup slot, NativeAdOptions options, BannerListener listener) {
        leaveSlotEmpty(slot, listener);
    }

    public void displayNativeBannerAdToView(FrameAdLayout slot) {
        leaveSlotEmpty(slot, null);
    }

    public void displayBannerAdToView(FrameAdLayout slot) {
        leaveSlotEmpty(slot, null);
    }

    public void displayBannerAdToView(FrameAdLayout slot, BannerAdOptions options) {
        leaveSlotEmpty(slot, null);
    }

    public boolean isAdShowed() {
        return false;
    }

    // Premium, in-app offer and promotion gates.

    public boolean isPremiumEnable() {
        return PremiumManager.isPremium(this);
    }

    /**
     * Ads are removed for premium users, so no ad placeholder is shown at all.
     */
    public boolean isRemoveShimmer() {
        return isPremiumEnable();
    }

    /**
     * The premium offer may open by itself at most once a day, and never for premium users.
     */
    public boolean allowShowIap() {
        if (isPremiumEnable()) {
            return false;
        }
        long last = prefs().getLong(KEY_IAP_SHOWN_TIME, 0L);
        return System.currentTimeMillis() - last >= ONE_DAY;
    }

    public void logEventShowInApBilling() {
        prefs().edit().putLong(KEY_IAP_SHOWN_TIME, System.currentTimeMillis()).apply();
        logEvent("show_in_app_billing");
    }

    public boolean isPromoApp() {
        return false;
    }

    public void showDialogPromoApp() {
    }

    /**
     * Asks before leaving the app: confirm finishes the task, cancel closes the dialog. The flag
     * chose the ad variant of the dialog; no ad is shown here.
     */
    public void showExitAdDialog(boolean showAd) {
        View content = getLayoutInflater().inflate(LayoutResources.dialog_layout_exit, null);
        final WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setView(content)
                .create();
        TextView cancel = content.findViewById(ViewIds.dialogButtonNegative);
        cancel.setTextColor(getNegativeTextColor());
        cancel.setOnClickListener(v -> WeakAlertDialog.dismiss(dialog));
        content.findViewById(ViewIds.dialogButtonOK).setOnClickListener(v -> {
            WeakAlertDialog.dismiss(dialog);
            finishAffinity();
        });
        dialog.show();
    }

    // Remote config and updates: there is no remote config, so every flag is its default.

    public boolean getAbTesting(String key, boolean defaultValue) {
        return defaultValue;
    }

    public int getAbTesting(String key, int defaultValue) {
        return defaultValue;
    }

    /**
     * The config update has nothing to fetch; its end is reported on the main thread.
     */
    public void executeTaskUpdateConfig() {
        post(() -> {
            if (!isFinishing() && !isDestroyed()) {
                taskOnPostExecute();
            }
        });
    }

    protected void taskOnPostExecute() {
    }

    public void checkAppUpdate() {
    }

    // Main thread helpers.

    public void post(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Runs the action on the main thread: directly when already there, otherwise posted.
     */
    public void postSync(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public void postDelayed(Runnable action, long delayMillis) {
        mainHandler.postDelayed(action, delayMillis);
    }

    // Analytics: there is no analytics backend, events are only logged.

    public void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public void logEventAppRating(float rating) {
        logEvent("app_rating_" + rating);
    }

    public void logEventInterstitialShowed(AdNetwork network) {
        logEvent("interstitial_showed_" + network);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + "=" + value);
    }

    /**
     * Tracking is on; the app's own recorder takes the events.
     */
    public boolean enableFirebaseTracking() {
        return true;
    }

    /**
     * True on the first call of each day (UTC), when the daily analytics data starts over.
     */
    protected boolean resetAnalyticsData() {
        long today = System.currentTimeMillis() / ONE_DAY;
        if (prefs().getLong(KEY_ANALYTICS_DAY, -1L) == today) {
            return false;
        }
        prefs().edit().putLong(KEY_ANALYTICS_DAY, today).apply();
        return true;
    }

    // Small helpers for screens.

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Text colour of the negative (cancel) button in the framework's dialogs.
     */
    public int getNegativeTextColor() {
        return Color.GRAY;
    }

    public void finishActivityOnBackPress() {
        finish();
    }

    public void finishActivityOnBackButton() {
        finish();
    }

    public void setIntroScreen() {
        prefs().edit().putBoolean(KEY_INTRO_SCREEN, true).apply();
    }

    /**
     * True once the intro has been seen (setIntroScreen).
     */
    public boolean isIntroScreen() {
        return prefs().getBoolean(KEY_INTRO_SCREEN, false);
    }
}
