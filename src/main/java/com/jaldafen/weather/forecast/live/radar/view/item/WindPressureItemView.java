/*
 * Shows wind direction, wind speed and pressure from one day's wind data. onFinishInflate caches
 * the three text views and makes this view the listener for the header's more action and for the
 * three tip controls. Each such tap is forwarded to the item-click listener with the tapped view,
 * so the listener tells them apart only by that view. bind reacts only to DayWeather items.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;

import unnamed.DayWeather;
import unnamed.WeatherItem;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.CurrentWeather;

public class WindPressureItemView extends WeatherItemView implements View.OnClickListener {
    private TextView windDirectText;
    private TextView windSpeedText;
    private TextView pressureText;

    public WindPressureItemView(Context context) {
        this(context, null);
    }

    public WindPressureItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindPressureItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindPressureItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void updateWind(CurrentWeather wind) {
        Context context = getContext();
        // Returns without changes when the wind data or the context is missing, so the previous
        // text stays.
        if (context == null || wind == null) {
            return;
        }

        windDirectText.setText(TemperatureFormatter.formatWindDirection(context, wind.getWindDegrees(), wind.getWindDirection()));
        windSpeedText.setText(TemperatureFormatter.formatWindSpeed(context, wind.getWindSpeed()));
        pressureText.setText(TemperatureFormatter.formatPressure(context, wind.getPressure()));
    }

    @Override
    protected void bind(WeatherItem data) {
        // Other item types and null are skipped without throwing, so nothing is left for
        // bindSafely to swallow.
        if (data instanceof DayWeather) {
            updateWind(((DayWeather) data).getWind());
        }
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

        windDirectText = findViewById(ViewIds.wind_direct);
        windSpeedText = findViewById(ViewIds.wind_speed);
        pressureText = findViewById(ViewIds.pressure);
        HeaderItemLayout hil = findViewById(ViewIds.hil);
        hil.setMoreOnClick(this);

        // The tip views share this listener with the header, so onClick can tell them apart only
        // through v.
        findViewById(ViewIds.windDirectTips).setOnClickListener(this);
        findViewById(ViewIds.windSpeedTips).setOnClickListener(this);
        findViewById(ViewIds.pressureTips).setOnClickListener(this);
    }
}
