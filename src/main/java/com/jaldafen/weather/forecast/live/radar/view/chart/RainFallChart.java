/*
 * Draws one rounded bar whose height shows a rain probability from 0 to 100 percent. The bar
 * stands over three faint grid lines and a base axis, with the percentage written above it.
 * setRainProbability stores the value and posts an update that either animates animatedFraction up
 * from 0 or sets it at once; onDraw scales the bar by that fraction. The bar's horizontal bounds
 * come from onSizeChanged and its vertical bounds from each draw.
 */
package com.jaldafen.weather.forecast.live.radar.view.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import unnamed.DensityUtil;
import unnamed.PaintUtils;

@Deprecated
public class RainFallChart extends BaseChart {

  private Paint barPaint;
  private Paint axisPaint;
  private Paint gridPaint;
  private Paint labelPaint;

  /**
   * Last accepted percentage; starts at 0.
   */
  private int rainPercent;
  private RectF barRect;
  private float barWidth;
  private float cornerRadius;
  private float strokeWidth;
  /**
   * Bar height as a share of the grid height, from 0 to 1.
   */
  private float animatedFraction;

  public RainFallChart(Context context) {
    this(context, null);
  }

  public RainFallChart(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RainFallChart(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints(context);
  }

  public RainFallChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initPaints(context);
  }

  private void initPaints(Context context) {
    barRect = new RectF();

    // Falls back to the resources' display metrics when DensityUtil returns none.
    DisplayMetrics metrics = DensityUtil.getMetrics(context);
    if (metrics == null) {
      metrics = context.getResources().getDisplayMetrics();
    }
    cornerRadius = DensityUtil.dpToPx(24f, metrics);
    barWidth = DensityUtil.dpToPx(24f, metrics);
    strokeWidth = DensityUtil.dpToPx(1, metrics);

    barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    barPaint.setColor(0xff00cc00);

    gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    gridPaint.setColor(0x20ffffff);
    gridPaint.setStrokeWidth(DensityUtil.dpToPx(0.5f, metrics));

    axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    axisPaint.setColor(0x5fffffff);
    axisPaint.setStrokeWidth(strokeWidth);

    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    labelPaint.setColor(Color.WHITE);
    labelPaint.setTextSize(DensityUtil.spToPx(12f, metrics));
  }

  // No clipping for this chart
  @Override
  protected void clipCanvas(Canvas canvas) {
  }

  /**
   * Animates only once per view, because the animated flag is never cleared here. Later calls, and
   * a fraction of 0, set the bar to the new fraction at once. Values up to 10% animate for 500
   * instead of 1500.
   */
  private void animateBar(final float fraction) {
    if (fraction > 0 && !animated) {
      // Durations are in milliseconds, so a value of 10% or less fills in half a second.
      long duration = fraction <= 0.1 ? 500 : 1500;
      ValueAnimator animator = ValueAnimator.ofFloat(0, fraction);
      animator.setDuration(duration);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          // Any Throwable raised while updating is caught and ignored inside the listener.
          try {
            animatedFraction = (float) animation.getAnimatedValue();
            postInvalidate();
          } catch (Throwable e) {
          }
        }
      });
      animator.start();
      animated = true;
    } else {
      animatedFraction = fraction;
      postInvalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (width <= 0 || height <= 0) return;

    float textHeight = PaintUtils.getTextHeight(labelPaint);
    // Leaves 1.3 text heights above a full bar for its label.
    float gridHeight = height - 1.3f * textHeight;

    // The top grid line marks 100%, with the others at 1/3 and 2/3. With height 130 and a 20 px
    // text height, gridHeight is 104 and the lines fall at y 95.3, 60.7 and 26.
    float gridLineHeight = gridHeight / 3;
    for (int i = 0; i < 3; i++) {
      canvas.drawLine(0, height - gridLineHeight * (i + 1), width, height - gridLineHeight * (i + 1), gridPaint);
    }
    // Drawn half a stroke above the bottom so the whole stroke stays inside the view.
    canvas.drawLine(0, height - strokeWidth / 2f, width, height - strokeWidth / 2f, axisPaint);

    float x0 = width / 2f;
    // The bar starts one stroke above the bottom, on top of the axis line.
    float y0 = height - strokeWidth;

    // Example: with gridHeight 104, a stroke of 2 and a fraction of 0.5, the bar spans y 76 to
    // 128.
    float barTop = y0 - gridHeight * animatedFraction;
    barRect.top = barTop;
    barRect.bottom = y0;
    canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);

    String label = rainPercent + "%";

    // The label follows the bar top during the animation, with its baseline 0.4 text heights above
    // it.
    canvas.drawText(label, x0 - labelPaint.measureText(label) / 2f, barTop - textHeight * 0.4f, labelPaint);
  }

  public void setRainProbability(int rainPercent) {
    setRainProbability(rainPercent, true);
  }

  public void setRainProbability(final int rainPercent, final boolean animation) {
    // Repeated values and values outside 0 to 100 only redraw; since the field starts at 0, a
    // first call with 0 changes nothing but the redraw.
    if (rainPercent == this.rainPercent || rainPercent < 0 || rainPercent > 100) {
      postInvalidate();
      return;
    }
    this.rainPercent = rainPercent;

    final float fraction = rainPercent / 100f;
    // Queued on the view's message queue, so the bar update runs later on the UI thread.
    post(new Runnable() {
      @Override
      public void run() {
        if (animation) {
          animateBar(fraction);
        } else {
          animatedFraction = fraction;
          postInvalidate();
        }
      }
    });
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // width was just set by the base class, so the bar is centred and barWidth wide.
    float centerX = width / 2f;
    barRect.left = centerX - barWidth / 2f;
    barRect.right = centerX + barWidth / 2f;
  }
}
