/*
 * Sends the user from the intro to the main screen once the forced interstitial closes.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;

class ForceInterstitialCloseListener extends AdActivity.h {
    final IntroActivity introActivity;

    ForceInterstitialCloseListener(IntroActivity introActivity) {
        // The inherited inner class needs an enclosing activity, so the super call is qualified.
        introActivity.super();
        this.introActivity = introActivity;
    }

    @Override
    public void onIAdClosed(AdNetwork network) {
        introActivity.openMainScreen();
    }
}
