/*
 * Lists a header row and detail rows held by the ItemAdapter base; each item's class picks the
 * header or row layout. The header is filled from the CurrentWeather given to setCurrent, which
 * rebinds everything. Other rows are filled by DetailItem.bindRow and, when marked tips, send
 * clicks to the child listener with the holder's current position. The index listener is passed on
 * as the base's item click listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The current-weather details: a header with the current conditions, then WeatherDetailItem
 * rows. Tips rows report taps to the child listener; index rows to the index listener.
 */
public class WeatherDetailAdapter extends ItemAdapter {
    private static final int HEADER = 0;
    private static final int ROW = 1;
    /**
     * Null until setCurrent is called; until then the header keeps its layout's defaults.
     */
    private CurrentWeather current;
    private ListAdapter.OnChildItemClickListener childListener;

    public WeatherDetailAdapter(Context context) {
        super(context);
    }

    public void setOnIndexClickListener(ListAdapter.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnChildItemClickListener(ListAdapter.OnChildItemClickListener listener) {
        childListener = listener;
    }

    public void setCurrent(CurrentWeather current) {
        this.current = current;
        // A full refresh, since the header row depends on this value wherever it sits.
        notifyDataSetChanged();
    }

    // null for every row that is no index
    public IndexItem getIndexItem(int position) {
        Object item = getItem(position);
        return item instanceof IndexItem ? (IndexItem) item : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Header, IndexItem included, uses the row layout.
        return getItem(position) instanceof WeatherDetailItem.Header ? HEADER : ROW;
    }

    @Override
    public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
        return new ListAdapter.ViewHolder(LayoutInflater.from(context()).inflate(viewType == HEADER
                ? LayoutResources.now_weather_item_header_layout : LayoutResources.now_weather_item_item_layout, parent, false));
    }

    @Override
    public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item must be a WeatherDetailItem, or this cast throws.
        final WeatherDetailItem item = (WeatherDetailItem) getItem(position);
        final View row = holder.itemView;
        if (item instanceof WeatherDetailItem.Header) {
            if (current != null) {
                ((ImageView) row.findViewById(ViewIds.icon)).setImageResource(WeatherIcons.getIconRes(current.getIconCode()));
                ((TextView) row.findViewById(ViewIds.temperature)).setText(TemperatureFormatter.formatTemperature(context(), current.getTemperature()));
                ((TextView) row.findViewById(ViewIds.text)).setText(current.getSummary());
            }
            // The header returns early, so this method never gives it a click listener.
            return;
        }
        DetailItem.bindRow(row, item);
        // Non-tips rows get a null listener, so a recycled view stops responding to clicks from a
        // tips row it showed before.
        row.setOnClickListener(!item.tips ? null : v -> {
            if (childListener != null) {
                // The position is read at click time, not at bind time, because rows may have
                // moved since. It is RecyclerView.NO_POSITION (−1) if the row has been removed.
                childListener.onChildItemClick(row, v, holder.getAdapterPosition());
            }
        });
    }
}
