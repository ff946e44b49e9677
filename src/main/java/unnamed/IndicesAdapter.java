/*
 * Lists IndexItem objects in a RecyclerView, one cell per index showing its name and category.
 * Clicks are wired by ItemAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The weather indices of a group: each cell shows an index's name and category.
 */
public class IndicesAdapter extends ItemAdapter {
    public IndicesAdapter(Context context) {
        super(context);
    }

    @Override
    public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
        return new ListAdapter.ViewHolder(LayoutInflater.from(context()).inflate(LayoutResources.item_indices_layout, parent, false));
    }

    @Override
    public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked, so the adapter's list must hold only IndexItem objects.
        IndexItem item = (IndexItem) getItem(position);
        View cell = holder.itemView;
        ((TextView) cell.findViewById(ViewIds.title)).setText(item.getName());
        ((TextView) cell.findViewById(ViewIds.text)).setText(item.getCategory());
    }
}
