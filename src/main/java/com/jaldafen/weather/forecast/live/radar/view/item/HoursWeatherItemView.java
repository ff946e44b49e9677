/*
 * Shows a horizontally scrolling strip of hourly forecasts. Each cell has an hour label, rain
 * chance, an icon and a chart segment drawn from its own temperature and its neighbours'.
 * bindHours builds the adapter on the first non-empty list and refills it afterwards, recomputing
 * the minimum, the maximum and the current-hour index that every cell shares. After a bind, a
 * smooth scroll is posted that brings the current hour to the start edge. Cell taps and the
 * header's more action reach the item listener through onCheckChanged with false, carrying the
 * cell position or -1.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.view.chart.HourItemChart;
import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;
import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;

import unnamed.ColorRes;
import unnamed.HourlyForecast;
import unnamed.HourlyTemp;
import unnamed.HoursWeatherItem;
import unnamed.ItemAdapter;
import unnamed.LayoutResources;
import unnamed.ListAdapter;
import unnamed.ListUtils;
import unnamed.ResourceIds;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherAnimations;
import unnamed.WeatherItem;

public class HoursWeatherItemView extends WeatherItemView {
    /**
     * Created on the first non-empty bind and reused afterwards.
     */
    private HourAdapter hourAdapter;
    private RecyclerView hoursList;

    public HoursWeatherItemView(Context context) {
        this(context, null);
    }

    public HoursWeatherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoursWeatherItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HoursWeatherItemView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        hoursList = findViewById(ViewIds.recycler_view);
        // Tells RecyclerView that adapter changes do not resize the strip itself.
        hoursList.setHasFixedSize(true);
        hoursList.setLayoutManager(new HourLayoutManager(context));
        ((HeaderItemLayout) findViewById(ViewIds.hil))
                .setMoreOnClick(view -> onMoreClick(view));
    }

    private void onMoreClick(View view) {
        if (onItemClickListener != null) {
            // pos < 0，代表点击“更多”
            onItemClickListener.onCheckChanged(view, false, -1);
        }
    }

    @Override
    protected void bind(@NonNull WeatherItem item) {
        if (item instanceof HoursWeatherItem) {
            bindHours(((HoursWeatherItem) item).getHours());
        }
    }

    /**
     * Goes through HourLayoutManager's scroller, so the current hour snaps to the start edge
     * rather than merely coming into view.
     */
    private void scrollToCurrent() {
        hoursList.smoothScrollToPosition(hourAdapter.currentIndex);
    }

    /**
     * A null or empty list changes nothing. When refilling, clear and addAll replace the rows, and
     * computeTempRange runs before notifyDataSetChanged so rebound cells see the new range. Any
     * exception thrown during the refill is caught and ignored.
     */
    private void bindHours(ArrayList<HourlyForecast> hours) {
        if (ListUtils.isNotEmpty(hours)) {
            if (hourAdapter == null) {
                hourAdapter = new HourAdapter(getContext(), hours);
                hourAdapter.setOnItemClickListener(itemClickListener);
                hoursList.setAdapter(hourAdapter);
            } else {
                try {
                    hourAdapter.clear();
                    hourAdapter.addAll(hours);
                    hourAdapter.computeTempRange(hours);
                    hourAdapter.notifyDataSetChanged();
                } catch (Throwable e) {
                }
            }
            // Index 0 is already at the start, so no scroll is posted; post runs the scroll later
            // on the UI thread, after the new data is in.
            if (hourAdapter.currentIndex > 0) {
                hoursList.post(this::scrollToCurrent);
            }
        }
    }

    /**
     * Holds the strip-wide temperature range and current index that every cell's chart and the
     * scroll use, plus the fixed cell width and the label colors.
     */
    private static class HourAdapter extends ItemAdapter {
        private final int normalColor;
        private final int itemWidth, todayColor;
        /**
         * maxTemp and minTemp start at the int extremes, so the first temperature replaces both.
         */
        private int currentIndex, maxTemp = Integer.MIN_VALUE, minTemp = Integer.MAX_VALUE;

        public HourAdapter(Context context, ArrayList<HourlyForecast> datas) {
            super(context);
            // Five and a half cells span the screen width; for example, a width of 1080 px gives
            // (int)(1080 / 5.5) = 196 px per cell.
            itemWidth = (int) (getScreenWidth(context) / 5.5f);
            todayColor = ContextCompat.getColor(context, ColorRes.today_color);
            normalColor = Color.WHITE;
            computeTempRange(datas);
            addAll(datas);
        }

        /**
         * A single pass records the rounded max, the rounded min and the index of the hour flagged
         * current; when several hours are flagged, the last one wins. For example, 20.4, 22.6 and
         * 19.5 give a max of 23 and a min of 20, because Math.round(19.5) is 20.
         */
        private void computeTempRange(ArrayList<HourlyForecast> hours) {
            int pos = 0;
            maxTemp = Integer.MIN_VALUE;
            minTemp = Integer.MAX_VALUE;
            for (HourlyForecast hourlyForecast : hours) {
                double temperature = hourlyForecast.getTemp();
                if (temperature > maxTemp) {
                    maxTemp = (int) Math.round(temperature);
                }
                if (temperature < minTemp) {
                    minTemp = (int) Math.round(temperature);
                }
                // currentIndex
                if (hourlyForecast.isCurrent()) {
                    currentIndex = pos;
                }
                pos++;
            }
        }

        /**
         * Uses the display metrics from resources; only when getResources returns null does it ask
         * the window manager, and the width stays 0 if that manager is also null.
         */
        private int getScreenWidth(@NonNull Context context) {
            DisplayMetrics metric = null;
            Resources resources = context.getResources();
            if (resources != null) {
                metric = resources.getDisplayMetrics();
            } else {
                WindowManager wm = (WindowManager) (context instanceof Activity
                        ? ((Activity) context).getWindowManager()
                        : context.getSystemService(Context.WINDOW_SERVICE));
                metric = new DisplayMetrics();
                if (wm != null) {
                    wm.getDefaultDisplay().getMetrics(metric);
                }
            }
            return metric != null ? metric.widthPixels : 0;
        }

        @Override
        public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Cells whose item is null are left unbound.
            HourlyTemp temp = (HourlyForecast) getItem(position);
            if (temp == null || !(holder instanceof HourViewHolder)) return;
            HourViewHolder vh = (HourViewHolder) holder;
            boolean isNow = temp.isCurrent();
            String hourText = TemperatureFormatter.formatHourTitle(context(), temp.getTime(), temp.getTimeZone());

            // The current hour and any hour whose label contains a slash use the highlight color,
            // and the current hour shows the now string in place of its time.
            vh.hoursText.setTextColor(isNow || hourText.contains("/") ? todayColor : normalColor);
            if (isNow) {
                vh.hoursText.setText(ResourceIds.now);
            } else {
                vh.hoursText.setText(hourText);
            }
            vh.rainText.setText(temp.getRainChance() + "%");
            vh.weatherIcon.setAnimation(WeatherAnimations.getAnimationRes(temp.getIconCode()));
            // Every cell gets the same range, so chart heights are comparable across the strip.
            vh.chartView.maxTemp = maxTemp;
            vh.chartView.minTemp = minTemp;
            // An edge cell has no neighbour on one side and gets Double.MIN_NORMAL for that side;
            // a list with one hour gets it on both sides.
            if (position == 0) {
                vh.chartView.beforeTemp = Double.MIN_NORMAL;
                vh.chartView.currentTemp = temp.getTemp();
                vh.chartView.afterTemp = getItemCount() > 1 ? ((HourlyForecast) getItem(position + 1)).getTemp() : Double.MIN_NORMAL;
            } else if (position == getItemCount() - 1) {
                vh.chartView.beforeTemp = ((HourlyForecast) getItem(position - 1)).getTemp();
                vh.chartView.currentTemp = temp.getTemp();
                vh.chartView.afterTemp = Double.MIN_NORMAL;
            } else {
                vh.chartView.beforeTemp = ((HourlyForecast) getItem(position - 1)).getTemp();
                vh.chartView.currentTemp = temp.getTemp();
                vh.chartView.afterTemp = ((HourlyForecast) getItem(position + 1)).getTemp();
            }
        }

        private static class HourViewHolder extends ListAdapter.ViewHolder {
            private final TextView hoursText, rainText;
            private final LottieAnimationView weatherIcon;
            private final HourItemChart chartView;

            HourViewHolder(@NonNull View itemView) {
                super(itemView);
                hoursText = itemView.findViewById(ViewIds.hours_view);
                weatherIcon = itemView.findViewById(ViewIds.hours_weather_icon);
                rainText = itemView.findViewById(ViewIds.txt_rainfall);
                chartView = itemView.findViewById(ViewIds.icon_height);
            }
        }

        @Override
        public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context()).inflate(LayoutResources.item_hours_weather_info, parent, false);
            // The width is forced to itemWidth so about 5.5 cells fill the screen.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new HourViewHolder(itemView);
        }
    }

    /**
     * A horizontal, non-reversed layout whose smooth scroll aligns the target with the start edge.
     */
    static class HourLayoutManager extends WrapLinearLayoutManager {
        private HourLayoutManager(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Replaces the default scroller, so every smoothScrollToPosition call goes through
            // HourSmoothScroller.
            RecyclerView.SmoothScroller linearSmoothScroller =
                    new HourSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

        private class HourSmoothScroller extends LinearSmoothScroller {

            public HourSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Asks the enclosing layout manager for the direction toward the target.
                return HourLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // Aligns the target cell with the start edge once it is reached.
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }
    }

    /**
     * Forwards cell taps as onCheckChanged with false and the cell's position; long presses are
     * ignored.
     */
    private final ListAdapter.OnItemClickListener itemClickListener = new ListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (onItemClickListener != null) {
                onItemClickListener.onCheckChanged(view, false, position);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    };
}
