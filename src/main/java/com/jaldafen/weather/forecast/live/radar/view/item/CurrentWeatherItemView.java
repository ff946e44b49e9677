/*
 * Binds the current-conditions card of the weather list: temperature, feels-like, summary and an
 * animated icon from the current reading, the day's high and low, and an optional short-term
 * forecast line. bind takes these three parts from a CurrentWeatherItem and applies each one only
 * when it is present. Taps on the icon, the temperature or the forecast line go to the shared item
 * listener together with the tapped view.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import unnamed.CurrentWeather;
import unnamed.CurrentWeatherItem;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherAnimations;
import unnamed.WeatherItem;

public class CurrentWeatherItemView extends WeatherItemView implements View.OnClickListener {
    private TextView feelTempText, temperatureText, weatherTitle, minuteCastText;
    private TextView minTempText, maxTempText;
    private LottieAnimationView weatherIcon;

    public CurrentWeatherItemView(Context context) {
        this(context, null);
    }

    public CurrentWeatherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrentWeatherItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CurrentWeatherItemView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // Only these three views get the click listener, so they are the only views onClick ever
        // receives.
        super.onFinishInflate();

        temperatureText = findViewById(ViewIds.temperature);
        weatherIcon = findViewById(ViewIds.weather_icon);
        weatherTitle = findViewById(ViewIds.weather_title);
        maxTempText = findViewById(ViewIds.current_max_temp);
        minTempText = findViewById(ViewIds.current_min_temp);
        feelTempText = findViewById(ViewIds.current_feel_temp);
        minuteCastText = findViewById(ViewIds.tv_minute_cast);
        weatherIcon.setOnClickListener(this);
        temperatureText.setOnClickListener(this);
        minuteCastText.setOnClickListener(this);
    }

    @Override
    protected void bind(@NonNull WeatherItem item) {
        if (item instanceof CurrentWeatherItem) {
            CurrentWeatherItem currentWeatherItem = (CurrentWeatherItem) item;
            bindWeather(currentWeatherItem.getCurrent(),
                    currentWeatherItem.getSunTimes(), currentWeatherItem.getMinuteCast());
        }
    }

    /**
     * A null part is skipped and leaves whatever an earlier bind showed. Only the forecast line is
     * hidden explicitly, when its text is null or empty. The icon animation is set and restarted
     * on every bind that has a current reading.
     */
    private void bindWeather(CurrentWeather current, SunTimes sunTimes, String castText) {
        Context context = getContext();

        if (sunTimes != null) {
            minTempText.setText(TemperatureFormatter.formatTemperature(context, sunTimes.getMinTemp()));
            maxTempText.setText(TemperatureFormatter.formatTemperature(context, sunTimes.getMaxTemp()));
        }
        if (current != null) {
            temperatureText.setText(TemperatureFormatter.formatTemperature(context, current.getTemperature()));
            feelTempText.setText(TemperatureFormatter.formatTemperature(context, current.getRealFeel()));
            weatherTitle.setText(current.getSummary());
            weatherIcon.setAnimation(WeatherAnimations.getAnimationRes(current.getIconCode()));
            weatherIcon.playAnimation();
        }
        if (TextUtils.isEmpty(castText)) {
            setViewVisibility(minuteCastText, View.GONE);
        } else {
            minuteCastText.setText(castText);
            setViewVisibility(minuteCastText, View.VISIBLE);
        }
    }

    /**
     * The listener tells the three targets apart by the id of the forwarded view; without a
     * listener the tap is dropped.
     */
    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemChildClick(this, view);
        }
    }
}
