/*
 * Application class that returns the launcher icon from a(), applies a saved app language to the
 * base context and gives WorkManager a default configuration.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Context;

import androidx.appcompat.app.AdApplication;
import androidx.appcompat.app.langsupport.AppLanguageUtil;
import androidx.work.Configuration;

import unnamed.MipmapResources;

public class MyApplication extends AdApplication implements Configuration.Provider {
    @Override
    public int a() {
        return MipmapResources.ic_launcher;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // When a language is chosen, the base context is replaced by one carrying that locale
        // before super receives it, so resources resolve in that language from the start.
        if (AppLanguageUtil.isLanguage(base)) {
            base = AppLanguageUtil.applyNewLocale(base, AppLanguageUtil.getLanguage(base));
            super.attachBaseContext(base);
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** WorkManager starts on first use with this (the manifest has no WorkManager initializer). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
