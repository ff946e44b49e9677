/*
 * Draws one vertical gradient bar whose height is a fraction of the view, with a white dot above
 * it when selected. onLayout records the size and sets the radius to half the width.
 * setGradientColors builds the shader from a fraction and two colors, deferring through post while
 * no size is known. onDraw paints the bar from the computed top down to the bottom, and skips the
 * bar until a shader exists.
 */
package com.jaldafen.weather.forecast.live.radar.view.minutecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class MinuteItemView extends View {
    private float radius;
    private float height;
    private float width;
    /**
     * Share of the height the bar fills, clamped to at most 1; it starts at 1.
     */
    private float fraction;
    private Paint gradientPaint;
    private Paint dotPaint;
    private boolean selected;

    public MinuteItemView(Context context) {
        this(context, null);
    }

    public MinuteItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public MinuteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        initPaints();
    }

    private void initPaints() {
        fraction = 1.0F;
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);
    }

    /**
     * Target of the posted retry; if layout has still not set a size by then, applyGradient
     * returns and the colors are dropped.
     */
    private void applyGradientDeferred(float fraction, @ColorInt int startColor, @ColorInt int endColor) {
        applyGradient(fraction, startColor, endColor);
    }

    /**
     * Clamps the fraction to 1 and replaces zero or negative values with 0.1 and fixed faint
     * colors. The gradient runs from the bottom-left to the bar top at the right edge; e.g. height
     * 100, width 8 (radius 4) and fraction 0.5 give endY 54.
     */
    private void applyGradient(float fraction, @ColorInt int startColor, @ColorInt int endColor) {
        if (width <= 0 || height <= 0) {
            return;
        }

        try {
            if (gradientPaint != null) {
                this.fraction = Math.min(fraction, 1.0F);
                if (this.fraction <= 0.0F) {
                    // Empty value: show a short, faint bar instead
                    this.fraction = 0.1F;
                    startColor = 0x10FFFFFF;
                    endColor = 0x30FFFFFF;
                }
                float endY = height * (1.0F - this.fraction) + radius;
                LinearGradient shader = new LinearGradient(0, height, width, endY, startColor, endColor, Shader.TileMode.MIRROR);
                gradientPaint.setShader(shader);
            }
            postInvalidate();
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width <= 0 || height <= 0) {
            return;
        }

        try {
            // The dot's center sits two radii above the bar top; e.g. height 100, radius 4 and
            // fraction 0.5 give a top of 54 and a dot center at y 46.
            float animatedTop = height * (1.0F - fraction) + radius;
            if (selected) {
                canvas.drawCircle(width / 2.0F, animatedTop - radius * 2.0F, radius, dotPaint);
            }
            // Without a shader setGradientColors has not taken effect yet, so only the dot can
            // show.
            if (gradientPaint.getShader() != null) {
                canvas.drawRect(0, animatedTop, width, height, gradientPaint);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size updates only when bounds change; before the first layout, width and height are
        // 0 and drawing is skipped.
        if (changed) {
            width = right - left;
            height = bottom - top;
            radius = width / 2.0F;
        }
    }

    public void setGradientColors(float fraction, @ColorInt int startColor, @ColorInt int endColor) {
        if (width > 0 && height > 0) {
            applyGradient(fraction, startColor, endColor);
            return;
        }
        // Before layout, this retries once on the next queue run instead of dropping the colors
        // straight away.
        post(() -> applyGradientDeferred(fraction, startColor, endColor));
    }

    @Override
    public void setSelected(boolean selected) {
        // Stores the flag only; the dot appears at the next redraw.
        this.selected = selected;
    }
}
