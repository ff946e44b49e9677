/*
 * Shows a minute-cast forecast for the LocationCity passed in the intent, with a header that
 * follows the first visible row of a list. onCreate binds the views and calls refresh, which reads
 * the swipe state and hands loadData to runInBackground. loadData fetches the minute cast, the
 * current weather and the hourly forecasts, keeps the last two in fields, then posts showWeather.
 * showWeather fills the adapter, sets the header from the first interval and later pads the list
 * with placeholders. While scrolling, the listener keeps the dash view in step with the list and,
 * once scrolling stops, updates the header and temperature from the first visible interval.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.view.minutecast.MinuteDashView;

import java.util.ArrayList;

import unnamed.ListUtils;
import unnamed.WeatherIcons;
import unnamed.IntentUtils;
import unnamed.DensityUtil;
import unnamed.MinuteCastAdapter;
import unnamed.MinuteCastService;
import unnamed.HourlyForecast;
import unnamed.ResourceIds;
import unnamed.CurrentWeather;
import unnamed.HourlyForecasts;
import unnamed.MinuteCastForecast;
import unnamed.CurrentWeatherRepository;
import unnamed.ViewIds;
import unnamed.ColorRes;
import unnamed.LayoutResources;
import unnamed.TemperatureFormatter;
import unnamed.MinuteCastInterval;

public class MinuteCastActivity extends SuperActivity implements View.OnClickListener {
    private ImageView weatherIconView;
    private TextView dateTextView, phraseTextView, temperatureTextView, feelsLikeTextView;
    private MinuteDashView minuteDashView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View progressBar;
    /**
     * Read from the intent in onCreate; the activity finishes before any view is bound when it is
     * absent or not valid, so every other field is set only for a valid location.
     */
    private LocationCity locationCity;
    private MinuteCastAdapter adapter;
    /**
     * Fallback for updateTemperature when no hourly entry matches; written by loadData before
     * showWeather is posted.
     */
    private CurrentWeather cachedCurrent;
    /**
     * Raw list whose elements findForecastAt casts to HourlyForecast; replaced on every loadData.
     */
    private ArrayList hourlyForecasts;

    private final RecyclerView.OnScrollListener headerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            if (adapter == null) {
                return;
            }

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int pos = linearLayoutManager.findFirstVisibleItemPosition();
                MinuteCastInterval forecast = (MinuteCastInterval) adapter.getItem(pos);

                // Header and selection change only once scrolling has settled on an item with a
                // positive epoch time, so items with a time of zero or less never replace the
                // header.
                if (forecast != null && forecast.getEpochDateTime() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    weatherIconView.setImageResource(WeatherIcons.getIconRes(forecast.getIconCode()));
                    phraseTextView.setText(forecast.getPhrase());
                    dateTextView.setText(TemperatureFormatter.formatDateTime(MinuteCastActivity.this, forecast.getEpochDateTime(), forecast.getTimeZone()));
                    adapter.setSelectedPosition(pos);

                    updateTemperature(forecast.getEpochDateTime());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            if (adapter == null) {
                return;
            }

            // dx is the horizontal distance the list just moved, so adding it makes the dash
            // view's offset track the list's total scroll; for example, three events of 12, 12 and
            // -4 px move it 20 px.
            minuteDashView.setScrollX(minuteDashView.getScrollX() + dx);

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int pos = linearLayoutManager.findFirstVisibleItemPosition();
                MinuteCastInterval forecast = (MinuteCastInterval) adapter.getItem(pos);

                if (forecast != null) {
                    // Unlike the idle handler, the date changes on every scroll event and without
                    // the epoch check, while icon, phrase and temperature wait for idle.
                    dateTextView.setText(TemperatureFormatter.formatDateTime(MinuteCastActivity.this, forecast.getEpochDateTime(), forecast.getTimeZone()));
                }
            }
        }
    };

    // Returns the last hourly forecast whose start time is at or before the given time.
    private HourlyForecast findForecastAt(long time) {
        ArrayList records = hourlyForecasts;

        // A null list counts as empty, so the lookup returns null and updateTemperature falls back
        // to the current weather.
        int count = records != null ? records.size() : 0;
        if (count <= 0) {
            return null;
        }

        // Scanning from the end, starts of 100, 200 and 300 with a time of 250 skip 300 and return
        // the 200 entry; a time below 100 returns null.
        for (int i = count - 1; i >= 0; i--) {
            // Every element must be a HourlyForecast, or the cast throws. The last match in list
            // order wins.
            HourlyForecast forecast = (HourlyForecast) records.get(i);
            if (forecast == null) {
                continue;
            }

            if (time >= forecast.getTime()) {
                return forecast;
            }
        }

        return null;
    }

    // Appends placeholder items sized to the measured width of the list.
    private void fillPlaceholders() {
        // Any failure here is swallowed, leaving whatever items were already added in the list.
        try {
            float width = DensityUtil.dpToPx(this, 10);
            // Slots are 10 dp wide: if 10 dp is 30 px and the list is 1080 px wide, floor(36) - 1
            // gives 35 placeholders, created with 120 to 154. A width of 0 gives -1, so nothing is
            // added but the adapter is still notified.
            int fit = (int) Math.floor(recyclerView.getMeasuredWidth() / width) - 1;

            for (int i = 0; i < fit; i++) {
                adapter.add(MinuteCastInterval.createPlaceholder(i + 120));
            }

            adapter.notifyDataSetChanged();
        } catch (Throwable ignored) {
        }
    }

    private void showWeather(MinuteCastForecast data, Context context) {
        try {
            // The spinner is hidden whether or not data arrived.
            setVisibility(progressBar, View.GONE);

            // A null forecast is treated like an empty one and goes to the else branch.
            ArrayList<MinuteCastInterval> items = data != null ? data.getIntervals() : null;
            if (ListUtils.isNotEmpty(items)) {
                // Clearing first means a refresh replaces the list instead of appending to it,
                // removing placeholders from an earlier load as well.
                adapter.clear();
                adapter.addAll(items);

                MinuteCastInterval firstForecast = items.get(0);
                if (firstForecast != null) {
                    weatherIconView.setImageResource(WeatherIcons.getIconRes(firstForecast.getIconCode()));
                    phraseTextView.setText(firstForecast.getPhrase());
                    dateTextView.setText(TemperatureFormatter.formatDateTime(context, firstForecast.getEpochDateTime(), firstForecast.getTimeZone()));

                    // Anchors the dash view's time axis at the first interval, the same point the
                    // header shows.
                    minuteDashView.setStartEpochDateTime(firstForecast.getEpochDateTime(), firstForecast.getTimeZone());

                    updateTemperature(firstForecast.getEpochDateTime());
                }

                // Queued with post instead of called here, so the padding is added later on the UI
                // thread, after the real items, and reads the list's width at that time.
                recyclerView.post(this::fillPlaceholders);
            } else {
                // With no intervals, -1 skips the hourly lookup and shows the cached current
                // weather, if there is any.
                updateTemperature(-1);
            }
        } catch (Throwable ignored) {
        }

        // Kept in its own try so the pull-to-refresh spinner stops even when the block above
        // failed.
        try {
            refreshLayout.setRefreshing(false);
        } catch (Throwable ignored) {
        }
    }

    private void loadData(final boolean force) {
        final Context appContext = getApplicationContext();

        // The minute cast is keyed by getMinuteCastKey, while the current and hourly data use
        // getKey.
        final String locationId = locationCity.getMinuteCastKey();
        final String cacheKey = locationCity.getKey();

        MinuteCastForecast data = MinuteCastService.INSTANCE.getMinuteCastForecast(appContext, locationId, force, false);

        // Both fields are assigned before showWeather is posted, because updateTemperature reads
        // them inside showWeather.
        cachedCurrent = CurrentWeatherRepository.getCurrentWeather(appContext, cacheKey, force, false);

        hourlyForecasts = HourlyForecasts.getHourlyForecast(appContext, cacheKey, force, false);

        postSync(() -> showWeather(data, appContext));
    }

    private void refresh() {
        // Read from the view before the background work starts: a user pull-to-refresh is showing
        // the spinner and passes true, while the first call from onCreate passes false.
        final boolean force = refreshLayout.isRefreshing();
        runInBackground(() -> loadData(force));
    }

    private void updateTemperature(long time) {
        // Hourly data is used when some entry starts at or before time; otherwise the current
        // weather is used. If both are missing, the texts keep their previous values.
        HourlyForecast forecast = time > 0 ? findForecastAt(time) : null;
        if (forecast != null) {
            temperatureTextView.setText(TemperatureFormatter.formatTemperature(this, forecast.getTemp()));
            // The label is set from a string resource and the formatted value is appended after a
            // space.
            feelsLikeTextView.setText(ResourceIds.current_feel_temperature);
            feelsLikeTextView.append(" " + TemperatureFormatter.formatTemperature(this, forecast.getRealFeel()));
        } else if (cachedCurrent != null) {
            temperatureTextView.setText(TemperatureFormatter.formatTemperature(this, cachedCurrent.getTemperature()));
            feelsLikeTextView.setText(ResourceIds.current_feel_temperature);
            feelsLikeTextView.append(" " + TemperatureFormatter.formatTemperature(this, cachedCurrent.getRealFeel()));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        locationCity = intent != null ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;

        // Finishing before setContentView leaves every view field null, and nothing else in
        // onCreate runs for a missing or invalid city.
        if (locationCity == null || !locationCity.isValid()) {
            finish();
            return;
        }

        setContentView(LayoutResources.activity_minute_cast);

        weatherIconView = findViewById(ViewIds.ivWeatherIcon);
        dateTextView = findViewById(ViewIds.tvDate);
        phraseTextView = findViewById(ViewIds.tvPhrase);
        temperatureTextView = findViewById(ViewIds.tvTemperature);
        feelsLikeTextView = findViewById(ViewIds.tvFeelsLike);
        minuteDashView = findViewById(ViewIds.minuteDashView);
        progressBar = findViewById(ViewIds.progress_bar);

        findViewById(ViewIds.btn_back).setOnClickListener(this);

        refreshLayout = findViewById(ViewIds.swipe_refresh);
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(ColorRes.color_primary);
        refreshLayout.setOnRefreshListener(this::refresh);

        adapter = new MinuteCastAdapter(this);
        // Stable ids must be set before setAdapter, since RecyclerView rejects this change once
        // the adapter has observers.
        adapter.setHasStableIds(true);

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(WrapLinearLayoutManager.K(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(headerScrollListener);
        recyclerView.setAdapter(adapter);

        registerBackCallback();
        displayNativeMediumAdToView(findViewById(ViewIds.parent_ad_view));

        loadBlurBackground();
        // Runs last so that the adapter, list and refresh layout used by loadData and showWeather
        // are already bound.
        refresh();
    }
}
