/*
 * Binds each MinuteCastInterval into a MinuteItemView bar whose fill is the interval's dBZ over a
 * fixed 60 dBZ top, and marks the row at selectedPosition with the dot. Items come from the base
 * adapter through getItem, and changing the selection rebinds every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.view.minutecast.MinuteItemView;

/**
 * One bar per minute, as high as its radar reflectivity; the selected minute has a dot.
 * Placeholders (no time) draw nothing.
 */
public class MinuteCastAdapter extends ItemAdapter {
    /**
     * The dBZ that fills a bar completely; an interval of 30 dBZ gives 30 / 60 = 0.5.
     */
    private static final float MAX_DBZ = 60F;
    private int selectedPosition;

    public MinuteCastAdapter(Context context) {
        super(context);
    }

    /**
     * Refreshes all rows, so the previously selected row loses its dot and the new one gains it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so ids follow positions rather than intervals.
        return position;
    }

    @Override
    public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
        return new ListAdapter.ViewHolder(LayoutInflater.from(context()).inflate(LayoutResources.item_minute_cast, parent, false));
    }

    @Override
    public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MinuteCastInterval interval = (MinuteCastInterval) getItem(position);
        MinuteItemView view = (MinuteItemView) holder.itemView;
        // A placeholder has no epoch time, so zero or less marks it; INVISIBLE keeps its slot in
        // the row layout while drawing nothing.
        boolean placeholder = interval.getEpochDateTime() <= 0;
        view.setVisibility(placeholder ? View.INVISIBLE : View.VISIBLE);
        if (!placeholder) {
            view.setSelected(position == selectedPosition);
            // The fraction of MAX_DBZ sets the bar's height, drawn as a gradient between the two
            // ARGB colours.
            view.setGradientColors((float) interval.getDbz() / MAX_DBZ, 0xFF1565C0, 0xFF4FC3F7);
        }
    }
}
