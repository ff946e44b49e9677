/*
 * Shows the saved cities as rows with name, country, current and max/min temperatures and a
 * weather icon. It keeps a selection list for edit mode, apart from the items. setEditMode
 * switches the mode, selectItem adds or toggles cities in the selection, and deleteSelected
 * removes them from the items and clears the selection. add puts a current-location city in the
 * slot of the one already listed, or first, and any other city at the end.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.City;
import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities with their weather; a drag handle per row, and in edit mode a check mark
 * for the cities selected for deletion. The current-location city cannot be selected.
 */
public class LocationAdapter extends ItemAdapter {
    private final List<LocationCity> selected = new ArrayList<>();
    private boolean editMode;
    /**
     * Must be set before rows are created: onItemViewHolder attaches it once per holder, so rows
     * created earlier keep the old listener.
     */
    private View.OnTouchListener touchListener;

    public LocationAdapter(Context context, ArrayList<LocationCity> cities) {
        super(context, cities);
    }

    public void setTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    /** Leaving edit mode drops the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public List getSelectedItems() {
        // Returns a copy, so callers can iterate over it while the selection changes.
        return new ArrayList<>(selected);
    }

    /** Selects the city, or with toggle flips its selection; the list itself is not changed. */
    public void selectItem(LocationCity city, int position, boolean toggle) {
        if (city == null || isLocked(city)) {
            return;
        }
        // If the city is selected and toggle is true, it is removed and stays out. If it is
        // selected and toggle is false, it is removed and added again, so it stays selected but
        // moves to the end. If it is not selected, it is added whatever toggle is.
        if (!selected.remove(city) || !toggle) {
            selected.add(city);
        }
        notifyItemChanged(position);
    }

    public boolean isLocked(LocationCity city) {
        // The current-location row can never be selected, so deleteSelected never removes it.
        return city.isCurrentLocation();
    }

    public LocationCity findCity(City city) {
        for (Object item : items) {
            // Matches by key, not by object, so a City from elsewhere finds its listed entry; the
            // first match wins.
            if (UrlUtil.equalsText(((LocationCity) item).getKey(), city.getKey())) {
                return (LocationCity) item;
            }
        }
        return null;
    }

    /**
     * Appends the city; a current-location city goes where the store keeps it: in place of the
     * listed current-location city, else first.
     */
    public boolean add(LocationCity city, boolean notify) {
        if (city == null) {
            return false;
        }
        // By default the new city goes at the end of the list.
        int position = items.size();
        if (city.isCurrentLocation()) {
            position = 0;
            for (int i = 0; i < items.size(); i++) {
                if (((LocationCity) items.get(i)).isCurrentLocation()) {
                    // With items [A, Current, B] and a new current-location city, index 1 is
                    // removed and the new city is inserted there, giving [A, New, B]. If no
                    // current-location city is listed, the new one goes to index 0.
                    items.remove(i);
                    position = i;
                    break;
                }
            }
        }
        items.add(position, city);
        if (notify) {
            notifyDataSetChanged();
        }
        return true;
    }

    /** Removes the selected rows. */
    public boolean deleteSelected() {
        // removeAll compares with equals, so every listed item equal to a selected city is
        // removed.
        items.removeAll(selected);
        selected.clear();
        notifyDataSetChanged();
        return true;
    }

    @Override
    public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context()).inflate(LayoutResources.item_location_city_layout, parent, false);
        // The drag handle gets the listener that is set at this moment; see touchListener.
        view.findViewById(ViewIds.drag_handle).setOnTouchListener(touchListener);
        return new ListAdapter.ViewHolder(view);
    }

    @Override
    public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationCity city = (LocationCity) getItem(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(ViewIds.city_name)).setText(city.getName());
        ((TextView) view.findViewById(ViewIds.area)).setText(city.getCountryName());
        view.findViewById(ViewIds.location).setVisibility(city.isCurrentLocation() ? View.VISIBLE : View.GONE);
        // A missing current temperature means the weather has not loaded yet. The text is then
        // blank and the icon INVISIBLE, so it keeps its space and the row does not shift when data
        // arrives.
        boolean loaded = !city.isMissing(city.getCurrentTemperature());
        ((TextView) view.findViewById(ViewIds.temperature)).setText(loaded ? TemperatureFormatter.formatTemperature(context(), city.getCurrentTemperature()) : "");
        ((TextView) view.findViewById(ViewIds.temperature2)).setText(city.isMissing(city.getMaxTemperature()) ? "" : TemperatureFormatter.formatTemperature(context(), city.getMaxTemperature())
                + " / " + TemperatureFormatter.formatTemperature(context(), city.getMinTemperature()));
        ImageView icon = view.findViewById(ViewIds.icon);
        icon.setVisibility(loaded ? View.VISIBLE : View.INVISIBLE);
        if (loaded) {
            icon.setImageResource(WeatherIcons.getIconRes(city.getWeatherIcon()));
        }
        CheckBox check = view.findViewById(ViewIds.check);
        // The check box is gone outside edit mode. In edit mode the locked current-location row
        // keeps an invisible box, so it has the same layout as the other rows.
        check.setVisibility(!editMode ? View.GONE : isLocked(city) ? View.INVISIBLE : View.VISIBLE);
        // Set on every bind, because recycled holders would otherwise show another city's check
        // state.
        check.setChecked(selected.contains(city));
    }
}
