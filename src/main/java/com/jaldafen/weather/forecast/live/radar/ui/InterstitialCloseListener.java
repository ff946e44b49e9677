/*
 * Opens the main screen once the regular interstitial on the last intro slide closes.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;

class InterstitialCloseListener extends AdActivity.h {
    final IntroActivity introActivity;

    InterstitialCloseListener(IntroActivity introActivity) {
        // The inherited inner class needs an enclosing activity, so the super call is qualified.
        introActivity.super();
        this.introActivity = introActivity;
    }

    @Override
    public void onIAdClosed(AdNetwork network) {
        introActivity.openMainScreen();
    }
}
