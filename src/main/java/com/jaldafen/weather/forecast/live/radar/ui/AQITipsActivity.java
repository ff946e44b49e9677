/*
 * Shows a fixed air-quality tips screen, built in onCreate from the dialog_aqi_tips layout, with a
 * native medium ad placed in parent_ad_view and a back callback registered last; the back button
 * routes through onClick, which ignores clicks from any other view.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.mad.widget.FrameAdLayout;

import unnamed.LayoutResources;
import unnamed.ViewIds;

public class AQITipsActivity extends SuperActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.dialog_aqi_tips);

        findViewById(ViewIds.btn_back).setOnClickListener(this);

        FrameAdLayout frameAdLayout = findViewById(ViewIds.parent_ad_view);
        displayNativeMediumAdToView(frameAdLayout);

        registerBackCallback();
    }

}
