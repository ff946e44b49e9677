/*
 * A grid layout manager whose layout pass catches index-out-of-range errors instead of letting
 * them crash the app.
 */
package com.jaldafen.weather.forecast.live.radar.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that survives the adapter changing under a layout pass.
 */
public class OOBGridLayoutManager extends GridLayoutManager {
    public OOBGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
