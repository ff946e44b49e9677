package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * Colour resource ids.
 */
public abstract class ColorRes {
    public static int today_color = R.color.today_color;
    public static int today_color_alpha = R.color.today_color_alpha;
    public static int color_primary = R.color.color_primary;
    public static int tint_color = R.color.tint_color;
    public static int chart_line_high_temperature_color = R.color.chart_line_high_temperature_color;
}
