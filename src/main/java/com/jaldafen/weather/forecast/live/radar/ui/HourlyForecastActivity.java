/*
 * Shows a paged hourly forecast for one location, one page per hour. The launching Intent supplies
 * the location and an optional starting page. The hourly list is loaded off the main thread, and
 * setupPager is posted back to build the pager and its custom tabs. Each page is a two-column grid
 * of DetailItem rows built from one HourlyForecast, with the header row spanning both columns.
 * Selecting a page swaps the blurred header image, and rows with tips open a tips screen after an
 * interstitial ad. setupTabs sets currentPage, so it must run before setupPager reads that value.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AdActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.view.OOBGridLayoutManager;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;
import unnamed.ColorRes;
import unnamed.DetailItem;
import unnamed.HourlyDetailAdapter;
import unnamed.HourlyForecast;
import unnamed.HourlyForecasts;
import unnamed.HourlyTemp;
import unnamed.IconRes;
import unnamed.IntentUtils;
import unnamed.LayoutResources;
import unnamed.ListUtils;
import unnamed.ResourceIds;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherAnimations;

public class HourlyForecastActivity extends SuperActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LocationCity locationCity;

    /**
     * Raw list of HourlyForecast entries, one per page. It is written on the background thread and
     * read on the main thread by the adapter, the tabs and onPageSelected.
     */
    private ArrayList forecasts;
    /**
     * Starting page, computed in setupTabs. It starts at the field default of 0 and stays there
     * when neither the extra nor an isCurrent entry changes it.
     */
    private int currentPage;
    /**
     * Value of the "CURRENT_ITEM" extra, or -1 when the extra is absent.
     */
    private int initialItem;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Builds a fixed list of 19 items: one header, then 18 value rows covering temperatures,
     * visibility, clouds, UV, wind and precipitation, in that order. In the two-column grid the
     * header takes row one and the 18 rows fill nine rows of pairs.
     */
    private void addHourDetailItems(ArrayList items, HourlyForecast forecast) {
        // The DAY header is used for every hour. As item 0 it is the one HeaderSpanLayoutManager
        // stretches across the full row.
        items.add(DetailItem.DAY.asHeader());
        items.add(DetailItem.create(IconRes.vector_hours_feel_temperature, getString(ResourceIds.current_feel_temperature),
                TemperatureFormatter.formatTemperature(this, forecast.getRealFeel())));
        items.add(DetailItem.create(IconRes.vector_hours_wet_bulb_temperature, getString(ResourceIds.wet_bulb_temperature),
                TemperatureFormatter.formatTemperature(this, forecast.getWetBulbTemperature())));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_dew_point, getString(ResourceIds.dew_point),
                TemperatureFormatter.formatTemperature(this, forecast.getDewPoint()), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_visibility, getString(ResourceIds.visibility),
                TemperatureFormatter.formatVisibility(this, forecast.getVisibility()), true));
        items.add(DetailItem.create(IconRes.vector_hours_cloud_over, getString(ResourceIds.cloud_over),
                forecast.getCloudCover() + "%"));
        items.add(DetailItem.create(IconRes.vector_hours_cloud_ceiling, getString(ResourceIds.cloud_ceiling),
                TemperatureFormatter.formatCloudCeiling(this, forecast.getCloudCeiling())));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_uitraviolet, getString(ResourceIds.uvi_index), String.valueOf(forecast.getUvIndex()), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_uitraviolet_description, getString(ResourceIds.uitraviolet_level), forecast.getUvLevel(), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_wind_speed, getString(ResourceIds.wind_speed), TemperatureFormatter.formatWindSpeed(this, forecast.getWindSpeed()), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_wind_gust, getString(ResourceIds.wind_gust), TemperatureFormatter.formatWindSpeed(this, forecast.getWindGust()), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_wind_direct, getString(ResourceIds.wind_direct),
                TemperatureFormatter.formatWindDirection(this, forecast.getWindDirectionDegrees(), forecast.getWindDirectionText()), true));
        // This row and the next share the rain-probability icon but show different values,
        // getRainChance and getRainProbability.
        items.add(DetailItem.create(IconRes.vector_hours_rain_probability, getString(ResourceIds.precipitation_probability),
                forecast.getRainChance() + "%"));
        items.add(DetailItem.create(IconRes.vector_hours_rain_probability, getString(ResourceIds.rain_probability),
                forecast.getRainProbability() + "%"));
        items.add(DetailItem.create(IconRes.vector_hours_rain, getString(ResourceIds.rain_count), TemperatureFormatter.formatPrecipitation(this, forecast.getRainAmount())));
        items.add(DetailItem.create(IconRes.vector_hours_snow_probability, getString(ResourceIds.snow_probability),
                forecast.getSnowProbability() + "%"));
        items.add(DetailItem.create(IconRes.vector_hours_snow, getString(ResourceIds.snow_count), TemperatureFormatter.formatSnow(this, forecast.getSnowAmount())));
        items.add(DetailItem.create(IconRes.vector_hours_ice_probability, getString(ResourceIds.ice_probability),
                forecast.getIceProbability() + "%"));
        items.add(DetailItem.create(IconRes.vector_hours_ice, getString(ResourceIds.ice_count), TemperatureFormatter.formatPrecipitation(this, forecast.getIceAmount())));
    }

    private void setupPager() {
        // This runs from a post after the background load, so the activity may already be
        // finishing by the time it runs.
        if (ActivityUtils.isFinishingOrDestroyed(this)) return;
        // Any Throwable raised during setup is swallowed here, so a failure leaves the pager only
        // partly set up instead of crashing the activity.
        try {

            viewPager.setAdapter(new HourlyPagerAdapter());
            viewPager.addOnPageChangeListener(this);
            // setupWithViewPager first creates plain tabs from the page titles, and setupTabs then
            // replaces each one's view. Calling them in the other order would leave no tabs to
            // customize.
            tabLayout.setupWithViewPager(viewPager);
            setupTabs(tabLayout);
            // currentPage was just set by setupTabs. Moving to a later page fires onPageSelected
            // through the listener added above. Page 0 is no change for the pager, so the header
            // image is loaded by calling onPageSelected directly.
            if (currentPage > 0) {
                viewPager.setCurrentItem(currentPage, false);
            } else {
                currentPage = 0;
                onPageSelected(currentPage);
            }
        } catch (Throwable ignored) {
        }
    }

    private void loadForecasts() {
        // Runs on the background thread. A null or empty result posts nothing, so the screen then
        // stays without pages.
        forecasts = HourlyForecasts.getHourlyForecast(this, locationCity.getKey(), false, false);
        if (ListUtils.isNotEmpty(forecasts)) {
            post(this::setupPager);
        }
    }

    private void loadData() {
        runInBackground(this::loadForecasts);
    }

    /**
     * For each tab, formats the hour title, inflates layout_tab_item, sets the title color and
     * loads the Lottie icon chosen from the entry's icon code. The same loop also decides
     * currentPage.
     */
    private void setupTabs(TabLayout tabLayout) {
        int todayColor = ContextCompat.getColor(this, ColorRes.today_color);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                HourlyTemp forecast = (HourlyForecast) forecasts.get(i);
                String tabTitle = TemperatureFormatter.formatHourTitle(this, forecast.getTime(), forecast.getTimeZone());
                boolean current = forecast.isCurrent();
                // Without the extra, the last entry whose isCurrent() is true wins. For example,
                // if only entry 5 is current, currentPage ends at 5. With "CURRENT_ITEM" set to 7,
                // every pass sets 7.
                currentPage = initialItem == -1 ? (current ? i : currentPage) : initialItem;
                View customTabView = LayoutInflater.from(this).inflate(LayoutResources.layout_tab_item, null);
                TextView tvTitle = customTabView.findViewById(ViewIds.title);
                LottieAnimationView ltIcon = customTabView.findViewById(ViewIds.icon);
                // The current hour, or any title that contains "/", gets the today color; every
                // other title is white.
                tvTitle.setTextColor(current || tabTitle.contains("/") ? todayColor : Color.WHITE);
                tvTitle.setText(tabTitle);
                ltIcon.setAnimation(WeatherAnimations.getAnimationRes(forecast.getIconCode()));
                tab.setCustomView(customTabView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_back) {
            finishActivityOnBackButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        locationCity = intent != null ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;
        if (locationCity == null || !locationCity.isValid()) {
            finish();
            return;
        }
        // Reached only with a non-null intent, because a null intent leaves locationCity null and
        // finishes the activity above.
        initialItem = intent.getIntExtra("CURRENT_ITEM", -1);
        setContentView(LayoutResources.activity_hourly_forecast);
        tabLayout = findViewById(ViewIds.tab_layout);
        viewPager = findViewById(ViewIds.view_pager);
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        displayNativeMediumAdToView(findViewById(ViewIds.parent_ad_view));
        registerBackCallback();
        // Called last because the setupPager it eventually posts needs tabLayout and viewPager,
        // which are assigned above.
        loadData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Loads the blurred header image from the selected hour's icon code and time; a null entry
        // is skipped.
        HourlyTemp forecast = (HourlyForecast) forecasts.get(position);
        if (forecast != null) {
            loadBlurImage(forecast.getIconCode(), forecast.getTime(), forecast.getTimeZone());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Grid layout manager, built on OOBGridLayoutManager, in which the item at position 0 spans
     * every column and each other item takes one column.
     */
    private static class HeaderSpanLayoutManager extends OOBGridLayoutManager {
        // The header item at position 0 takes the whole row
        private final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two columns, position 0 gets a span of 2 and, say, position 5 gets a span
                // of 1.
                return position == 0 ? HeaderSpanLayoutManager.this.getSpanCount() : 1;
            }
        };

        HeaderSpanLayoutManager(Context context, int spanCount) {
            super(context, spanCount);

            // The lookup is installed in the constructor, so the grid uses it from the first
            // layout pass.
            applySpanSizeLookup();
        }

        void applySpanSizeLookup() {
            setSpanSizeLookup(spanSizeLookup);
        }
    }

    /**
     * Gives one page per forecasts entry. Each page is a fresh RecyclerView, and the view itself
     * serves as the page's key object.
     */
    class HourlyPagerAdapter extends PagerAdapter {
        // Tips screen opened for a detail icon, or -1 when the item has none
        private int getTipsResId(int iconResId) {
            // For example, the dew point icon maps to dewPointTips, while the cloud cover icon
            // falls through to -1.
            if (iconResId == IconRes.vector_hours_wind_speed
                    || iconResId == IconRes.vector_hours_wind_gust
                    || iconResId == IconRes.vector_hours_wind_direct) {
                return ViewIds.windSpeedTips;
            } else if (iconResId == IconRes.vector_hours_uitraviolet || iconResId == IconRes.vector_hours_uitraviolet_description) {
                return ViewIds.uvTips;
            } else if (iconResId == IconRes.vector_hours_visibility) {
                return ViewIds.visibilityTips;
            } else if (iconResId == IconRes.vector_hours_dew_point) {
                return ViewIds.dewPointTips;
            } else {
                return -1;
            }
        }

        /**
         * Ignores items whose icon is -1. For any other item it shows an ad first and starts the
         * tips screen only from the ad-closed callback, so navigation waits for the ad.
         */
        private void onDetailClick(View view, View parent, DetailItem item, int position) {
            int iconResId = item.getIconRes();
            if (iconResId == -1) return;

            int tipsResId = getTipsResId(iconResId);
            showRandomInterstitialAd(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork adNetwork) {
                    // The UV ids open the dedicated UVTipsActivity. Every other result is passed
                    // through TipsActivity.getTipIndex and sent as the "INDEX" extra.
                    if (tipsResId == ViewIds.uvTips) { // UV Tips
                        startActivity(new Intent(HourlyForecastActivity.this, UVTipsActivity.class));
                    } else {
                        startActivity(new Intent(HourlyForecastActivity.this, TipsActivity.class)
                                .putExtra("INDEX", TipsActivity.getTipIndex(tipsResId)));
                    }
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reads forecasts directly, which is why the adapter is attached only after
            // loadForecasts has filled the list.
            return forecasts.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            HourlyTemp forecast = (HourlyForecast) forecasts.get(position);
            // Tab label for the page, formatted from the hour's time in its own time zone.
            // setupTabs later replaces the label's view with a custom one.
            return TemperatureFormatter.formatHourTitle(HourlyForecastActivity.this,
                    forecast.getTime(),
                    forecast.getTimeZone());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(HourlyForecastActivity.this);
            view.setHasFixedSize(true);
            // Two columns, with the header spanning both through HeaderSpanLayoutManager.
            view.setLayoutManager(new HeaderSpanLayoutManager(HourlyForecastActivity.this, 2));

            ArrayList items = new ArrayList();
            HourlyForecast forecast = (HourlyForecast) forecasts.get(position);
            addHourDetailItems(items, forecast);

            HourlyDetailAdapter detailAdapter = new HourlyDetailAdapter(HourlyForecastActivity.this);
            detailAdapter.addAll(items);
            detailAdapter.setForecast(forecast);
            // Row taps are forwarded with the item cast to DetailItem so onDetailClick can read
            // its icon id.
            detailAdapter.setOnChildItemClickListener((view1, parent, item, position1) -> onDetailClick(view1, parent, (DetailItem) item, position1));
            view.setAdapter(detailAdapter);
            // The same view must be both added to the container and returned, because
            // isViewFromObject matches pages by identity.
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
