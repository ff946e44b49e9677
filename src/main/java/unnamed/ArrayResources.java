/*
 * Holds three array resource ids from the app's R class in static fields that other code reads.
 */
package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * Array resource ids.
 */
public abstract class ArrayResources {
    public static int auto_refresh_name = R.array.auto_refresh_name;
    public static int auto_refresh_value = R.array.auto_refresh_value;
    public static int air_quality_name = R.array.air_quality_name;
}
