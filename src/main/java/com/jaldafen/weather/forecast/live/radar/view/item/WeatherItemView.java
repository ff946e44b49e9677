/*
 * Base FrameLayout for weather list items. It holds the adapter, this item's adapter position and
 * a click listener that subclasses forward taps to. setData posts binding to the view's message
 * queue and routes it through bindSafely, so subclasses override bind and any exception it throws
 * is discarded. refresh asks the adapter to redraw this item's position, which setAdapterPosition
 * must set first.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.WeatherItem;
import unnamed.WeatherAdapter;

public class WeatherItemView extends FrameLayout {
    /**
     * Stays -1 until setAdapterPosition is called; refresh passes it to notifyItemChanged
     * unchanged.
     */
    protected int adapterPosition = -1;
    protected WeatherAdapter adapter;
    protected OnWeatherItemClickListener onItemClickListener;

    public WeatherItemView(Context context) {
        this(context, null);
    }

    public WeatherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing by default; subclasses fill their cached views here.
     */
    protected void bind(WeatherItem data) {

    }

    public void refresh() {
        if (adapter != null) {
            try {
                adapter.notifyItemChanged(adapterPosition);
            } catch (Throwable ignored) {
            }
        }
    }

    void setViewVisibility(View view, int visibility) {
        if (view != null) {
            try {
                view.setVisibility(visibility);
            } catch (Throwable ignored) {
            }
        }
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public final void setData(final WeatherItem data) {
        // Posting defers binding until the view's queue runs, so it never runs synchronously
        // inside the caller.
        post(() -> bindSafely(data));
    }

    private void bindSafely(WeatherItem data) {
        try {
            bind(data);
        } catch (Throwable ignored) {
        }
    }

    public void setOnWeatherItemClick(OnWeatherItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setWeatherAdapter(WeatherAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Reports a click on any view as a selection of the fixed position, with checked always true.
     */
    class PositionClickListener implements OnClickListener {
        int position;

        PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onCheckChanged(v, true, position);
            }
        }
    }

    /**
     * onCheckChanged reports a position-based selection, and onItemChildClick reports a tap on a
     * child view of an item.
     */
    public interface OnWeatherItemClickListener {
        void onCheckChanged(View view, boolean checked, int position);

        void onItemChildClick(WeatherItemView weatherItemView, View v);
    }
}
