/*
 * Shows sunrise, sunset, moonrise and moonset times and the moon phase for one day.
 * onFinishInflate caches the child views once the layout is inflated. The base class posts setData
 * to the view's queue and calls bind, which casts the item to DayWeather and fills those views
 * from its SunTimes. Taps on the header's more action are forwarded to the item-click listener as
 * child clicks.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldafen.weather.forecast.live.radar.view.sun_moon.SunView;
import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;

import unnamed.DayWeather;
import unnamed.WeatherItem;
import unnamed.MoonPhaseUtils;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;

public class SunRiseItemView extends WeatherItemView implements View.OnClickListener {
    private SunView sunView;
    private TextView sunriseText;
    private TextView sunsetText;
    private TextView moonriseText;
    private TextView moonsetText;
    private ImageView moonPhaseIcon;
    private TextView moonPhaseText;

    public SunRiseItemView(Context context) {
        this(context, null);
    }

    public SunRiseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunRiseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SunRiseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns without changes when the day, its sun times or the context is absent, so the views
     * keep their previous text. Any exception while filling views is swallowed, so a failure
     * partway leaves the earlier fields updated and the later ones stale.
     */
    private void updateSunMoon(DayWeather dayWeather) {
        SunTimes stats = dayWeather != null ? dayWeather.getSunTimes() : null;
        Context context = getContext();
        if (context == null || stats == null) {
            return;
        }
        try {
            sunView.setSmoothTimes(stats);
            // All four times are formatted with the time zone carried in SunTimes rather than the
            // device zone.
            sunriseText.setText(TemperatureFormatter.formatTime(context, stats.getSunrise(), stats.getTimeZone()));
            sunsetText.setText(TemperatureFormatter.formatTime(context, stats.getSunset(), stats.getTimeZone()));
            moonriseText.setText(TemperatureFormatter.formatTime(context, stats.getMoonRise(), stats.getTimeZone()));
            moonsetText.setText(TemperatureFormatter.formatTime(context, stats.getMoonSet(), stats.getTimeZone()));

            // Icon and title are both derived from the same moon phase value, so they always
            // match.
            moonPhaseIcon.setImageResource(MoonPhaseUtils.getIcon(stats.getMoonPhase()));
            moonPhaseText.setText(MoonPhaseUtils.getTitle(stats.getMoonPhase()));
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void bind(WeatherItem data) {
        // A non-DayWeather item makes this cast throw, and bindSafely in the base class swallows
        // it. A null item passes the cast and updateSunMoon ignores it.
        updateSunMoon((DayWeather) data);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemChildClick(this, v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once here. A bind before inflation finishes would meet null fields,
        // and the try block in updateSunMoon would hide that.
        sunView = findViewById(ViewIds.sun_view);
        sunriseText = findViewById(ViewIds.text_sunrise);
        sunsetText = findViewById(ViewIds.text_sunset);
        moonriseText = findViewById(ViewIds.text_moonrise);
        moonsetText = findViewById(ViewIds.text_moonset);
        moonPhaseIcon = findViewById(ViewIds.iv_moon_phase);
        moonPhaseText = findViewById(ViewIds.tv_moon_phase);
        HeaderItemLayout hil = findViewById(ViewIds.hil);
        hil.setMoreOnClick(this);
    }
}
