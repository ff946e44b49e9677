/*
 * Opens the tips screen for a tapped weather detail when the interstitial closes: uvTips goes to
 * UVTipsActivity, and every other id goes to TipsActivity with the "INDEX" extra taken from
 * TipsActivity.getTipIndex.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;
import unnamed.ViewIds;

class InterstitialClosedAction extends AdActivity.h {
    final int tipsId;
    final CurrentWeatherActivity activity;

    InterstitialClosedAction(CurrentWeatherActivity activity, int tipsId) {
        // The qualified superclass constructor call makes the given activity the enclosing
        // instance its superclass needs.
        activity.super();
        this.activity = activity;
        this.tipsId = tipsId;
    }

    @Override
    public void onIAdClosed(AdNetwork adNetwork) {
        if (tipsId == ViewIds.uvTips) {
            activity.startActivity(new Intent(activity, UVTipsActivity.class));
        } else {
            activity.startActivity(new Intent(activity,
                    TipsActivity.class).putExtra("INDEX",
                    TipsActivity.getTipIndex(tipsId)));
        }
    }
}
