package com.jaldafen.weather.forecast.live.radar.view.aqi;

import android.content.Context;

import unnamed.AqiHelper;

/**
 * Colours of the AQI levels, dark enough for white text.
 */
public abstract class AqiColors {
    private static final int[] COLORS = {0xFF2E7D32, 0xFF9E7C00, 0xFFE65100, 0xFFC62828, 0xFF6A1B9A, 0xFF7E0023};
    private static final int NONE = 0xFF546E7A;

    public static int getColor(Context context, int aqi) {
        return getLevelColor(AqiHelper.getLevel(-1, aqi));
    }

    /** Grey for level -1 (no reading). */
    public static int getLevelColor(int level) {
        return level < 0 ? NONE : COLORS[level];
    }
}
