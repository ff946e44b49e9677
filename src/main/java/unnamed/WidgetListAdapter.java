/*
 * Grid adapter for the widget gallery, built on ItemAdapter, which is given the context and the
 * item list. Each row inflates item_app_widget_info and shows one WidgetItem's preview image and
 * title.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The widget gallery's grid: one preview and label per widget size.
 */
public class WidgetListAdapter extends ItemAdapter {

    public WidgetListAdapter(Context context, ArrayList<WidgetItem> items) {
        super(context, items);
    }

    @Override
    public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView itself adds the view to the parent.
        View view = LayoutInflater.from(context()).inflate(LayoutResources.item_app_widget_info, parent, false);
        return new ListAdapter.ViewHolder(view);
    }

    @Override
    public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item must be a WidgetItem or this cast throws; the widget class is not bound here.
        WidgetItem item = (WidgetItem) getItem(position);
        ImageView preview = holder.itemView.findViewById(ViewIds.widget_weather_icon);
        TextView title = holder.itemView.findViewById(ViewIds.widget_weather_title);
        preview.setImageResource(item.getIconRes());
        title.setText(item.getTitle());
    }
}
