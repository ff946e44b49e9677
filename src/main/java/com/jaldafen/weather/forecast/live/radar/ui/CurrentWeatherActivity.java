/*
 * Shows the current-weather details for the LocationCity passed in the "LOCATION_CITY" extra, and
 * finishes at once if it is absent or invalid. A two-column grid, whose first item fills a whole
 * row, is fed by a background load: the current weather is fetched, turned into a header plus
 * detail rows, added to the adapter, and then the adapter's current value and the blurred
 * background are set through a posted task. Tapping an index item opens IndicesActivity; tapping a
 * detail row maps its icon to a tips id and hands it to an InterstitialClosedAction for the
 * interstitial ad.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.view.OOBGridLayoutManager;

import java.util.ArrayList;

import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.IconRes;
import unnamed.IndexItem;
import unnamed.IntentUtils;
import unnamed.LayoutResources;
import unnamed.ItemAdapter;
import unnamed.ResourceIds;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherDetailAdapter;
import unnamed.WeatherDetailItem;

public class CurrentWeatherActivity extends SuperActivity  implements View.OnClickListener,
        ItemAdapter.OnItemClickListener, ItemAdapter.OnChildItemClickListener {
    /**
     * Set once in onCreate; every later use runs only after onCreate has returned with it non-null
     * and valid.
     */
    private LocationCity city;
    private WeatherDetailAdapter adapter;

    // the first item spans the whole row
    private static class SpanSizeGridLayoutManager extends OOBGridLayoutManager {
        private final GridLayoutManager.SpanSizeLookup spanSizeLookup =
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With the two columns set in onCreate, position 0 gets span 2 and fills
                        // its row, and every later item gets span 1, so they sit two per row.
                        return position == 0 ? getSpanCount() : 1;
                    }
                };

        SpanSizeGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            // Set in the constructor so the lookup is in place before the grid lays out any item.
            applySpanSizeLookup();
        }

        void applySpanSizeLookup() {
            setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * Any icon not matched below keeps the humidity tips id; for example the feel-temperature,
     * cloud-cover and cloud-ceiling icons all end up there.
     */
    private int getTipsIdForIcon(final int icon) {
        int id = ViewIds.humidityTips;

        if (icon == IconRes.vector_hours_wind_speed
                || icon == IconRes.vector_hours_wind_gust
                || icon == IconRes.vector_hours_wind_direct) {
            id = ViewIds.windSpeedTips;
        } else if (icon == IconRes.vector_hours_visibility) {
            id = ViewIds.visibilityTips;
        } else if (icon == IconRes.vector_pressure) {
            id = ViewIds.pressureTips;
        } else if (icon == IconRes.vector_hours_wet_bulb_temperature ||
                icon == IconRes.vector_hours_dew_point) {
            id = ViewIds.dewPointTips;
        } else if (icon == IconRes.vector_hours_uitraviolet_description) {
            id = ViewIds.uvTips;
        }

        return id;
    }

    private void loadWeatherDetails() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Both refresh flags passed below are false.
                String cityId = city != null ? city.getKey() : null;

                final CurrentWeather current = CurrentWeatherRepository.getCurrentWeather(CurrentWeatherActivity.this, cityId,
                        false, false);

                // With no current weather nothing is added, and the grid stays empty.
                if (current != null && adapter != null) {
                    // add details
                    ArrayList<Object> items = new ArrayList<>();
                    addWeatherItems(items, current);

                    adapter.addAll(items);

                    // update current too
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                try {
                                    adapter.setCurrent(current);
                                } catch (Throwable ignored) {

                                }
                            }

                            // The background is chosen from the weather icon code and time, read
                            // in the city's time zone.
                            loadBlurImage(current.getIconCode(), current.getTime(), city.getTimeZone());
                        }
                    });
                }
            }

            // The add order is the display order.
            private void addWeatherItems(ArrayList<Object> items, final CurrentWeather current) {
                // Added first, the header takes position 0 in a fresh adapter, which is the
                // full-width row.
                Context appContext = getApplicationContext();

                items.add(WeatherDetailItem.Header.create());

                items.add(WeatherDetailItem.create(IconRes.vector_hours_feel_temperature,
                        getString(ResourceIds.current_feel_temperature),
                        TemperatureFormatter.formatTemperature(appContext, current.getRealFeel())));

                // Eight rows are built with createWithTips and the flag true; the other four use
                // create.
                items.add(WeatherDetailItem.createWithTips(IconRes.vector_hours_uitraviolet_description,
                        getString(ResourceIds.uitraviolet_level),
                        current.getUvDescription(),
                        true));
                // For example, a humidity of 65 is shown as "65%".
                items.add(WeatherDetailItem.createWithTips(IconRes.vector_hours_humidity,
                        getString(ResourceIds.relative_humidity),
                        current.getHumidity() + "%",
                        true));
                items.add(WeatherDetailItem.createWithTips(IconRes.vector_hours_wind_speed,
                        getString(ResourceIds.wind_speed),
                        TemperatureFormatter.formatWindSpeed(appContext, current.getWindSpeed()),
                        true));
                items.add(WeatherDetailItem.createWithTips(IconRes.vector_hours_wind_gust,
                        getString(ResourceIds.wind_gust),
                        TemperatureFormatter.formatWindSpeed(appContext, current.getWindGust()),
                        true));
                items.add(WeatherDetailItem.createWithTips(IconRes.vector_hours_wind_direct,
                        getString(ResourceIds.wind_direct),
                        TemperatureFormatter.formatWindDirection(appContext,
                                current.getWindDegrees(), current.getWindDirection()),
                        true));
                items.add(WeatherDetailItem.createWithTips(IconRes.vector_hours_visibility,
                        getString(ResourceIds.visibility),
                        (TemperatureFormatter.formatVisibility(appContext, current.getVisibility())),
                        true));
                items.add(WeatherDetailItem.create(IconRes.vector_hours_cloud_over, getString(ResourceIds.cloud_over),
                        current.getCloudCover() + "%"));
                items.add(WeatherDetailItem.create(IconRes.vector_hours_cloud_ceiling,
                        getString(ResourceIds.cloud_ceiling),
                        TemperatureFormatter.formatCloudCeiling(appContext, current.getCloudCeiling())));

                items.add(WeatherDetailItem.createWithTips(IconRes.vector_pressure,
                        getString(ResourceIds.pressure),
                        TemperatureFormatter.formatPressure(appContext, current.getPressure()),
                        true));
                items.add(WeatherDetailItem.create(IconRes.vector_hours_wet_bulb_temperature,
                        getString(ResourceIds.wet_bulb_temperature),
                        TemperatureFormatter.formatTemperature(appContext, current.getWetBulbTemperature())));
                items.add(WeatherDetailItem.createWithTips(IconRes.vector_hours_dew_point,
                        getString(ResourceIds.dew_point),
                        TemperatureFormatter.formatTemperature(appContext, current.getDewPoint()),
                        true));
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        IndexItem indexItem = null;
        if (adapter != null) {
            // Positions that are not index items give null, so such taps do nothing here.
            indexItem = adapter.getIndexItem(position);
        }

        if (indexItem != null) {
            Intent intent = new Intent(CurrentWeatherActivity.this, IndicesActivity.class);
            intent.putExtra("LOCATION_CITY", city);
            intent.putExtra("INDEX", indexItem.getIndex());
            startActivity(intent);
        }
    }

    @Override
    public void onChildItemClick(View parent, View childView, int position) {
        WeatherDetailItem weatherItem = null;
        if (adapter != null) {
            weatherItem = (WeatherDetailItem) adapter.getItem(position);
        }

        // -1 marks that there is no detail item at the tapped position, and the method returns
        // without showing any ad.
        int icon = weatherItem != null ? weatherItem.getIcon() : -1;
        if (icon == -1) return;

        final int tipsId = getTipsIdForIcon(icon);

        // The tips screen opens only from the close callback, after the interstitial has closed.
        showRandomInterstitialAd(new InterstitialClosedAction(this, tipsId));
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read from the same key that onItemClick uses when it passes the city on to
        // IndicesActivity.
        city = intent != null ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY",
                LocationCity.class) : null;
        if (city == null || !city.isValid()) {
            finish();

            return;
        }

        setContentView(LayoutResources.activity_current_weather);

        findViewById(ViewIds.btn_back).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new SpanSizeGridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        adapter = new WeatherDetailAdapter(this);
        adapter.setOnIndexClickListener(this);
        adapter.setOnChildItemClickListener(this);
        recyclerView.setAdapter(adapter);

        FrameAdLayout frameAdLayout = findViewById(ViewIds.parent_ad_view);
        displayNativeMediumAdToView(frameAdLayout);

        registerBackCallback();

        // Started last, once the adapter the background task writes to has been created.
        loadWeatherDetails();
    }
}
