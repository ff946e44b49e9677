/*
 * Shows one explanatory tip (humidity, dew point, pressure, visibility or wind) chosen by an int
 * "INDEX" extra numbered 1 to 5. getTipIndex gives callers that number for a clicked detail view
 * id. onCreate finishes on 0 or values above 5. Otherwise it hides the back button and shows a
 * progress bar until the native ad listener reports either a load or an error. It then fills the
 * label, title and description from three lookups that share the same numbering.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.BannerListener;
import unnamed.ResourceIds;
import unnamed.AdNetwork;
import unnamed.ViewIds;
import unnamed.LayoutResources;

public class TipsActivity extends SuperActivity implements View.OnClickListener {
    private View backButton;
    private View progressBar;
    private int tipIndex = 0;

    /**
     * All three text lookups return "" for numbers outside 1 to 5.
     */
    private CharSequence getTipDescription() {
        if (tipIndex == 1) {    // humidity
            return getText(ResourceIds.label_humidity_desc);
        } else if (tipIndex == 2) {   // dew-point
            return getText(ResourceIds.label_dew_point_desc);
        } else if (tipIndex == 3) {   // pressure
            return getText(ResourceIds.label_pressure_desc);
        } else if (tipIndex == 4) {   // visibility
            return getText(ResourceIds.label_visibility_desc);
        } else if (tipIndex == 5) {   // wind
            return getText(ResourceIds.label_wind_desc);
        }

        return "";
    }

    /**
     * Both wind view ids map to 5. Any other id returns 0, which onCreate treats as missing and
     * finishes.
     */
    public static int getTipIndex(int viewId) {
        int tipIndex = 0;
        if (viewId == ViewIds.humidityTips) {   // humidity
            tipIndex = 1;
        } else if (viewId == ViewIds.dewPointTips) {  // dew-point
            tipIndex = 2;
        } else if (viewId == ViewIds.windDirectTips
                || viewId == ViewIds.windSpeedTips) {  // wind
            tipIndex = 5;
        } else if (viewId == ViewIds.pressureTips) {  // pressure
            tipIndex = 3;
        } else if (viewId == ViewIds.visibilityTips) {    // visibility
            tipIndex = 4;
        }

        return tipIndex;
    }

    private CharSequence getTipTitle() {
        if (tipIndex == 1) {    // humidity
            return getText(ResourceIds.label_humidity_title);
        } else if (tipIndex == 2) {   // dew-point
            return getText(ResourceIds.label_dew_point_title);
        } else if (tipIndex == 3) {   // pressure
            return getText(ResourceIds.label_pressure_title);
        } else if (tipIndex == 4) {   // visibility
            return getText(ResourceIds.label_visibility_title);
        } else if (tipIndex == 5) {   // wind
            return getText(ResourceIds.label_wind_title);
        }

        return "";
    }

    private CharSequence getTipLabel() {
        if (tipIndex == 1) {    // humidity
            return getText(ResourceIds.humidity);
        } else if (tipIndex == 2) {   // dew-point
            return getText(ResourceIds.dew_point);
        } else if (tipIndex == 3) {   // pressure
            return getText(ResourceIds.pressure);
        } else if (tipIndex == 4) {   // visibility
            return getText(ResourceIds.visibility);
        } else if (tipIndex == 5) {   // wind
            // Both wind tips show the wind-speed label, since they share index 5.
            return getText(ResourceIds.wind_speed);
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }

    /**
     * Error and success run the same update, so the back button returns and the spinner hides
     * whatever the ad outcome.
     */
    private final BannerListener adListener = new BannerListener() {
        @Override
        public void onNAdError(AdNetwork clientType, ViewGroup parent, String error) {
            updateAdViews();
        }

        @Override
        public void onNAdLoaded(AdNetwork clientType, ViewGroup parent, Object nativeAd) {
            updateAdViews();
        }

        private void updateAdViews() {
            setVisibility(backButton, View.VISIBLE);
            setVisibility(progressBar, View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // A missing extra reads as 0 and finishes before any layout is inflated.
        tipIndex = intent != null ? intent.getIntExtra("INDEX", 0) : 0;
        if (tipIndex == 0 || tipIndex > 5) {
            finish();
            return;
        }

        setContentView(LayoutResources.activity_tips);

        progressBar = findViewById(ViewIds.progress_bar);
        backButton = findViewById(ViewIds.btn_back);
        backButton.setOnClickListener(this);
        // The on-screen back button stays hidden until an ad callback arrives. Until then the
        // system back press, registered below, is the way out.
        setVisibility(backButton, View.GONE);
        setVisibility(progressBar, View.VISIBLE);

        displayNativeMediumAdToView(findViewById(ViewIds.parent_ad_view), adListener);

        TextView labelText = findViewById(ViewIds.tv_title);
        // The label goes into tv_title, and the tip title goes into tv_short_desc.
        TextView titleText = findViewById(ViewIds.tv_short_desc);
        TextView descText = findViewById(ViewIds.tv_full_desc);
        labelText.setText(getTipLabel());
        titleText.setText(getTipTitle());
        descText.setText(getTipDescription());

        // The back callback is added after the content is set, and the blurred background loads
        // from the cache values at that moment.
        registerBackCallback();
        loadBlurBackground();
    }
}
