/*
 * Language selection screen. When onStartActivity runs, it opens either the intro or the main
 * screen, carrying over the launch action, fm_data and LOCATION_CITY. A restart goes through
 * SplashActivity in a fresh task.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.langsupport.AppLanguageActivity;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import unnamed.IntentUtils;
import unnamed.LanguageUtils;

public class LanguageActivity extends AppLanguageActivity {

    @Override
    protected boolean isAutoItemSupport() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtils.init(this);
    }

    @Override
    public boolean isIntroScreen() {
        // With show_intro_screen off, which is the default, this reports true, so onStartActivity
        // skips IntroActivity and opens MainActivity.
        if (!getAbTesting("show_intro_screen", false))
            return true;
        return super.isIntroScreen();
    }

    @Override
    protected void onRestartApp() {
        startActivity(new Intent(this, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    protected void onStartActivity() {
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        Bundle notificationData = intent != null ? intent.getBundleExtra("fm_data") : null;
        LocationCity locationCity = (intent != null) ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;

        if (!isIntroScreen()) {
            // The intro gets EXTRA_AD_SHOWED so it can choose between the regular and the forced
            // interstitial.
            startActivity(new Intent(this, IntroActivity.class).setAction(action)
                    .putExtra("fm_data", notificationData)
                    .putExtra("LOCATION_CITY", locationCity)
                    .putExtra("EXTRA_AD_SHOWED", isAdShowed()));
        } else {
            startActivity(new Intent(this, MainActivity.class).setAction(action)
                    .putExtra("fm_data", notificationData)
                    .putExtra("LOCATION_CITY", locationCity));
        }
        finish();
    }
}
