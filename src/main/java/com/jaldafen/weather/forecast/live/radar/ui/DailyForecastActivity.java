/*
 * Shows a paged daily forecast for one location. onCreate reads the LocationCity and an optional
 * starting page from the launching Intent. It then loads the daily list off the main thread and
 * posts setupPager back to build the ViewPager and its tabs. Each page is a RecyclerView of
 * DetailItem rows built from the day and night halves of one SunTimes entry. Selecting a tab
 * refreshes the blurred header image and recolors the starting page's tab, and tapping a tips row
 * shows an interstitial ad before opening a tips screen. The pager adapter and the tab callbacks
 * share the forecasts list, so setupPager must run only after that list is filled.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AdActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;
import unnamed.ColorRes;
import unnamed.DailyDetailAdapter;
import unnamed.DailyForecasts;
import unnamed.DetailItem;
import unnamed.HalfDayForecast;
import unnamed.HourlyTemp;
import unnamed.IconRes;
import unnamed.IntentUtils;
import unnamed.LayoutResources;
import unnamed.ListUtils;
import unnamed.ResourceIds;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;

public class DailyForecastActivity extends SuperActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    /**
     * Location taken from the launching Intent; onCreate finishes the activity before any loading
     * if it is null or invalid.
     */
    private LocationCity locationCity;
    /**
     * Raw list of SunTimes entries, one per page. loadForecasts writes it on the background
     * thread, and the adapter and tab callbacks read it on the main thread after setupPager has
     * been posted.
     */
    private ArrayList forecasts;
    /**
     * Page shown first; only this page's tab gets the today text color when it is selected.
     */
    private int selectedTab;
    /**
     * Value of the "CURRENT_ITEM" extra, or -1 when the extra is absent, in which case setupPager
     * searches for today's entry instead.
     */
    private int initialItem;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Appends one block of rows for a half day: a header, the feel-like temperature and the day's
     * max or min, shared UV, precipitation and wind rows, then sun or moon times.
     * halfDay.isDaytime() chooses the block, not which getter supplied halfDay. Day-wide values
     * such as UV and sunrise come from forecast, and per-half values such as rain and wind come
     * from halfDay. A null half adds no rows.
     */
    private void addDetailItems(ArrayList items, SunTimes forecast, HalfDayForecast halfDay) {
        if (halfDay == null) return;

        boolean isDay = halfDay.isDaytime();
        if (isDay) {
            items.add(DetailItem.DAY.asHeader());
            items.add(DetailItem.create(IconRes.vector_hours_feel_temperature, getString(ResourceIds.current_feel_temperature),
                    TemperatureFormatter.formatTemperature(this, forecast.getDayRealFeel())));
            items.add(DetailItem.create(IconRes.vector_days_max_temperature, getString(ResourceIds.max_temperature),
                    TemperatureFormatter.formatTemperature(this, forecast.getMaxTemp())));
        } else {
            items.add(DetailItem.NIGHT.asHeader());
            items.add(DetailItem.create(IconRes.vector_hours_feel_temperature, getString(ResourceIds.current_feel_temperature),
                    TemperatureFormatter.formatTemperature(this, forecast.getNightRealFeel())));
            items.add(DetailItem.create(IconRes.vector_days_min_temperature, getString(ResourceIds.min_temperature),
                    TemperatureFormatter.formatTemperature(this, forecast.getMinTemp())));
        }
        // Both UV rows read the whole-day values, so the day block and the night block show the
        // same UV numbers.
        items.add(DetailItem.createWithTips(IconRes.vector_hours_uitraviolet, getString(ResourceIds.uvi_index), String.valueOf(forecast.getUvIndex()), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_uitraviolet_description, getString(ResourceIds.uitraviolet_level), forecast.getUvLevel(), true));
        items.add(DetailItem.create(IconRes.vector_hours_rain_probability, getString(ResourceIds.precipitation_probability), halfDay.getRainChance() + "%"));
        items.add(DetailItem.create(IconRes.vector_hours_rain, getString(ResourceIds.rain_count), TemperatureFormatter.formatPrecipitation(this, halfDay.getRainAmount())));
        items.add(DetailItem.create(IconRes.vector_hours_snow, getString(ResourceIds.snow_count), TemperatureFormatter.formatSnow(this, halfDay.getSnowAmount())));
        items.add(DetailItem.create(IconRes.vector_hours_ice, getString(ResourceIds.ice_count), TemperatureFormatter.formatPrecipitation(this, halfDay.getIceAmount())));
        // Rows made with createWithTips carry icons that getTipsResId maps to a tips screen, and
        // tapping one of them runs onDetailClick.
        items.add(DetailItem.createWithTips(IconRes.vector_hours_wind_direct, getString(ResourceIds.wind_direct),
                TemperatureFormatter.formatWindDirection(this, halfDay.getWindDirectionDegrees(), halfDay.getWindDirectionText()), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_wind_speed, getString(ResourceIds.wind_speed), TemperatureFormatter.formatWindSpeed(this, halfDay.getWindSpeed()), true));
        items.add(DetailItem.createWithTips(IconRes.vector_hours_wind_gust, getString(ResourceIds.wind_gust), TemperatureFormatter.formatWindSpeed(this, halfDay.getWindGust()), true));

        // Sunrise and sunset go in the day block, moonrise and moonset in the night block, each
        // formatted in the entry's own time zone.
        if (isDay) {
            items.add(DetailItem.create(IconRes.vector_days_sunrise, getString(ResourceIds.sunrise), TemperatureFormatter.formatTime(this, forecast.getSunrise(), forecast.getTimeZone())));
            items.add(DetailItem.create(IconRes.vector_days_sunset, getString(ResourceIds.sunset), TemperatureFormatter.formatTime(this, forecast.getSunset(), forecast.getTimeZone())));
        } else {
            items.add(DetailItem.create(IconRes.vector_days_moonrise, getString(ResourceIds.moonrise), TemperatureFormatter.formatTime(this, forecast.getMoonRise(), forecast.getTimeZone())));
            items.add(DetailItem.create(IconRes.vector_days_moonset, getString(ResourceIds.moonset), TemperatureFormatter.formatTime(this, forecast.getMoonSet(), forecast.getTimeZone())));
        }
    }

    /**
     * Returns the index of the first entry whose isToday() is true, or 0 when the list is empty or
     * no entry matches. For example, if entry 0 is yesterday and entry 1 is today, it returns 1.
     */
    private int findSelectedIndex(ArrayList forecasts) {
        if (ListUtils.isNotEmpty(forecasts)) {
            int size = forecasts.size();
            for (int i = 0; i < size; i++) {
                SunTimes forecast = (SunTimes) forecasts.get(i);
                if (forecast.isToday()) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void setupPager() {
        // This runs from a post after the background load, so the activity may already be
        // finishing by the time it runs.
        if (ActivityUtils.isFinishingOrDestroyed(this)) return;
        // Without the extra (-1) the starting page is today's index; with "CURRENT_ITEM" set to 3
        // it is page 3, whatever day that page holds.
        selectedTab = initialItem == -1 ? findSelectedIndex(forecasts) : initialItem;
        viewPager.setAdapter(new DailyPagerAdapter());
        // Jumps to a later starting page without animation. Page 0 needs no jump, so its header
        // image is loaded here directly.
        if (selectedTab > 0) {
            viewPager.setCurrentItem(selectedTab, false);
        } else {
            updateHeaderForPage(0);
        }
        // Registered before setupWithViewPager, which fills the tabs from the adapter's page
        // titles and selects the pager's current page.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadForecasts() {
        // Runs on the background thread. A null or empty result posts nothing, so the screen then
        // stays without pages.
        forecasts = DailyForecasts.getDailyForecast(this, locationCity.getKey(), false, false);
        if (ListUtils.isNotEmpty(forecasts)) {
            post(this::setupPager);
        }
    }

    private void loadData() {
        runInBackground(this::loadForecasts);
    }

    /**
     * Loads the blurred background from the daytime half's icon code and time. A null entry or a
     * null day half leaves the current image unchanged.
     */
    private void updateHeaderForPage(int pageIndex) {
        SunTimes forecast = (SunTimes) forecasts.get(pageIndex);
        HourlyTemp hourlyForecast = forecast != null ? forecast.getDay() : null;
        if (null != hourlyForecast) {
            loadBlurImage(hourlyForecast.getIconCode(), hourlyForecast.getTime(), hourlyForecast.getTimeZone());
        }
    }

    /**
     * Walks the tab's view tree recursively and gives every TextView the full or the faded today
     * color. A null parent or one with no children is a no-op.
     */
    private void setTodayTextColor(ViewGroup parent, boolean active) {
        int childCount = parent != null ? parent.getChildCount() : 0;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    setTodayTextColor((ViewGroup) childView, active);
                } else if (childView instanceof TextView) {
                    ((TextView) childView).setTextColor(ContextCompat.getColor(this,
                            active ? ColorRes.today_color : ColorRes.today_color_alpha));
                }
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Only the starting page's tab is highlighted, but every selected tab refreshes the header
        // image.
        if (position == selectedTab) {
            setTodayTextColor(tab.view, true);
        }
        updateHeaderForPage(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Fades the starting page's tab text again when another tab takes over.
        if (tab.getPosition() == selectedTab) {
            setTodayTextColor(tab.view, false);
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
        // Both extras fall back to defaults when there is no Intent: a null location, which
        // finishes the activity below, and -1 for the starting page.
        locationCity = intent != null ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;
        initialItem = intent != null ? intent.getIntExtra("CURRENT_ITEM", -1) : -1;
        // Returning before setContentView means no views are bound and no load starts for an
        // invalid location.
        if (locationCity == null || !locationCity.isValid()) {
            finish();
            return;
        }
        setContentView(LayoutResources.activity_daily_forecast);
        tabLayout = findViewById(ViewIds.tab_layout);
        viewPager = findViewById(ViewIds.view_pager);
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        displayNativeMediumAdToView(findViewById(ViewIds.parent_ad_view));
        registerBackCallback();
        // Called last because the setupPager it eventually posts needs tabLayout and viewPager,
        // which are assigned above.
        loadData();
    }

    /**
     * Gives one page per forecasts entry. Each page view is built fresh in instantiateItem and
     * removed in destroyItem, and the view itself serves as the page's key object.
     */
    class DailyPagerAdapter extends PagerAdapter {

        // Tips screen opened for a detail icon, or -1 when the item has none
        private int getTipsResId(int iconResId) {
            // For example, the wind gust icon maps to windSpeedTips, while a temperature icon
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
                        startActivity(new Intent(DailyForecastActivity.this, UVTipsActivity.class));
                    } else {
                        startActivity(new Intent(DailyForecastActivity.this, TipsActivity.class)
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
            SunTimes forecast = (SunTimes) forecasts.get(position);
            // Tab label for the page, formatted from the entry's time in its own time zone.
            return TemperatureFormatter.formatDayTitle(DailyForecastActivity.this, forecast.getTime(), forecast.getTimeZone());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView rvChartView = new RecyclerView(DailyForecastActivity.this);
            rvChartView.setHasFixedSize(true);
            rvChartView.setLayoutManager(new LinearLayoutManager(DailyForecastActivity.this));

            ArrayList items = new ArrayList();
            SunTimes forecast = (SunTimes) forecasts.get(position);
            // Day rows come first, then night rows. An entry with both halves yields two blocks of
            // 14 rows: header, feel-like temperature, max or min, two UV rows, four precipitation
            // rows, three wind rows and two sun or moon rows.
            addDetailItems(items, forecast, forecast.getDay());
            addDetailItems(items, forecast, forecast.getNight());

            DailyDetailAdapter detailAdapter = new DailyDetailAdapter(DailyForecastActivity.this);
            detailAdapter.addAll(items);
            // The adapter also receives the whole entry alongside the prepared rows.
            detailAdapter.setForecast(forecast);
            // Row taps are forwarded with the item cast to DetailItem so onDetailClick can read
            // its icon id.
            detailAdapter.setOnChildItemClickListener((view, parentView, item, position1) -> onDetailClick(view, parentView, (DetailItem) item, position1));
            rvChartView.setAdapter(detailAdapter);
            // The same view must be both added to the container and returned, because
            // isViewFromObject matches pages by identity.
            container.addView(rvChartView);

            return rvChartView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
