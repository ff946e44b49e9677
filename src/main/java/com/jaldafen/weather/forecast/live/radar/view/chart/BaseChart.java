/*
 * Base for chart views. Each size change records the width and height and resets the clip width to
 * the full width. onDraw then clips the canvas before subclasses, which call super.onDraw first,
 * draw their content. Subclasses share the animated flag, the size fields and itemWidth.
 */
package com.jaldafen.weather.forecast.live.radar.view.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

abstract class BaseChart extends View {

  /**
   * Set by a subclass once its start animation has run.
   */
  boolean animated;
  int width;
  int height;
  int itemWidth;

  private float clipWidth;

  public BaseChart(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BaseChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Reads the width in pixels from the context's resources when they exist, otherwise from the
   * window manager's default display; returns 0 when no metrics are available.
   */
  int getScreenWidth(Context context) {
    DisplayMetrics dm;
    Resources resources = context.getResources();
    if (resources != null) {
      dm = resources.getDisplayMetrics();
    } else {
      WindowManager wm;
      if (context instanceof Activity) {
        wm = ((Activity) context).getWindowManager();
      } else {
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      }
      dm = new DisplayMetrics();
      if (wm != null) {
        wm.getDefaultDisplay().getMetrics(dm);
      }
    }
    return dm != null ? dm.widthPixels : 0;
  }

  // Limits drawing to the area from the left edge up to clipWidth
  protected void clipCanvas(Canvas canvas) {
    // Both sizes stay 0 until the first onSizeChanged, so nothing is clipped before layout.
    if (width > 0 && height > 0) {
      canvas.clipRect(0, 0, clipWidth, height);
    }
  }

  /**
   * Redraws only when asked to animate; otherwise the caller must trigger the redraw.
   */
  void invalidateIf(boolean animation) {
    if (animation) {
      invalidate();
    }
  }

  protected long getStartDuration() {
    return 2500;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    clipCanvas(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    this.width = w;
    this.height = h;
    this.clipWidth = w;
  }
}
