/*
 * A text view that shows an AQI value as its number, or a dash when there is no reading.
 */
package com.jaldafen.weather.forecast.live.radar.view.aqi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The AQI number, "-" without a reading.
 */
public class AqiTextView extends AppCompatTextView {

    public AqiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAqi(int aqi) {
        // Any negative value shows the dash, not only -1; 0 shows "0".
        setText(aqi < 0 ? "-" : String.valueOf(aqi));
    }
}
