/*
 * Shows an air-quality card in the weather list: an index number, a circle, a level text on a card
 * colored by the index, and a grid of gauges, one per pollutant. When the list binds an item, one
 * of three panes (refresh, progress, content) is chosen from the item's loading flag and stored
 * quality. A quality that arrives later goes through setAirQuality, which writes it into the
 * adapter's item and calls refresh(). Tapping a grid cell opens a dialog for that pollutant. The
 * refresh, more, header and level-text clicks are forwarded to the shared item listener, and
 * refresh first swaps to the progress pane.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.AirQuality;
import com.jaldafen.weather.forecast.live.radar.view.aqi.AqiColors;
import com.jaldafen.weather.forecast.live.radar.view.aqi.AqiTextView;
import com.jaldafen.weather.forecast.live.radar.view.aqi.DialogAirQIndexView;
import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AqiCircleView;
import unnamed.AqiGaugeView;
import unnamed.AqiHelper;
import unnamed.AirQualityItem;
import unnamed.ArrayResources;
import unnamed.ItemAdapter;
import unnamed.LayoutResources;
import unnamed.ListAdapter;
import unnamed.StyleResources;
import unnamed.ViewIds;
import unnamed.WeatherAdapter;
import unnamed.WeatherItem;

public class AirQualityItemView extends WeatherItemView
        implements View.OnClickListener, ListAdapter.OnItemClickListener {

    private TextView qualityText;
    private AqiTextView aqiTextView;
    private AqiCircleView airCircleView;
    private CardView qualityCardView;
    private RecyclerView recyclerView;
    /**
     * Created on the first bind that has a quality and reused afterwards; while it is null,
     * onItemClick does nothing.
     */
    private AirQualityAdapter qualityAdapter;
    /**
     * applyState and setAirQuality show exactly one of these three panes at a time.
     */
    private View contentView, progressBar, refreshView;

    public AirQualityItemView(Context context) {
        this(context, null);
    }

    public AirQualityItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirQualityItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AirQualityItemView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up only after inflation finishes, so every view field here stays null
        // until this runs.
        super.onFinishInflate();

        aqiTextView = findViewById(ViewIds.air_num);
        airCircleView = findViewById(ViewIds.air_circle);
        qualityCardView = findViewById(ViewIds.air_quality_cardview);
        qualityText = findViewById(ViewIds.air_quality_text);

        contentView = findViewById(ViewIds.aqi_content);
        progressBar = findViewById(ViewIds.aqi_progress_bar);
        refreshView = findViewById(ViewIds.aqi_refresh);
        recyclerView = findViewById(ViewIds.aqi_recycler_view);

        qualityText.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        findViewById(ViewIds.more).setOnClickListener(this);

        // The header's more action is routed to onClick as well.
        HeaderItemLayout headerView = findViewById(ViewIds.hil);
        headerView.setMoreOnClick(this);
    }

    @Override
    protected void bind(@NonNull WeatherItem item) {
        // Items of any other type are ignored, so the previous state stays on screen.
        if (item instanceof AirQualityItem) {
            applyState((AirQualityItem) item);
        }
    }

    /**
     * Hides the spinner in either case. With a quality, it is written into the adapter's item at
     * this view's position only when adapterPosition is not -1 and that item is still an
     * AirQualityItem of TYPE_AIR_QUALITY; the type checks keep it from writing into a row of
     * another kind. With null, the refresh pane is shown.
     */
    public void setAirQuality(AirQuality quality) {
        setViewVisibility(progressBar, View.GONE);

        if (quality != null) {
            setViewVisibility(refreshView, View.GONE);
            setViewVisibility(contentView, View.VISIBLE);

            // 更新列表内容
            if (adapter != null && adapterPosition > -1) {
                WeatherItem item = adapter.getItem(adapterPosition);
                if (item instanceof AirQualityItem && item.getType() == WeatherAdapter.TYPE_AIR_QUALITY) {
                    ((AirQualityItem) item).setQuality(quality);
                    refresh();
                }
            }
        } else {
            setViewVisibility(contentView, View.INVISIBLE);
            setViewVisibility(refreshView, View.VISIBLE);
        }
    }

    /**
     * Shows refresh for a null item or a loaded item without quality, the progress bar while
     * loading, and content with the bound quality otherwise. Loading is checked first, so a
     * loading item that still holds an older quality shows only the spinner.
     */
    private void applyState(AirQualityItem item) {
        if (item == null) {
            setViewVisibility(refreshView, View.VISIBLE);
            setViewVisibility(contentView, View.INVISIBLE);
            setViewVisibility(progressBar, View.GONE);
        } else if (item.isLoading()) {
            setViewVisibility(refreshView, View.GONE);
            setViewVisibility(contentView, View.INVISIBLE);
            setViewVisibility(progressBar, View.VISIBLE);
        } else {
            AirQuality quality = item.getQuality();
            if (quality != null) {
                setViewVisibility(refreshView, View.GONE);
                setViewVisibility(progressBar, View.GONE);
                setViewVisibility(contentView, View.VISIBLE);
                bindAirQuality(quality);
            } else {
                setViewVisibility(refreshView, View.VISIBLE);
                setViewVisibility(contentView, View.INVISIBLE);
                setViewVisibility(progressBar, View.GONE);
            }
        }
    }

    /**
     * The adapter and grid are built once, with as many columns as there are names in
     * air_quality_name, so every cell sits on one line; for example, six names give a six-column
     * grid. Later calls only swap the quality. The level text passes -1 as the position to
     * AqiHelper.getLevelRes, while onItemClick passes a cell position.
     */
    private void bindAirQuality(@NonNull AirQuality quality) {
        Context context = getContext();
        if (qualityAdapter == null) {
            String[] names = getResources().getStringArray(ArrayResources.air_quality_name);
            ArrayList<String> qualities = new ArrayList<>(Arrays.asList(names));
            qualityAdapter = new AirQualityAdapter(context, qualities, quality);
            qualityAdapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(new GridLayoutManager(context, qualities.size()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(qualityAdapter);
        } else {
            qualityAdapter.setQuality(quality);
        }
        aqiTextView.setAqi(quality.getAqi());
        airCircleView.setAqi(quality.getAqi());
        qualityText.setText(AqiHelper.getLevelRes(-1, quality.getAqi()));
        qualityCardView.setCardBackgroundColor(AqiColors.getColor(context, quality.getAqi()));
    }

    /**
     * Reads the value at the tapped cell and the title and level resources for that position. If
     * any of the three is -1, no dialog is shown.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (qualityAdapter != null) {
            // 点击空气质量列表
            Context context = getContext();
            int aqi = qualityAdapter.getAqiAt(position);
            int name = AqiHelper.getTitleRes(position);
            int condition = AqiHelper.getLevelRes(position, aqi);
            if (aqi != -1 && name != -1 && condition != -1) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // Inflated without a parent because setView attaches the layout to the dialog.
                @SuppressLint("InflateParams")
                View dialogView = layoutInflater.inflate(LayoutResources.dialog_air_quality_index_layout, null);
                ((TextView) dialogView.findViewById(ViewIds.title)).setText(name);
                ((TextView) dialogView.findViewById(ViewIds.aiq_condition)).setText(condition);
                ((DialogAirQIndexView) dialogView.findViewById(ViewIds.dialog_airq_index_view)).setAqi(position, aqi);
                new WeakAlertDialog.Builder(context, StyleResources.CustomThemeDialog)
                        .setView(dialogView)
                        .show();
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * The more view and the level text only forward the click. Refresh also swaps to the progress
     * bar, and does so even when no listener is set. The header's more view forwards without
     * changing panes.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.more || viewId == ViewIds.air_quality_text) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemChildClick(this, view);
            }
        } else if (viewId == ViewIds.aqi_refresh || viewId == ViewIds.hil_more) {
            if (viewId == ViewIds.aqi_refresh) {
                setViewVisibility(refreshView, View.GONE);
                setViewVisibility(progressBar, View.VISIBLE);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemChildClick(this, view);
            }
        }
    }

    // ****************************** AirQuality Adapter ********************************

    private static class AirQualityAdapter extends ItemAdapter {
        /**
         * The source of every cell's value; a null quality makes every cell read -1.
         */
        private AirQuality quality;

        public AirQualityAdapter(Context context, ArrayList<String> data, AirQuality quality) {
            super(context, data);
            this.quality = quality;
        }

        /**
         * The position goes straight to getPollutant, so cell i shows pollutant i next to the i-th
         * name from air_quality_name.
         */
        public int getAqiAt(int position) {
            return quality == null ? -1 : quality.getPollutant(position);
        }

        /**
         * Rebinds every cell, since any of the values may have changed.
         */
        public void setQuality(AirQuality quality) {
            this.quality = quality;
            notifyDataSetChanged();
        }

        /**
         * A value of -1 shows as a dash, so -1 gives "-" and 42 gives "42". The gauge always gets
         * the raw value, -1 included.
         */
        @Override
        public void onItemBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AqiViewHolder) {
                AqiViewHolder aqiHolder = (AqiViewHolder) holder;
                int aqi = getAqiAt(position);
                boolean noValue = aqi == -1;
                aqiHolder.aqiText.setText(noValue ? "-" : String.valueOf(aqi));
                aqiHolder.nameText.setText((CharSequence) getItem(position));
                aqiHolder.aqiView.setAqi(position, aqi);
            }
        }

        @Override
        public ListAdapter.ViewHolder onItemViewHolder(ViewGroup parent, int viewType) {
            // The parent supplies layout params, but attachToRoot is false because RecyclerView
            // attaches the row itself.
            return new AqiViewHolder(
                    LayoutInflater.from(context()).inflate(LayoutResources.item_air_quality_info, parent, false));
        }

        private static class AqiViewHolder extends ListAdapter.ViewHolder {
            private final TextView aqiText, nameText;
            private final AqiGaugeView aqiView;

            AqiViewHolder(@NonNull View itemView) {
                super(itemView);
                aqiText = itemView.findViewById(ViewIds.air_num);
                aqiView = itemView.findViewById(ViewIds.air_view);
                nameText = itemView.findViewById(ViewIds.air_name);
            }
        }
    }
}
