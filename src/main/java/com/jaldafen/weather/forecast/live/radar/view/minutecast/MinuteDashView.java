/*
 * Draws the background grid for a per-minute strip: two dashed horizontal guide lines, a solid
 * baseline, a vertical cursor line at the scroll offset, and a dashed marker with a time label at
 * each half-hour. Each minute takes stepWidth pixels, and the drawn content extends past the view
 * width so it can scroll. setStartEpochDateTime supplies the first minute and the label format and
 * triggers a redraw. Until it is called with a positive time, no labels are drawn. In
 * right-to-left layouts the x positions are mirrored from the right edge.
 */
package com.jaldafen.weather.forecast.live.radar.view.minutecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Locale;

import unnamed.DensityUtil;
import unnamed.LocaleUtils;
import unnamed.TemperatureFormatter;

public class MinuteDashView extends View {
    private long startEpochTime;
    private String timeFormat;
    private final Rect textBounds = new Rect();
    private final Paint textPaint;
    private final Paint strokePaint;
    private final Paint dashPaint;
    private final float stepWidth;
    private final float textPadding;
    private final boolean isRtl;

    public MinuteDashView(@NonNull Context context) {
        this(context, null);
    }

    public MinuteDashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteDashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics metrics = DensityUtil.getMetrics(context);
        // Falls back to the resource display metrics when the helper returns none.
        if (metrics == null) {
            metrics = context.getResources().getDisplayMetrics();
        }

        float dashLength = DensityUtil.dpToPx(5, metrics);
        float dashGap = DensityUtil.dpToPx(5, metrics);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(0x40FFFFFF);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(DensityUtil.dpToPx(1, metrics));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(0x40FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(1, metrics));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0x40FFFFFF);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(DensityUtil.spToPx(10, metrics));
        stepWidth = DensityUtil.dpToPx(10, metrics);
        textPadding = DensityUtil.dpToPx(4, metrics);
        // Direction is read from the default locale once, at construction, and is not updated
        // later.
        isRtl = LocaleUtils.getLayoutDirection(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        // Software layer so the dash path effect is rendered
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Uses the default Calendar time zone, so labels fall where that zone's minute is 0 or 30.
     */
    private boolean isHalfHourMark(long epochTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochTime);
        return (calendar.get(Calendar.MINUTE) % 30) == 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        // Adds 119 steps to those that fill the width; e.g. width 300px with stepWidth 30px gives
        // 119 + 10 = 129 segments and 3870px of content.
        int segmentCount = 119 + (int) Math.ceil(width / stepWidth);
        float contentWidth = segmentCount * stepWidth;

        float height = getHeight();
        float upperLineY = height * 0.75F;
        // This is 0.15 + 0.05 of the height, about 0.2; with height 100 the two guide lines sit at
        // y 75 and y 20.
        float lowerLineY = height * 0.15F + (height * 0.050000012F);

        // In RTL the lines run from the right edge to a negative x, so they reach leftward past
        // the view by the content width.
        float endDx = isRtl ? -(contentWidth + width) : contentWidth;
        canvas.drawLine(isRtl ? width : 0, upperLineY, endDx, upperLineY, dashPaint);
        canvas.drawLine(isRtl ? width : 0, lowerLineY, endDx, lowerLineY, dashPaint);

        // Offsetting by half the stroke width keeps the baseline and cursor fully inside the view
        // rather than half-clipped at the edge.
        float strokeHalfWidth = strokePaint.getStrokeWidth() / 2.0F;
        canvas.drawLine(isRtl ? width : 0, height - strokeHalfWidth, endDx, height - strokeHalfWidth, strokePaint);

        // Adding the scroll offset keeps the cursor at the visible start edge while the content is
        // scrolled.
        float cursorX = isRtl ? width - strokeHalfWidth + getScrollX() : getScrollX() + strokeHalfWidth;
        canvas.drawLine(cursorX, 0, cursorX, height, strokePaint);

        if (startEpochTime > 0) {
            for (int i = 0; i < segmentCount; i++) {
                // Minute i is startEpochTime plus i minutes; the long literal keeps the product in
                // long arithmetic.
                long epochTime = startEpochTime + i * 60000L;
                if (isHalfHourMark(epochTime)) {
                    String timeText = TemperatureFormatter.formatTimeLabel(getContext(), epochTime, timeFormat);
                    textPaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
                    // The marker sits at the end of minute i's step, pulled back by textPadding;
                    // e.g. stepWidth 30, padding 12 and half stroke 1.5 at i 4 give 30 * 5 - 12 +
                    // 1.5 = 139.5.
                    float xPos = stepWidth * (i + 1) - textPadding + strokeHalfWidth;
                    xPos = isRtl ? width - xPos : xPos;
                    // The marker runs from just below the label to 90% of the height; in RTL the
                    // label is shifted left by its width so it ends at the marker.
                    canvas.drawLine(xPos, textBounds.height() + textPadding, xPos, height * 0.9F, dashPaint);
                    canvas.drawText(timeText, isRtl ? xPos - textBounds.width() : xPos, textBounds.height(), textPaint);
                }
            }
        }
    }

    public void setStartEpochDateTime(long startEpochTime, String timeFormat) {
        this.startEpochTime = startEpochTime;
        this.timeFormat = timeFormat;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }
}
