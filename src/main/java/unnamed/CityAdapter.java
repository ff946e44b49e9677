/*
 * A RecyclerView adapter over ItemAdapter's items that uses a header layout for EmptyCity entries
 * and a city-row layout for everything else. Only city rows are bound: the name goes into
 * city_name, and the area and country names are joined into area.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.City;
import com.jaldafen.weather.forecast.live.radar.model.EmptyCity;

/**
 * Cities to pick: one row per city, and a header row for the EmptyCity entry.
 */
public class CityAdapter extends ItemAdapter {
    private static final int TYPE_CITY = 0;
    private static final int TYPE_HEADER = 1;

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an EmptyCity counts as a city row, and binding casts it to City.
        return getItem(position) instanceof EmptyCity ? TYPE_HEADER : TYPE_CITY;
    }

    @Override
    public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? LayoutResources.item_topcities_header_layout : LayoutResources.item_topcities_layout;
        // Rows are inflated with parent but without attaching, so RecyclerView can add them
        // itself.
        return new ListAdapter.ViewHolder(LayoutInflater.from(context()).inflate(layout, parent, false));
    }

    @Override
    public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows get no binding and show only their inflated layout.
        if (getItemViewType(position) == TYPE_CITY) {
            City city = (City) getItem(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(ViewIds.city_name)).setText(city.getName());
            String area = UrlUtil.orEmpty(city.getAreaName());
            // The join below adds ", " only when both parts are non-empty: "Texas" and "United
            // States" give "Texas, United States", and an empty area gives just the country.
            String country = UrlUtil.orEmpty(city.getCountryName());
            ((TextView) view.findViewById(ViewIds.area)).setText(area.isEmpty() || country.isEmpty() ? area + country : area + ", " + country);
        }
    }
}
