/*
 * Shows the UV tips screen with a medium native ad, and keeps the back button hidden until that ad
 * request resolves. onCreate hides the back button, shows the progress bar and passes adListener
 * when requesting the ad. Both the error callback and the loaded callback swap the two views back,
 * so the button always returns whichever way the request ends. Tapping the back button finishes
 * the activity.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.widget.FrameAdLayout;

import unnamed.AdNetwork;
import unnamed.BannerListener;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class UVTipsActivity extends SuperActivity implements View.OnClickListener {

    private View backButton;
    private View progressBar;

    private final BannerListener adListener = new BannerListener() {

        // Both callbacks share this helper, so a failed ad leaves the screen in the same state as
        // a loaded one and the user is never left without the back button.
        private void showAdLoadedState() {
            setVisibility(backButton, View.VISIBLE);
            setVisibility(progressBar, View.GONE);
        }

        @Override
        public void onNAdError(AdNetwork adNetwork, ViewGroup viewGroup, String s) {
            showAdLoadedState();
        }

        @Override
        public void onNAdLoaded(AdNetwork adNetwork, ViewGroup viewGroup, Object object) {
            showAdLoadedState();
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_uv_tips);
        progressBar = findViewById(ViewIds.progress_bar);
        backButton = findViewById(ViewIds.btn_back);
        backButton.setOnClickListener(this);
        // The initial state is reversed here and restored only by adListener, which is why the ad
        // request comes after this line.
        setVisibility(backButton, View.GONE);
        setVisibility(progressBar, View.VISIBLE);
        FrameAdLayout container = findViewById(ViewIds.parent_ad_view);
        displayNativeMediumAdToView(container, adListener);
        registerBackCallback();
        loadBlurBackground();
    }
}
