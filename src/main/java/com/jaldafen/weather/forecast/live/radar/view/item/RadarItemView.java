/*
 * A list card item that forwards taps on its "more" control and on the header layout's more action
 * to the shared item-click listener as child clicks, passing itself and the tapped view. It binds
 * no data, so the base class's empty bind applies.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;

import unnamed.ViewIds;

public class RadarItemView extends WeatherItemView implements View.OnClickListener {
    public RadarItemView(Context context) {
        this(context, null);
    }

    public RadarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        // Both ids must be present in the inflated layout; a missing view would make these calls
        // throw during inflation.
        findViewById(ViewIds.more).setOnClickListener(this);
        HeaderItemLayout hil = findViewById(ViewIds.hil);
        hil.setMoreOnClick(this);
    }
}
