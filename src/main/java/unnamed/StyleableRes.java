/*
 * Static copies of the SunRiseView styleable array and its attribute indices, taken from the
 * generated R class, for reading the view's XML attributes.
 */
package unnamed;

import com.jaldafen.weather.forecast.live.radar.R;

/**
 * Styleable attribute arrays and indices.
 */
public abstract class StyleableRes {
    /**
     * The index fields below are positions in this array, so a TypedArray obtained with it is read
     * with them, e.g. getColor(SunRiseView_sun_circle_color, fallback).
     */
    public static int[] SunRiseView = R.styleable.SunRiseView;
    public static int SunRiseView_sun_circle_bg_color = R.styleable.SunRiseView_sun_circle_bg_color;
    public static int SunRiseView_sun_circle_color = R.styleable.SunRiseView_sun_circle_color;
    public static int SunRiseView_sun_font_color = R.styleable.SunRiseView_sun_font_color;
    public static int SunRiseView_sun_font_size = R.styleable.SunRiseView_sun_font_size;
    public static int SunRiseView_sun_line_beyond_size = R.styleable.SunRiseView_sun_line_beyond_size;
    public static int SunRiseView_sun_progress_width = R.styleable.SunRiseView_sun_progress_width;
    public static int SunRiseView_sun_show_text = R.styleable.SunRiseView_sun_show_text;
}
