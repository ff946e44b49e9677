/*
 * Exposes one static setup method that takes a Context and whose body performs no work.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Context;

public class WeatherLoader {

    public static void native_setup(Context context) {
    }
}
