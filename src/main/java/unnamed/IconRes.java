/*
 * Exposes drawable resource ids from the generated R class as static fields, so other code can
 * name icons through this class. Each field is read from R.drawable when the class initializes.
 * The fields are not final, so assigning one changes that icon for every later reader in the
 * process.
 */
package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * Drawable resource ids.
 */
public abstract class IconRes {
    public static int ic_notification_white_24dp = R.drawable.ic_notification_white_24dp;
    public static int ic_sunny_day = R.drawable.ic_sunny_day;
    public static int ic_sunny_night = R.drawable.ic_sunny_night;
    public static int ic_sunset = R.drawable.ic_sunset;
    /**
     * Icons for the daily forecast details: max and min temperature, and moon and sun rise and
     * set.
     */
    public static int vector_days_max_temperature = R.drawable.vector_days_max_temperature;
    public static int vector_days_min_temperature = R.drawable.vector_days_min_temperature;
    public static int vector_days_moonrise = R.drawable.vector_days_moonrise;
    public static int vector_days_moonset = R.drawable.vector_days_moonset;
    public static int vector_days_sunrise = R.drawable.vector_days_sunrise;
    public static int vector_days_sunset = R.drawable.vector_days_sunset;
    /**
     * Icons for the hourly detail rows, one for each measured value: cloud ceiling and cover, dew
     * point, feel temperature, humidity, ice, rain and snow amounts and chances, UV, visibility,
     * wet bulb temperature and wind.
     */
    public static int vector_hours_cloud_ceiling = R.drawable.vector_hours_cloud_ceiling;
    public static int vector_hours_cloud_over = R.drawable.vector_hours_cloud_over;
    public static int vector_hours_dew_point = R.drawable.vector_hours_dew_point;
    public static int vector_hours_feel_temperature = R.drawable.vector_hours_feel_temperature;
    public static int vector_hours_humidity = R.drawable.vector_hours_humidity;
    public static int vector_hours_ice = R.drawable.vector_hours_ice;
    public static int vector_hours_ice_probability = R.drawable.vector_hours_ice_probability;
    public static int vector_hours_rain = R.drawable.vector_hours_rain;
    public static int vector_hours_rain_probability = R.drawable.vector_hours_rain_probability;
    public static int vector_hours_snow = R.drawable.vector_hours_snow;
    public static int vector_hours_snow_probability = R.drawable.vector_hours_snow_probability;
    public static int vector_hours_uitraviolet = R.drawable.vector_hours_uitraviolet;
    public static int vector_hours_uitraviolet_description = R.drawable.vector_hours_uitraviolet_description;
    public static int vector_hours_visibility = R.drawable.vector_hours_visibility;
    public static int vector_hours_wet_bulb_temperature = R.drawable.vector_hours_wet_bulb_temperature;
    public static int vector_hours_wind_direct = R.drawable.vector_hours_wind_direct;
    public static int vector_hours_wind_gust = R.drawable.vector_hours_wind_gust;
    public static int vector_hours_wind_speed = R.drawable.vector_hours_wind_speed;
    public static int vector_pressure = R.drawable.vector_pressure;
    /**
     * Images named after widget sizes, one field for each size.
     */
    public static int widget2x1_img = R.drawable.widget2x1_img;
    public static int widget4x1_img = R.drawable.widget4x1_img;
    public static int widget4x2_img = R.drawable.widget4x2_img;
    public static int widget4x3_img = R.drawable.widget4x3_img;
    /**
     * Numbered tip images 01 to 04; code that picks one by index must stay within these four.
     */
    public static int widget_tips_01 = R.drawable.widget_tips_01;
    public static int widget_tips_02 = R.drawable.widget_tips_02;
    public static int widget_tips_03 = R.drawable.widget_tips_03;
    public static int widget_tips_04 = R.drawable.widget_tips_04;
}
