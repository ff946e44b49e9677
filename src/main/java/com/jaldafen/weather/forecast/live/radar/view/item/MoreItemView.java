/*
 * Binds the details card for the current reading: humidity and cloud cover as percentages, the UV
 * description, visibility and dew point. bind reads these from a CurrentWeatherItem. Taps on the
 * header's more action and on the four tip views go to the shared item listener together with the
 * tapped view.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;

import unnamed.CurrentWeather;
import unnamed.CurrentWeatherItem;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherItem;

public class MoreItemView extends WeatherItemView implements View.OnClickListener {
    private TextView cloudOverText, dewPointText;
    private TextView humidityText, uviText, visibilityText;

    public MoreItemView(Context context) {
        this(context, null);
    }

    public MoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MoreItemView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        humidityText = findViewById(ViewIds.humidity);
        uviText = findViewById(ViewIds.uvi_level);
        visibilityText = findViewById(ViewIds.visibility);
        dewPointText = findViewById(ViewIds.dew_point);
        cloudOverText = findViewById(ViewIds.cloud_over);

        ((HeaderItemLayout) findViewById(ViewIds.hil)).setMoreOnClick(this);
        findViewById(ViewIds.humidityTips).setOnClickListener(this);
        findViewById(ViewIds.uvTips).setOnClickListener(this);
        findViewById(ViewIds.visibilityTips).setOnClickListener(this);
        findViewById(ViewIds.dewPointTips).setOnClickListener(this);
    }

    @Override
    protected void bind(@NonNull WeatherItem item) {
        if (item instanceof CurrentWeatherItem) {
            bindDetails(((CurrentWeatherItem) item).getCurrent());
        }
    }

    /**
     * Returns early when there is no context or reading, leaving the previous text. A humidity of
     * 65 shows as 65%. Any exception is caught and ignored, so fields set before it keep their new
     * text and later fields keep their old text.
     */
    private void bindDetails(CurrentWeather current) {
        Context context = getContext();
        if (context == null || current == null) return;
        try {
            humidityText.setText(current.getHumidity() + "%");
            uviText.setText(current.getUvDescription());
            visibilityText.setText(TemperatureFormatter.formatVisibility(context, current.getVisibility()));
            dewPointText.setText(TemperatureFormatter.formatTemperature(context, current.getDewPoint()));
            cloudOverText.setText(current.getCloudCover() + "%");
        } catch (Throwable e) {
        }
    }

    /**
     * The listener tells the more action and the four tip views apart by the id of the forwarded
     * view.
     */
    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemChildClick(this, view);
        }
    }
}
