/*
 * Picks a background by testing code ranges in a fixed order, so the first matching test wins.
 */
package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * The screen background for a weather icon code (AccuWeather numbering) by day or night.
 */
public abstract class WeatherBackgrounds {
    public static int getBackground(int iconCode, boolean day) {
        if (iconCode == 11) {
            return R.drawable.bg_fog;
        }
        // Codes 15–17 also fall in the rain range 12–18, so this storm test must stay before the
        // rain test.
        if (iconCode >= 15 && iconCode <= 17 || iconCode == 41 || iconCode == 42) {
            return R.drawable.bg_storm;
        }
        if (iconCode >= 12 && iconCode <= 18 || iconCode == 39 || iconCode == 40) {
            return day ? R.drawable.bg_rain_day : R.drawable.bg_rain_night;
        }
        if (iconCode >= 19 && iconCode <= 29 || iconCode == 43 || iconCode == 44) {
            return day ? R.drawable.bg_snow_day : R.drawable.bg_snow_night;
        }
        if (iconCode >= 6 && iconCode <= 8 || iconCode == 38) {
            return day ? R.drawable.bg_cloudy_day : R.drawable.bg_cloudy_night;
        }
        // Every other code, including unknown ones, gets the clear background.
        return day ? R.drawable.bg_clear_day : R.drawable.bg_clear_night;
    }
}
