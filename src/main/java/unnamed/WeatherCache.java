package unnamed;

import android.content.Context;

/**
 * The shown city's current weather icon, time and time zone, which pick every screen's background.
 */
public class WeatherCache {
    public static final WeatherCache shared = new WeatherCache();

    public static int currentCode;
    public static long currentTime = System.currentTimeMillis();
    public static String currentTimezone;

    /**
     * Loads the saved cities, off the main thread at start.
     */
    public void preload(Context context) {
        LocationStore.INSTANCE.load(context);
    }
}
