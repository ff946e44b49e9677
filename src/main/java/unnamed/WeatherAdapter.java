/*
 * Backs the main screen list. Each WeatherItem's type is both its view type and its index into
 * LAYOUTS. Views that are WeatherItemView get the adapter and click listener when created, and the
 * position and item when bound. Ad rows get an empty FrameLayout, which the item itself, cast to
 * NativeAdBinder, fills. Card ids equal their type, so a card keeps its id when rows shift.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.view.item.WeatherItemView;

/**
 * The main screen's cards: one layout per row type; card clicks go to the listener given.
 */
public class WeatherAdapter extends ListAdapter {
    /**
     * Each value is also an index into LAYOUTS, so a new type needs a layout at the same position.
     */
    public static final int TYPE_CURRENT = 0, TYPE_HOURS = 1, TYPE_DAYS = 2, TYPE_DETAILS = 3, TYPE_AIR_QUALITY = 4,
            TYPE_SUN = 5, TYPE_RADAR = 6, TYPE_WIND = 7, TYPE_AD = 8, TYPE_FOOTER = 9;
    /**
     * Slot 8 is 0 because ad rows never inflate a layout; onCreateViewHolder builds a FrameLayout
     * for them instead.
     */
    private static final int[] LAYOUTS = {LayoutResources.layout_currentconditions_info, LayoutResources.layout_hours_weather,
            LayoutResources.layout_days_weather, LayoutResources.layout_others_info, LayoutResources.layout_air_quality_info,
            LayoutResources.layout_sunrise_info, LayoutResources.layout_radar_info, LayoutResources.layout_wind_pressure_info,
            0, LayoutResources.layout_weather_footer};

    private final Context context;
    /**
     * Handed to views only in onCreateViewHolder, so it must be set before holders are created;
     * views made earlier keep the listener they were given.
     */
    private WeatherItemView.OnWeatherItemClickListener listener;

    public WeatherAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(WeatherItemView.OnWeatherItemClickListener listener) {
        this.listener = listener;
    }

    /** The first row of that type, or -1. */
    public int indexOfType(int type) {
        // Linear scan over the base class's items list, returning the first match.
        for (int i = 0; i < items.size(); i++) {
            if (getItem(i).getType() == type) return i;
        }
        return -1;
    }

    /** The row at a position, or null out of range. */
    @Override
    public WeatherItem getItem(int position) {
        return (WeatherItem) super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /** Each card type appears once; ad rows are told apart by their holder object. */
    @Override
    public long getItemId(int position) {
        WeatherItem item = getItem(position);
        // Card ids are their type, 0–9. Ad ids add 2^32 to an int identity hash, so they fall
        // between 2^31 and 3·2^31 and never collide with a card id.
        return item.getType() == TYPE_AD ? 0x100000000L + System.identityHashCode(item) : item.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AD) {
            // Full width with wrap-content height, so the ad placed inside decides the row height.
            view = new FrameLayout(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // A view type outside 0–9 would throw here on the array index.
            view = LayoutInflater.from(context).inflate(LAYOUTS[viewType], parent, false);
        }
        // Wired once per created view, not on each bind, since the adapter and listener do not
        // change per row.
        if (view instanceof WeatherItemView) {
            ((WeatherItemView) view).setWeatherAdapter(this);
            ((WeatherItemView) view).setOnWeatherItemClick(listener);
        }
        return new ListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeatherItem item = getItem(position);
        // Card views get their position before their data, so setData can use it. Any other holder
        // is filled only if its item is an ad.
        if (holder.itemView instanceof WeatherItemView) {
            WeatherItemView itemView = (WeatherItemView) holder.itemView;
            itemView.setAdapterPosition(position);
            itemView.setData(item);
        } else if (item.getType() == TYPE_AD) {
            ((NativeAdBinder) item).bind((ViewGroup) holder.itemView, position);
        }
    }
}
