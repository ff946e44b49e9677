package com.jaldafen.weather.forecast.live.radar.model;

/**
 * The "no city" row at the top of the city picker; choosing it picks nothing.
 */
public class EmptyCity extends City {

    public static EmptyCity create() {
        return new EmptyCity();
    }
}
