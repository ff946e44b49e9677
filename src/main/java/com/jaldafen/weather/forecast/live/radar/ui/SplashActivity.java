/*
 * Shows a splash screen and then leaves it for the language, intro or main screen. initContentView
 * sets up the layout, hides the Lottie icon and fades in the loading view. When the fade ends, the
 * icon is shown and a new thread preloads WeatherCache. postSync then hands control back to call
 * f1. c1 reads the action, the "fm_data" bundle and the LOCATION_CITY parcel from the launching
 * intent, forwards all three to the chosen next screen and finishes the splash. attachBaseContext
 * applies any saved language to the context before resources are read.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.SplashOpenAdActivity;
import androidx.appcompat.app.langsupport.AppLanguageActivity;
import androidx.appcompat.app.langsupport.AppLanguageUtil;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.airbnb.lottie.LottieAnimationView;

import java.util.Arrays;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.IntentUtils;
import unnamed.ScreenUtils;
import unnamed.WeatherCache;
import unnamed.AdNetwork;
import unnamed.ViewIds;
import unnamed.LayoutResources;

public class SplashActivity extends SplashOpenAdActivity {

    @Override
    protected boolean S0() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When a language has been saved, the base context is replaced by one carrying that locale
        // before super receives it, so every resource this activity loads resolves in that
        // language.
        if (AppLanguageUtil.isLanguage(newBase)) {
            super.attachBaseContext(AppLanguageUtil.applyNewLocale(newBase, AppLanguageUtil.getLanguage(newBase)));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onBackPressed() {
        // back press is ignored on the splash screen
    }

    // leaves the splash screen for the language, intro or main screen
    @Override
    protected void c1() {
        // This runs before the isLanguage check below, so whatever disableLanguage changes is
        // already seen when the next screen is chosen.
        if (isLanguageFrequency()) {
            AppLanguageUtil.disableLanguage(this);
        }

        Intent intent = getIntent();
        // Each value falls back to null when there is no intent, and those nulls are forwarded
        // unchanged through putExtra.
        String action = intent != null ? intent.getAction() : null;
        Bundle fmData = intent != null ? intent.getBundleExtra("fm_data") : null;
        LocationCity locationCity = intent != null ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;

        // With a saved language, the language screen is skipped and only intro versus main is
        // decided.
        if (AppLanguageUtil.isLanguage(this)) {
            // no need show language since it existing
            if (!isIntroScreen()) {
                // Only the intro receives EXTRA_AD_SHOWED; the main-screen intents carry just the
                // action, bundle and city.
                startActivity(new Intent(this, IntroActivity.class).setAction(action)
                        .putExtra("fm_data", fmData)
                        .putExtra("LOCATION_CITY", locationCity)
                        .putExtra("EXTRA_AD_SHOWED", isAdShowed())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            } else {
                startActivity(new Intent(this, MainActivity.class).setAction(action)
                        .putExtra("fm_data", fmData)
                        .putExtra("LOCATION_CITY", locationCity)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        } else {    // no language, so show it
            // When the language test is active, startActivityLanguage opens the language screen
            // and is given the ad-shown state alongside the intent. Otherwise the same
            // intro-or-main choice as above is made.
            if (isLanguageABTesting(false)) {
                AppLanguageActivity.startActivityLanguage(this,
                        new Intent(this, LanguageActivity.class).setAction(action)
                                .putExtra("fm_data", fmData)
                                .putExtra("LOCATION_CITY", locationCity),
                        isAdShowed());
            } else {
                if (!isIntroScreen()) {
                    startActivity(new Intent(this, IntroActivity.class).setAction(action)
                            .putExtra("fm_data", fmData)
                            .putExtra("LOCATION_CITY", locationCity)
                            .putExtra("EXTRA_AD_SHOWED", isAdShowed())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else {
                    startActivity(new Intent(this, MainActivity.class).setAction(action)
                            .putExtra("fm_data", fmData)
                            .putExtra("LOCATION_CITY", locationCity)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }
        // This is reached after whichever of the four starts ran, so the splash is removed from
        // the back stack in every path.
        finish();
    }

    @Override
    protected List getDefaultPriorityNative() {
        // These are the native ad networks in default priority order, first to last.
        return Arrays.asList(AdNetwork.ADM, AdNetwork.PANGLE, AdNetwork.MAD);
    }

    @Override
    protected void initAdInstance() {
        super.initAdInstance();
    }

    @Override
    protected void initContentView() {
        setContentView(LayoutResources.activity_splash);
        // Immersive mode is applied after setContentView so that it acts on the inflated window
        // content.
        ScreenUtils.applyImmersive(this);

        ((TextView) findViewById(ViewIds.tv_app_name)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/orkney.ttf"));
        LottieAnimationView iconView = findViewById(ViewIds.icon);
        iconView.setAnimation("weather/icon_mostly_sunny_splash.json");
        // The icon stays invisible until the fade below finishes, so it never appears over a
        // half-transparent loading view.
        iconView.setVisibility(View.INVISIBLE);

        View loadingView = findViewById(ViewIds.splash_view);
        loadingView.setAlpha(0);
        // After the 150 ms start delay and the 1000 ms fade, the end listener fires roughly 1150
        // ms after this call. Only then does background work begin.
        loadingView.animate().alpha(1).setStartDelay(150).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // do not start background when activity is destroyed
                if (!ActivityUtils.isAlive(SplashActivity.this)) {
                    return;
                }
                setVisibility(iconView, View.VISIBLE);
                startBackgroundInit();
            }
        });
    }

    @Override
    public boolean isIntroScreen() {
        // The flag's default is false, so intro is reported as already done unless the A/B value
        // turns it on; only then does the inherited check decide.
        if (!getAbTesting("show_intro_screen", false)) {
            return true;
        }
        return super.isIntroScreen();
    }

    protected void startBackgroundInit() {
        // The preload runs on a plain new thread, off the main thread, so disk or cache work does
        // not block the animation.
        new Thread(this::initThenFinish).start();
    }

    private void initThenFinish() {
        WeatherCache.shared.preload(this);

        // finishSplash is queued only after preload returns, so f1 never runs before the cache is
        // filled.
        postSync(this::finishSplash);
    }

    private void finishSplash() {
        f1();
    }
}
