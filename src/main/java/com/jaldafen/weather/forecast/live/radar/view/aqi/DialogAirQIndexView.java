/*
 * A view that draws a fixed six-colour scale along its lower half and places a white dot above the
 * segment of the current level. setAqi stores the level from AqiHelper and asks for a redraw.
 */
package com.jaldafen.weather.forecast.live.radar.view.aqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AqiHelper;

/**
 * The six AQI levels as coloured segments, with a white marker over the reading's level.
 */
public class DialogAirQIndexView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level = -1;

    public DialogAirQIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAqi(int pollutant, int value) {
        // A level of -1, meaning no reading or an unknown pollutant, hides the dot.
        level = AqiHelper.getLevel(pollutant, value);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each segment is one sixth of the width: with a width of 600 each is 100 wide, and level
        // 2 puts the dot at x 250, centred a quarter of the way down, with a radius of one sixth
        // of the height.
        float w = getWidth() / 6f, h = getHeight(), top = h / 2;
        for (int i = 0; i < 6; i++) {
            paint.setColor(AqiColors.getLevelColor(i));
            canvas.drawRect(i * w, top, (i + 1) * w, h, paint);
        }
        if (level >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle((level + 0.5f) * w, top / 2, top / 3, paint);
        }
    }
}
