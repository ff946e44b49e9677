/*
 * Base adapter that splits row handling into two steps. onCreateViewHolder gets a holder from the
 * subclass's onItemViewHolder, then attaches click and long-click handlers that pass the row's
 * current position to the shared OnItemClickListener. onBindViewHolder hands binding straight to
 * onItemBindViewHolder. The listener is read at click time, so it can be set after rows already
 * exist.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the app's adapters: subclasses create and bind their rows; row clicks go to the
 * OnItemClickListener.
 */
public abstract class ItemAdapter extends ListAdapter {
    private final Context context;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public ItemAdapter(Context context, List<?> data) {
        this(context);
        // No notify call is needed: during construction no RecyclerView observes the adapter yet.
        addAll(data);
    }

    public Context context() {
        return context;
    }

    public abstract ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ListAdapter.ViewHolder holder = onItemViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not when the holder was created, so moved or
            // recycled rows report their current index. NO_POSITION, as for a row being removed,
            // is ignored.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemLongClick(v, position);
                // Returning true consumes the long press, so no plain click follows it. With no
                // listener the method returns false and the system handles the press.
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onItemBindViewHolder(holder, position);
    }
}
