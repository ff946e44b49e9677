/*
 * Renders the detail list of one hourly forecast. An item whose icon resource is -1 is a header
 * drawn from the forecast given to setForecast; any other item is a DetailItem row bound by
 * DetailItem.bindRow. getItemViewType and onItemBindViewHolder both use the same -1 test, so each
 * item gets the layout its binding expects. If no forecast is set, header views keep their
 * inflated content. Taps reach the child listener only from rows marked as tips.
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
 * The detail rows of one hour: a header with the hour's weather, then DetailItem rows. Only tips
 * rows are tappable.
 */
public class HourlyDetailAdapter extends ItemAdapter {
    private static final int HEADER = 0;
    private static final int ROW = 1;
    private final int headerLayout;
    private final int rowLayout;
    private HourlyForecast forecast;
    private OnChildItemClickListener childListener;

    /** A tap on a tips row: the tapped view, its row, the row's DetailItem and its position. */
    public interface OnChildItemClickListener {
        void onChildItemClick(View view, View parent, Object item, int position);
    }

    public HourlyDetailAdapter(Context context) {
        this(context, LayoutResources.hours_weather_item_header_layout, LayoutResources.hours_weather_item_item_layout);
    }

    HourlyDetailAdapter(Context context, int headerLayout, int rowLayout) {
        super(context);
        this.headerLayout = headerLayout;
        this.rowLayout = rowLayout;
    }

    public void setForecast(HourlyForecast forecast) {
        this.forecast = forecast;
    }

    public void setOnChildItemClickListener(OnChildItemClickListener listener) {
        childListener = listener;
    }

    /**
     * Ignores the header item and returns the forecast from setForecast, which is null until that
     * is called.
     */
    HourlyTemp getHeaderWeather(DetailItem header) {
        return forecast;
    }

    /**
     * Formats the period's time with the period's zone through TemperatureFormatter; the header
     * argument is unused.
     */
    CharSequence getHeaderTitle(DetailItem header, HourlyTemp weather) {
        return TemperatureFormatter.formatDateTime(context(), weather.getTime(), weather.getTimeZone());
    }

    @Override
    public int getItemViewType(int position) {
        return ((DetailItem) getItem(position)).getIconRes() == -1 ? HEADER : ROW;
    }

    @Override
    public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent for layout params but does not attach, because RecyclerView attaches
        // rows itself.
        return new ListAdapter.ViewHolder(LayoutInflater.from(context())
                .inflate(viewType == HEADER ? headerLayout : rowLayout, parent, false));
    }

    @Override
    public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DetailItem item = (DetailItem) getItem(position);
        final View row = holder.itemView;
        if (item.getIconRes() == -1) {
            HourlyTemp weather = getHeaderWeather(item);
            if (weather != null) {
                ((ImageView) row.findViewById(ViewIds.icon)).setImageResource(WeatherIcons.getIconRes(weather.getIconCode()));
                ((TextView) row.findViewById(ViewIds.title)).setText(getHeaderTitle(item, weather));
                ((TextView) row.findViewById(ViewIds.temperature)).setText(TemperatureFormatter.formatTemperature(context(), weather.getTemp()));
                ((TextView) row.findViewById(ViewIds.text)).setText(weather.getShortText());
            }
            return;
        }
        DetailItem.bindRow(row, item);
        // Rows are recycled, so non-tips rows get a null listener; otherwise a reused view would
        // keep an earlier tips row's listener.
        row.setOnClickListener(!item.tips ? null : v -> {
            if (childListener != null) {
                // The position is read at tap time rather than captured, since it can shift after
                // inserts or removals; it is NO_POSITION when the row is no longer bound.
                childListener.onChildItemClick(v, row, item, holder.getAdapterPosition());
            }
        });
    }
}
