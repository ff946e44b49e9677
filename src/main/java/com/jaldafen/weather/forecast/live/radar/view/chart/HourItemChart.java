/*
 * Draws one cell of an hourly temperature line so that cells placed side by side join into one
 * continuous line. The caller sets the public fields minTemp, maxTemp and the three temperatures,
 * and then has to get the view redrawn, because setting a field does not invalidate it. yOf maps a
 * temperature into the band between the label area at the top and the bottom edge.
 */
package com.jaldafen.weather.forecast.live.radar.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import unnamed.ColorRes;
import unnamed.DensityUtil;
import unnamed.TemperatureFormatter;

/**
 * One hour cell's slice of the temperature line: from the midpoint with the previous hour through
 * this hour's point to the midpoint with the next, scaled to minTemp..maxTemp, with its label.
 * Double.MIN_NORMAL marks a missing neighbour.
 */
public class HourItemChart extends View {
    public int maxTemp, minTemp;
    /**
     * Fields equal to the Double.MIN_NORMAL sentinel count as missing, and they are compared to it
     * with ==.
     */
    public double beforeTemp = Double.MIN_NORMAL, currentTemp = Double.MIN_NORMAL, afterTemp = Double.MIN_NORMAL;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize, dot;

    public HourItemChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = DensityUtil.spToPx(context, 12);
        dot = DensityUtil.dpToPx(context, 3);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.today_color));
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float yOf(double temp) {
        // The top leaves room for the label, 1.5 times the text size, plus the dot radius; the
        // bottom leaves only the dot radius.
        float top = textSize * 1.5f + dot, bottom = getHeight() - dot;
        // The range is at least 1, so equal min and max do not divide by zero. Example: text size
        // 20 px, dot 5 px and height 135 give top 35 and bottom 130, and 25 degrees with min 20
        // and max 30 maps to 130 - 95 × 5 / 10 = 82.5.
        float range = Math.max(1, maxTemp - minTemp);
        return (float) (bottom - (bottom - top) * (temp - minTemp) / range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a current temperature the cell draws nothing, not even its neighbours' segments.
        if (currentTemp == Double.MIN_NORMAL) return;
        float w = getWidth(), cx = w / 2f, cy = yOf(currentTemp);
        if (beforeTemp != Double.MIN_NORMAL) {
            // The segment ends at the edge at the height of the average of the two temperatures,
            // which is where the neighbouring cell's segment ends, so the line meets only if every
            // cell uses the same minTemp and maxTemp.
            canvas.drawLine(0, yOf((beforeTemp + currentTemp) / 2), cx, cy, linePaint);
        }
        if (afterTemp != Double.MIN_NORMAL) {
            canvas.drawLine(cx, cy, w, yOf((currentTemp + afterTemp) / 2), linePaint);
        }
        canvas.drawCircle(cx, cy, dot, linePaint);
        canvas.drawText(TemperatureFormatter.formatTemperature(getContext(), currentTemp), cx, cy - dot * 2, textPaint);
    }
}
