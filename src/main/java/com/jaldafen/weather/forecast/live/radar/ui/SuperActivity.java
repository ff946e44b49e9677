/*
 * Base activity shared by the weather screens. It applies the saved locale, switches on immersive
 * mode after onCreate and loads weather background images picked from WeatherCache's current code,
 * time and timezone. Glide loads them into a lazily found main image and a darkened, blurred image
 * through a target that ignores a dead activity. A RecyclerView scroll listener fades the main
 * image out as content scrolls. It also provides helpers for settings screens, feedback mail,
 * sharing, an about dialog, back-press callbacks and a null-safe setVisibility.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AdActivity;
import androidx.appcompat.app.AppOpenAdActivity;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.app.langsupport.AppLanguageUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Date;
import java.util.List;

import unnamed.ListUtils;
import unnamed.WeatherBackgrounds;
import unnamed.ActivityUtils;
import unnamed.Analytics;
import unnamed.ScreenUtils;
import unnamed.WeatherCache;
import unnamed.ResourceIds;
import unnamed.BlurTransform;
import unnamed.AppConfig;
import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.StyleResources;
import unnamed.TemperatureFormatter;

public class SuperActivity extends AppOpenAdActivity {
    private ImageView blurImageView;
    private ImageView mainImageView;

    /**
     * Subclasses attach this to their list. For example, range 3000 and extent 1000 give a max
     * offset of 2000; an offset of 500 then yields 0.25, so the main image alpha becomes 0.75.
     */
    protected final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            final float maxOffset = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            final float currentOffset = recyclerView.computeVerticalScrollOffset();
            updateScrollFade(currentOffset, maxOffset);
        }
    };

    protected boolean isVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    protected void loadMainImageDefault() {
        loadMainImage(WeatherCache.currentCode, WeatherCache.currentTime, WeatherCache.currentTimezone);
    }

    /**
     * The view is found once and cached. A layout without image_main returns silently. Day or
     * night art is chosen from the time and timezone, and any Throwable leaves the previous image
     * in place.
     */
    protected void loadMainImage(int code, long currentTime, String timezone) {
        if (mainImageView == null) {
            mainImageView = findViewById(ViewIds.image_main);
        }
        if (mainImageView == null) {
            return;
        }
        try {
            final int res = WeatherBackgrounds.getBackground(code, TemperatureFormatter.isDayTime(currentTime, timezone));
            Glide.with(this)
                    .load(res)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop())
                    .into(new ImageTarget(mainImageView));
        } catch (Throwable e) {}
    }

    /**
     * This is the same load as above, but the caller supplies the day flag instead of it being
     * computed from a time.
     */
    protected void loadMainImageByFlag(boolean isDay, int code) {
        try {
            final int res = WeatherBackgrounds.getBackground(code, isDay);
            Glide.with(this)
                    .load(res)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop())
                    .into(new ImageTarget(mainImageView));
        } catch (Throwable e) {}
    }

    protected void loadBlurBackground() {
        loadBlurImage(WeatherCache.currentCode, WeatherCache.currentTime, WeatherCache.currentTimezone);
    }

    protected void loadBlurImage(int code, long currentTime, String timezone) {
        if (blurImageView == null) {
            blurImageView = findViewById(ViewIds.image_blur);
            // The multiply filter with 0xCC per channel scales each colour to about 80% (204/255),
            // darkening the blur. Layouts without image_blur return below without loading.
            if (blurImageView != null) {
                blurImageView.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
            }
        }
        if (blurImageView == null) {
            return;
        }
        try {
            final int res = WeatherBackgrounds.getBackground(code, TemperatureFormatter.isDayTime(currentTime, timezone));
            // Using the current drawable as placeholder lets the crossfade start from the previous
            // blurred image instead of an empty view.
            Glide.with(this)
                    .load(res)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(blurImageView.getDrawable())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new BlurTransform(10, 2))
                    .into(new ImageTarget(blurImageView));
        } catch (Throwable e) {}
    }

    /**
     * The blur view is hidden while it has no drawable and shown once it has one, and then the
     * background is reloaded from the cache values.
     */
    protected void refreshBlurImage() {
        if (blurImageView == null) {
            blurImageView = findViewById(ViewIds.image_blur);
            if (blurImageView == null) {
                return;
            }
            blurImageView.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
        }
        setVisibility(blurImageView, blurImageView.getDrawable() == null ? View.GONE : View.VISIBLE);
        loadBlurImage(WeatherCache.currentCode, WeatherCache.currentTime, WeatherCache.currentTimezone);
    }

    /**
     * Each call starts a new thread. The action must not touch views directly; callers post
     * results back to the main thread, as SunMoonActivity does with postSync.
     */
    public void runInBackground(Runnable action) {
        new Thread(action).start();
    }

    protected void applyImmersive() {
        ScreenUtils.applyImmersive(this);
    }

    /**
     * Glide target whose callbacks set a drawable only while the activity is alive, and which
     * swallow errors from setImageDrawable. A failed load keeps whatever the view already shows.
     */
    private class ImageTarget extends CustomViewTarget<ImageView, Drawable> {
        ImageTarget(ImageView v) { super(v); }

        @Override
        protected void onResourceCleared(Drawable placeholder) {
            if (ActivityUtils.isAlive(SuperActivity.this)) {
                if (view != null) {
                    try {
                        // A transparent ColorDrawable replaces the cleared resource, so the view
                        // no longer holds the drawable Glide has released.
                        view.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Throwable e) {}
                }
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            setDrawable(resource, transition);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
        }

        public void setDrawable(Drawable resource, Transition<? super Drawable> transition) {
            if (ActivityUtils.isAlive(SuperActivity.this)) {
                if (view != null) {
                    try {
                        view.setImageDrawable(resource);
                    } catch (Throwable e) {}
                }
            }
        }
    }

    /**
     * The first scroll makes the blur layer visible. Content that fits the screen gives a max of 0
     * or less and returns before dividing. A ratio above 1 leaves the alpha unchanged.
     */
    protected void updateScrollFade(float currentOffset, float maxOffset) {
        if (!isVisible(blurImageView)) {
            setVisibility(blurImageView, View.VISIBLE);
        }

        if (maxOffset <= 0) {
            return;
        }

        // fade the main image out as the list scrolls toward the bottom
        float percent = currentOffset / maxOffset;
        if (percent <= 1) {
            setImageAlpha(1.0f - percent);
        }
    }

    private void setImageAlpha(float alpha) {
        if (mainImageView == null) {
            mainImageView = findViewById(ViewIds.image_main);
        }
        if (mainImageView != null) {
            mainImageView.setAlpha(alpha);
        }
    }

    /**
     * If no activity resolves the location-settings action, general settings opens instead. Either
     * way the result comes back to onActivityResult under requestCode, and failures are only
     * printed.
     */
    public void openLocationSettings(int requestCode) {
        try {
            PackageManager manager = getPackageManager();
            final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            List resolvedActivities = manager.queryIntentActivities(intent, 0);
            if (ListUtils.isEmpty(resolvedActivities)) {
                startActivityForResult(new Intent("android.settings.SETTINGS"), requestCode);
            } else {
                startActivityForResult(intent, requestCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved locale is applied here for every subclass, exactly as on the splash screen.
        if (AppLanguageUtil.isLanguage(newBase)) {
            super.attachBaseContext(AppLanguageUtil.applyNewLocale(newBase, AppLanguageUtil.getLanguage(newBase)));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * This uses the same fallback as openLocationSettings, but it is started without a result.
     */
    public void openWifiSettings() {
        try {
            PackageManager manager = getPackageManager();
            final Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            List resolvedActivities = manager.queryIntentActivities(intent, 0);
            if (ListUtils.isEmpty(resolvedActivities)) {
                startActivity(new Intent("android.settings.SETTINGS"));
            } else {
                startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The subject joins the app name, a version, the device model, the OS release and the current
     * date. Up to three intents are tried in turn, each only if the previous start threw. First
     * comes one mail app's compose screen named by explicit class, then ACTION_SEND with
     * message/rfc822, then a mailto URI with ACTION_SENDTO. If the last one fails, the error is
     * ignored.
     */
    protected void sendFeedbackEmail() {
        final String subject = getString(ResourceIds.app_name)
                + "(" + "3.1.0" + ")"
                + ": " + "[" + Build.MODEL + ", " + Build.VERSION.RELEASE + "]"
                + " " + new Date();
        final String to = AppConfig.FEEDBACK_EMAIL;
        try {
            Intent sendEmail = new Intent();
            sendEmail.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            sendEmail.setData(Uri.parse(to));
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(sendEmail);
        } catch (Throwable e) {
            try {
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                emailIntent.setDataAndType(Uri.parse(to), "message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(emailIntent);
            } catch (Throwable e2) {
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + to + "?subject=" + subject));
                try {
                    startActivity(emailIntent);
                } catch (Throwable e3) {
                }
            }
        }
    }

    protected void registerBackCallback() {
        // Each call adds another enabled callback. The dispatcher runs the most recently added
        // enabled one first, so a later registerBackAction takes precedence.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishActivityOnBackPress();
            }
        });
    }

    protected void registerBackAction(final Runnable action) {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                action.run();
            }
        });
    }

    protected void shareText(String message) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, message);
            // The chooser title comes from the share string; a failure to start it is ignored.
            startActivity(Intent.createChooser(share, getString(ResourceIds.share)));
        } catch (Throwable e) {
        }
    }

    protected void showAboutDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(LayoutResources.dialog_layout_about, null);
        TextView versionText = layout.findViewById(ViewIds.app_version);
        TextView contentText = layout.findViewById(ViewIds.content);
        versionText.setText("v3.1.0");
        // The about text is formatted with the feedback address, and the OK button closes the
        // dialog through WeakAlertDialog.dismiss.
        contentText.setText(getString(ResourceIds.label_about_me, AppConfig.FEEDBACK_EMAIL));

        WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setView(layout)
                .create();
        layout.findViewById(ViewIds.btn_ok).setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    private static void dismissDialog(WeakAlertDialog dialog, View v) {
        WeakAlertDialog.dismiss(dialog);
    }

    protected void showInterstitial(AdActivity.h ad) {
        showInterstitialAd(ad, allowShowAdBackPress(0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive mode is set after super.onCreate, so every subclass gets it before its own
        // setup runs.
        applyImmersive();
    }

    @Override
    protected boolean resetAnalyticsData() {
        // Analytics are reset only when the base reports true, and that same value is returned so
        // callers see the base's result.
        final boolean isToday = super.resetAnalyticsData();
        if (isToday) {
            Analytics.reset(this, ResourceIds.app_name);
        }
        return isToday;
    }

    /**
     * Null views and exceptions are ignored, so callers may pass views that a layout does not
     * contain.
     */
    @Override
    protected void setVisibility(View v, int newVisibility) {
        if (v != null) {
            try {
                v.setVisibility(newVisibility);
            } catch (Throwable e) {}
        }
    }

    // =========== debug=========
    int currentIndex = 1;
    boolean alternating = false;

    /**
     * Successive calls step through codes 4, 8, 11, 12, 15, 19, 24 and 1. After the eighth call
     * the index returns to 1 and the day flag flips, so 16 calls show each code first as night
     * (alternating starts false) and then as day.
     */
    public void test() {
        if (currentIndex == 1) {
            loadMainImageByFlag(alternating, 4);
        } else if (currentIndex == 2) {
            loadMainImageByFlag(alternating, 8);
        } else if (currentIndex == 3) {
            loadMainImageByFlag(alternating, 11);
        } else if (currentIndex == 4) {
            loadMainImageByFlag(alternating, 12);
        } else if (currentIndex == 5) {
            loadMainImageByFlag(alternating, 15);
        } else if (currentIndex == 6) {
            loadMainImageByFlag(alternating, 19);
        } else if (currentIndex == 7) {
            loadMainImageByFlag(alternating, 24);
        } else if (currentIndex == 8) {
            loadMainImageByFlag(alternating, 1);
        }

        currentIndex++;
        if (currentIndex == 9) {
            currentIndex = 1;
            alternating = !alternating;
        }
    }

    @Override
    public int getNegativeTextColor() {
        // Alpha 0x44 is 68 of 255, about 27% opaque.
        return 0x44FFFFFF;  // translucent white
    }
}
