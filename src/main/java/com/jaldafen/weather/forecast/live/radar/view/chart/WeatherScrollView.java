/*
 * Horizontal scroller that splits a width into getItemCount equal columns, 5 here, and exposes the
 * column width through getItemWidth. Before its first size change it derives that width from the
 * screen; after that, onSizeChanged recomputes it from the view's own width.
 */
package com.jaldafen.weather.forecast.live.radar.view.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

@Deprecated
public class WeatherScrollView extends HorizontalScrollView {

  protected int itemCount;
  protected int itemWidth;

  public WeatherScrollView(Context context) {
    this(context, null);
  }

  public WeatherScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public WeatherScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public WeatherScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Uses the resources' display metrics when present, otherwise the window manager's default
   * display; returns 0 when no metrics are available.
   */
  private int getScreenWidth(Context context) {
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

  public int getItemWidth() {
    // Computed only while no positive width is known; a 1080 px screen gives 216 px columns.
    if (itemWidth <= 0) {
      itemCount = getItemCount();
      itemWidth = getScreenWidth(getContext()) / itemCount;
    }
    return itemWidth;
  }

  public int getItemCount() {
    return 5;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    itemCount = getItemCount();
    // Integer division drops the remainder, so a 1082 px view still gives 216 px columns.
    itemWidth = w / itemCount;
  }
}
