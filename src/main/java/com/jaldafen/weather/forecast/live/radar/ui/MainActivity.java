/*
 * Runs the main weather screen for one selected city. It picks that city from the launch intent,
 * then the saved preference, then the first stored city, and opens the city picker when none is
 * valid. Loading runs in the background through loadWeatherAsync and loadWeatherData, which fetch
 * current, daily, hourly, minute-cast and air-quality data. applyWeatherData then rebuilds the
 * card list on the UI thread, and finishLoading settles the header, refresh indicator,
 * notification service, widgets and first-run dialogs. For tracked cities, a permission check
 * leads to a location callback, a reverse lookup, an optional confirmation dialog and a forced
 * reload. The flags shouldLoadLocation, loadStarted, loadPhase and initState coordinate a cached
 * load followed by a live one, plus one-time prompts.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AdActivity;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.appwidget.BaseWidget;
import com.jaldafen.weather.forecast.live.radar.model.AirQuality;
import com.jaldafen.weather.forecast.live.radar.model.City;
import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.services.NotificationUtils;
import com.jaldafen.weather.forecast.live.radar.services.WFService;
import com.jaldafen.weather.forecast.live.radar.view.ToggleButtonView;
import com.jaldafen.weather.forecast.live.radar.view.item.AirQualityItemView;
import com.jaldafen.weather.forecast.live.radar.view.item.CurrentWeatherItemView;
import com.jaldafen.weather.forecast.live.radar.view.item.MoreItemView;
import com.jaldafen.weather.forecast.live.radar.view.item.RadarItemView;
import com.jaldafen.weather.forecast.live.radar.view.item.SunRiseItemView;
import com.jaldafen.weather.forecast.live.radar.view.item.WeatherItemView;
import com.jaldafen.weather.forecast.live.radar.view.item.WindPressureItemView;
import com.jaldafen.weather.forecast.live.radar.widget.HeaderItemLayout;
import com.android.smartratingdialog.b;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.NotificationParamsCompat;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;
import unnamed.AirQualityData;
import unnamed.AirQualityItem;
import unnamed.AppConfig;
import unnamed.BannerListener;
import unnamed.CityLookup;
import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.DailyForecasts;
import unnamed.EventBusHelper;
import unnamed.HourlyForecasts;
import unnamed.ImageTransformation;
import unnamed.IntentActions;
import unnamed.IntentUtils;
import unnamed.LayoutResources;
import unnamed.ListUtils;
import unnamed.LocationProvider;
import unnamed.LocationStore;
import unnamed.MinuteCastService;
import unnamed.NativeAdBinder;
import unnamed.NativeAdOptions;
import unnamed.NativeAdTemplates;
import unnamed.NetworkUtils;
import unnamed.PermissionUtils;
import unnamed.PrefsStore;
import unnamed.RatingPolicy;
import unnamed.RemoteSettings;
import unnamed.ResourceIds;
import unnamed.ServiceCreatedEvent;
import unnamed.StoreUtils;
import unnamed.StyleResources;
import unnamed.TempUnit;
import unnamed.TemperatureFormatter;
import unnamed.UrlUtil;
import unnamed.WeatherCache;
import unnamed.ViewIds;
import unnamed.WeatherAdapter;
import unnamed.WeatherItem;
import unnamed.WeatherItems;

public class MainActivity extends InAppBillingActivity implements View.OnClickListener, WeatherItemView.OnWeatherItemClickListener, OnRefreshListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Re-renders every card, republishes currentCity on the event bus and asks widgets to redraw.
     * It is posted with a 100 ms delay after units or settings change, and does nothing while
     * there is no city or the activity is no longer alive.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentCity != null && ActivityUtils.isAlive(MainActivity.this)) {
                if (adapter != null) {
                    try {
                        // Adapter errors are swallowed so the event post and widget update below
                        // still run.
                        adapter.notifyDataSetChanged();
                    } catch (Throwable ignored) {
                    }
                }
                EventBusHelper.post(currentCity);
                BaseWidget.requestUpdate(MainActivity.this);
            }
        }
    };
    /**
     * True until the first finishLoading call; getAndSet(false) lets the first-run branch there
     * run exactly once per activity instance.
     */
    private final AtomicBoolean firstLoad = new AtomicBoolean(true);
    /**
     * Receives location updates. Each fix is reverse-looked-up on a background thread, and the
     * resulting city is then handed back to be saved directly or confirmed by the user first.
     */
    private final LocationProvider.Callback locationListener = new LocationProvider.Callback() {

        // Wraps the looked-up city as a tracked current-location city, persists it in the store,
        // and forces a network reload with requestFromLocation set.
        private void saveLocation(City city) {
            currentCity = LocationCity.fromCityWithLocation(city, true);
            LocationStore.INSTANCE.saveCity(currentCity);

            loadWeatherAsync(true, true);
        }

        // Bound as the confirm dialog's dismiss listener, so it runs for OK, Cancel and the
        // dialog's failure path (with a null dialog). The city is therefore saved in every case;
        // the only difference is whether confirmLocation switched it to the alternate name first.
        private void onConfirmDismissed(City city, DialogInterface dialog) {
            logEvent("confirm_my_location_dismiss");
            saveLocation(city);
        }

        private void handleCity(City city) {
            if (city != null) {
                // The dialog is skipped when there is no alternate name or it equals the main
                // name; for example an empty alternate name saves the city straight away.
                if (TextUtils.isEmpty(city.getAlternateName()) || UrlUtil.equalsText(city.getAlternateName(), city.getName())) {
                    saveLocation(city);
                } else {
                    logEvent("confirm_my_location_show");
                    showConfirmLocationDialog(city, (dialog) -> onConfirmDismissed(city, dialog));
                }
            } else {
                // A failed lookup ends the load as unsuccessful; because loadSucceed is false,
                // finishLoading does not mark the city as updated.
                finishLoading(false, true);
            }
        }

        private void processLocation(Location location) {
            // Remote A/B flag, defaulting to false, that is passed through to the city lookup.
            boolean abTesting = getAbTesting("confirm_my_location", false);
            // The query is "latitude,longitude" built from the two doubles, e.g. a fix at 48.85,
            // 2.35 gives "48.85,2.35". This runs on the background thread started in
            // onLocationChanged.
            City city = CityLookup.findCity(MainActivity.this, location.getLatitude() + "," + location.getLongitude(), true, abTesting);
            // handleCity may save state and show a dialog, so it is routed through postSync
            // instead of being called from this background task.
            postSync(() -> handleCity(city));
        }

        @Override
        public void onProviderDisabled(String provider) {
            // With the provider off no fix will arrive, so loading ends as failed without forcing
            // an update mark.
            finishLoading(false, false);
        }

        @Override
        public void onLocationChanged(Location location) {
            // The reverse lookup can block, so it is moved off the callback thread.
            runInBackground(() -> processLocation(location));
        }
    };
    /**
     * The same three holders are reinserted on every rebuild, so each keeps its loading state and
     * its already-filled container between refreshes.
     */
    private final AdCardHolder adSlotFirst = new AdCardHolder();
    private final AdCardHolder adSlotSecond = new AdCardHolder();
    private final AdCardHolder adSlotThird = new AdCardHolder();
    /**
     * Read both on the UI thread and inside background tasks (loadWeatherData, loadAirQuality);
     * null until a city is chosen.
     */
    LocationCity currentCity;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ClassicsHeader classicsHeader;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created and registered only when the activity starts without a valid city.
     */
    private ConnectivityReceiver connectivityReceiver;
    private View appTitleView;
    private View networkErrorView;
    private View locationPromptView;
    private View progressView;
    private ToggleButtonView notificationSwitch;
    private View cityHeaderView;
    private ImageView cityLocationIcon;
    private TextView cityNameView;
    private TextView cityDateView;
    private WeatherAdapter adapter;
    /**
     * True when launched with a city extra or an internal action; isShowOpenAdIfResume then
     * suppresses the open ad.
     */
    private boolean skipOpenAd;
    /**
     * Set when cached data should be shown first and a live reload follow it; applyWeatherData
     * consumes it after the cached result arrives.
     */
    private boolean shouldLoadLocation;
    /**
     * Marks that the follow-up reload has been started, which lets finishLoading stop the refresh
     * indicator even while shouldLoadLocation was set.
     */
    private boolean loadStarted;
    /**
     * Progress of first-run prompts: 0 initially, 1 after the quick settings dialog was shown, 2
     * when the notification prompt may be shown, 3 once it has been requested.
     */
    private int loadPhase;
    /**
     * 0 when started with no city, 1 once a city exists (or two or more are saved after the
     * picker), 2 after the notification permission was requested; onActivityResult never moves it
     * back from 2.
     */
    private int initState;

    /**
     * Negative button of the confirm dialog; dismissing still fires the dismiss listener, so the
     * city is saved under its main name.
     */
    private static void dismissDialog(WeakAlertDialog dialog, View view) {
        WeakAlertDialog.dismiss(dialog);
    }

    /**
     * Shows the stored last-update time in the pull header. A timestamp of 0 or less counts as
     * never updated and leaves the header text as it is.
     */
    private void updateHeaderTime(String locationId) {
        if (classicsHeader != null && !TextUtils.isEmpty(locationId)) {
            try {
                long time = PrefsStore.getLastUpdateTime(this, locationId);
                if (time > 0) {
                    classicsHeader.setLastUpdateText(TemperatureFormatter.formatUpdateTime(this, time));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Error and prompt views only matter with no saved cities. Offline shows the network error,
     * online shows the add-location prompt, and any saved city hides both. Example:
     * available=false with an empty store gives error VISIBLE and prompt GONE.
     */
    private void showNetworkState(boolean available) {
        ArrayList savedList = LocationStore.INSTANCE.getLocations();
        boolean isEmpty = ListUtils.isEmpty(savedList);
        setVisibility(networkErrorView, available || !isEmpty ? View.GONE : View.VISIBLE);
        setVisibility(locationPromptView, !available || !isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Final UI step after every load attempt, also used by location failures. It persists the
     * city, stops the refresh indicator when no follow-up load is pending, refreshes service and
     * widgets, and advances the first-run prompt phases.
     */
    private void finishLoading(boolean loadSucceed, boolean forceUpdate) {
        updateCityHeader(currentCity);

        setVisibility(progressView, View.GONE);
        setVisibility(refreshLayout, View.VISIBLE);

        if (currentCity != null) {
            // Persists the key and tracking flag so that onCreate restores this city on the next
            // launch.
            PrefsStore.setCurrentCity(this, currentCity.getKey(), currentCity.isCurrentLocation());

            // Marks the city updated only for the last load of a sequence that succeeded and was
            // forced. The cached first pass (forceUpdate false) and a load with a follow-up still
            // pending never mark it.
            if (!shouldLoadLocation && loadSucceed && forceUpdate) {
                PrefsStore.markUpdated(this, currentCity.getKey());

                updateHeaderTime(currentCity.getKey());
            }
        }

        // While a follow-up load is pending and not yet started, the indicator keeps spinning
        // because another result will arrive.
        if (!shouldLoadLocation || loadStarted) {
            loadStarted = false;
            if (refreshLayout != null) {
                try {
                    refreshLayout.finishRefresh(loadSucceed);
                } catch (Throwable ignored) {
                }
            }
        }

        // Restarts the notification service and republishes the city through onServiceCreated when
        // notifications are on and the device vendor is not restricted.
        if (PrefsStore.isNotificationEnabled(this) && !NotificationUtils.isRestrictedVendor()) {
            WFService.updateServiceState(this, true);
            onServiceCreated(ServiceCreatedEvent.of(true));
        }

        BaseWidget.requestUpdate(this);

        // The first result of this activity decides whether the quick settings dialog is due.
        if (firstLoad.getAndSet(false)) {
            if (!PrefsStore.isQuickSettingsShown(this)) {
                PrefsStore.setQuickSettingsShown(this);

                showQuickUnitSettings();

                // Phase 1 holds back the notification prompt until a later finishLoading, instead
                // of showing it in the same call as the quick settings dialog.
                loadPhase = 1;
            } else {
                loadPhase = 2;
            }
        } else {
            // Example sequence: the first call shows the dialog and sets phase 1; the next call
            // sets phase 2 and, when initState is 1, requests the permission and moves to phase 3.
            if (loadPhase == 1) {
                loadPhase = 2;
            }
        }

        // ask for the notification permission once, after the first load with a chosen city
        if (loadPhase == 2 && initState == 1) {
            // Setting 2 records that the prompt has been issued, so the picker result can no
            // longer re-arm initState.
            initState = 2;
            loadPhase = 3;

            requestNotificationPermission(false);
        }
    }

    /**
     * Ad card in the weather list. On its first bind it inflates the ad layout into the adapter's
     * container and starts a native ad request, which fills or clears that container.
     */
    private class AdCardHolder extends WeatherItem implements NativeAdBinder {

        private boolean loading;

        public AdCardHolder() {
            super(WeatherAdapter.TYPE_AD);
        }

        private void onMoreClicked(View view) {
            onPremiumRequested();
        }

        @Override
        public synchronized void bind(ViewGroup container, int position) {
            // Synchronized together with the loading flag, this keeps overlapping binds from
            // inflating twice while a request is pending.
            if (loading || isRemoveShimmer()) {
                return;
            }

            // A null container cannot be filled, and a container that already has a child holds an
            // ad from an earlier bind.
            if (container == null || container.getChildCount() > 0) {
                return;
            }

            try {
                loading = true;
                View rootView = LayoutInflater.from(MainActivity.this).inflate(LayoutResources.layout_adv_weather, container, false);
                HeaderItemLayout hil = rootView.findViewById(ViewIds.hil);
                hil.setMoreOnClick((v) -> onMoreClicked(v));

                FrameAdLayout parentLayout = rootView.findViewById(ViewIds.parent_ad_view);
                if (isRemoveShimmer()) {
                    parentLayout.o();
                } else {
                    parentLayout.setDefaultShimmerTimeout();
                }

                NativeAdOptions adParam = new NativeAdOptions().setTemplateEnabled(true);
                NativeAdTemplates.apply(MainActivity.this, parentLayout.getTemplateView(), true, adParam, null);

                // On success loading is cleared and the remove-ads link opens the premium flow. On
                // error both the ad view and the card container are emptied.
                displayCustomNativeAdToView(parentLayout.getMonetizeView(), adParam, new BannerListener() {

                    @Override
                    public void onNAdLoaded(AdNetwork type, ViewGroup view, Object adInfo) {
                        loading = false;

                        View ctaLink = view.findViewById(ViewIds.remove_ads_cta);
                        if (ctaLink != null) {
                            ctaLink.setOnClickListener((v) -> onRemoveAdsClick(v));
                        }
                    }

                    @Override
                    public void onNAdError(AdNetwork type, ViewGroup view, String error) {
                        if (view != null) {
                            try {
                                view.removeAllViews();
                            } catch (Throwable ignored) {
                            }
                        }

                        try {
                            container.removeAllViews();
                        } catch (Throwable ignored) {
                        }
                    }

                    private void onRemoveAdsClick(View view) {
                        onPremiumRequested();
                    }
                });

                // Any leftover child is removed so the card holds only this layout.
                container.removeAllViews();
                container.addView(rootView);
            } catch (Throwable ignored) {
                // If inflation or setup throws, loading is reset so the next bind can try again.
                loading = false;
            }
        }
    }

    /**
     * Listens for connectivity broadcasts and re-evaluates the error and prompt views through post
     * rather than directly inside onReceive.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        private void refreshNetworkState() {
            showNetworkState(NetworkUtils.isConnected(MainActivity.this));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            post(() -> refreshNetworkState());
        }
    }

    private void onPushButtonClick(Bundle extras, View view) {
        showPushNotificationDialog(extras);
    }

    /**
     * The push button shows only when the launch intent carries an "fm_data" bundle, and that
     * bundle's dialog is also opened once right away. Tapping the button reopens it.
     */
    public void checkAndShowPushNotificationButton(View pushButton) {
        try {
            Intent intent = getIntent();
            Bundle extras = (intent != null ? intent.getBundleExtra("fm_data") : null);
            setVisibility(pushButton, extras != null ? View.VISIBLE : View.GONE);
            pushButton.setOnClickListener((v) -> onPushButtonClick(extras, v));

            if (extras != null) {
                showPushNotificationDialog(extras);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs on the item view's queue after the fetch; skipped once the activity is finishing or
     * destroyed.
     */
    private void bindAirQuality(AirQualityItemView itemView, AirQuality airQuality) {
        if (ActivityUtils.isAlive(this)) {
            try {
                itemView.setAirQuality(airQuality);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Background fetch for the air-quality card's own refresh button, keyed by the current city's
     * key.
     */
    private void loadAirQuality(AirQualityItemView itemView) {
        String apiCityId = (currentCity != null ? currentCity.getKey() : null);
        AirQuality airQuality = AirQualityData.getAirQuality(MainActivity.this, apiCityId, true, false);
        itemView.post(() -> bindAirQuality(itemView, airQuality));
    }

    private void refreshAirQuality(AirQualityItemView itemView) {
        runInBackground(() -> loadAirQuality(itemView));
    }

    /**
     * Dispatches taps inside cards by card class and then by child view id. Most taps open a
     * detail screen only after an interstitial closes; radar and the air-quality refresh act
     * immediately.
     */
    @Override
    public void onItemChildClick(WeatherItemView itemView, View view) {
        if (itemView instanceof CurrentWeatherItemView) {
            showRandomInterstitialAd(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork network) {
                    if (ActivityUtils.isAlive(MainActivity.this)) {
                        // The minute-cast line opens the minute-cast screen; any other tap on the
                        // current card opens the current-weather screen.
                        if (view.getId() == ViewIds.tv_minute_cast) {
                            startActivity(new Intent(MainActivity.this, MinuteCastActivity.class)
                                    .putExtra("LOCATION_CITY", currentCity));

                            logEvent("view_minute_cast");
                        } else {
                            startActivity(new Intent(MainActivity.this, CurrentWeatherActivity.class)
                                    .putExtra("LOCATION_CITY", currentCity));

                            logEvent("view_current_weather");
                        }
                    }
                }
            });
        } else if (itemView instanceof AirQualityItemView) {
            int viewId = view.getId();
            // This branch uses showInterstitial rather than the random variant, and opens the tips
            // screen without checking whether the activity is still alive.
            if (viewId == ViewIds.more || viewId == ViewIds.air_quality_text) {
                showInterstitial(new AdActivity.h() {
                    @Override
                    public void onIAdClosed(AdNetwork network) {
                        startActivity(new Intent(MainActivity.this, AQITipsActivity.class));
                    }
                });
            } else if (viewId == ViewIds.hil_more) {
                showRandomInterstitialAd(new AdActivity.h() {
                    @Override
                    public void onIAdClosed(AdNetwork network) {
                        if (ActivityUtils.isAlive(MainActivity.this)) {
                            startActivity(new Intent(MainActivity.this, DailyForecastActivity.class)
                                    .putExtra("LOCATION_CITY", currentCity)
                                    .putExtra("CURRENT_ITEM", 0));
                        }

                        logEvent("view_daily_forecast");
                    }
                });
            } else if (viewId == ViewIds.aqi_refresh) {
                // Reloads just this card's data, with no interstitial.
                refreshAirQuality((AirQualityItemView) itemView);
            }
        } else if (itemView instanceof MoreItemView || itemView instanceof WindPressureItemView) {
            showRandomInterstitialAd(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork network) {
                    if (ActivityUtils.isAlive(MainActivity.this)) {
                        int viewId = view.getId();
                        // uvTips opens UV tips and the six other tip ids open the shared tips
                        // screen at their index. Any other child opens daily forecast page 0.
                        if (viewId == ViewIds.uvTips) {
                            startActivity(new Intent(MainActivity.this, UVTipsActivity.class));
                        } else if (viewId == ViewIds.humidityTips
                                || viewId == ViewIds.visibilityTips
                                || viewId == ViewIds.dewPointTips
                                || viewId == ViewIds.windDirectTips
                                || viewId == ViewIds.windSpeedTips
                                || viewId == ViewIds.pressureTips) {
                            startActivity(new Intent(MainActivity.this, TipsActivity.class)
                                    .putExtra("INDEX", TipsActivity.getTipIndex(viewId)));
                        } else {
                            startActivity(new Intent(MainActivity.this, DailyForecastActivity.class)
                                    .putExtra("LOCATION_CITY", currentCity)
                                    .putExtra("CURRENT_ITEM", 0));

                            logEvent("view_daily_forecast");
                        }
                    }
                }
            });
        } else if (itemView instanceof SunRiseItemView) {
            showRandomInterstitialAd(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork network) {
                    startActivity(new Intent(MainActivity.this, SunMoonActivity.class)
                            .putExtra("LOCATION_CITY", currentCity));

                    logEvent("view_sun_moon_details");
                }
            });
        } else if (itemView instanceof RadarItemView) {
            // Radar opens at once, without any interstitial.
            startActivity(new Intent(this, RadarActivity.class)
                    .putExtra("LOCATION_CITY", currentCity));

            logEvent("view_radar");
        }
    }

    /**
     * Follow-up after a cached load: a tracked city re-enters the permission flow to get a fresh
     * fix, and any other city gets a forced network reload.
     */
    private void reloadCurrentLocation() {
        if (currentCity != null && currentCity.isCurrentLocation()) {
            requestLocationPermission();
        } else {
            loadWeatherAsync(true, true);
        }
    }

    /**
     * UI-thread half of a load. On success it updates the shared weather cache and background
     * images and rebuilds the card list; in every case it finishes loading and may start the
     * follow-up live load.
     */
    private void applyWeatherData(boolean loadSucceed,
                                  CurrentWeather currentWeather,
                                  ArrayList forecastList,
                                  String phrase, ArrayList hourlyForecasts,
                                  AirQuality airQuality,
                                  boolean forceUpdate,
                                  String locationId) {
        if (loadSucceed) {
            // Static fields shared with other screens and image loading, set before
            // refreshBlurImage and loadMainImageDefault read them.
            WeatherCache.currentCode = currentWeather.getIconCode();
            WeatherCache.currentTime = currentWeather.getTime();
            WeatherCache.currentTimezone = currentCity.getTimeZone();

            refreshBlurImage();
            loadMainImageDefault();

            if (adapter != null) {
                try {
                    // Card order: current, hourly, ad, daily, air quality, details, ad, sun,
                    // radar, wind and pressure, ad, footer. That is 12 items normally, or 9 for
                    // premium users without the three ad cards.
                    ArrayList<WeatherItem> items = new ArrayList<>();

                    items.add(WeatherItems.createCurrentItem(currentWeather, forecastList, phrase));
                    items.add(WeatherItems.createHourlyItem(hourlyForecasts));

                    if (!isPremiumEnable()) {
                        items.add(adSlotFirst);
                    }

                    items.add(WeatherItems.createDailyItem(forecastList));
                    items.add(WeatherItems.createAirQualityItem(airQuality));
                    items.add(WeatherItems.createDetailsItem(currentWeather));

                    if (!isPremiumEnable()) {
                        items.add(adSlotSecond);
                    }

                    items.add(WeatherItems.createSunItem(forecastList));
                    items.add(WeatherItems.createRadarItem());
                    items.add(WeatherItems.createWindPressureItem(currentWeather));

                    if (!isPremiumEnable()) {
                        items.add(adSlotThird);
                    }

                    items.add(WeatherItems.createFooterItem());

                    adapter.refresh(items);
                } catch (Throwable ignored) {
                }

                // Air quality is refetched when this load was forced or the cached value is
                // missing; it runs after adapter.refresh so the index found matches the new list.
                if (forceUpdate || airQuality == null) {
                    scheduleAirQualityUpdate();
                }
            }
        }

        // Both branches call finishLoading, but in a different order relative to flipping
        // shouldLoadLocation.
        boolean networkAvailable = NetworkUtils.isConnected(this);
        if (networkAvailable) {
            // Called while shouldLoadLocation is still true, so no update mark is written and the
            // indicator keeps spinning; the flag is then consumed and the live follow-up started.
            finishLoading(loadSucceed, forceUpdate);

            if (shouldLoadLocation) {
                shouldLoadLocation = false;
                loadStarted = true;

                updateHeaderTime(locationId);

                showRefreshing();

                // Posted so the follow-up starts after this UI pass completes.
                post(() -> reloadCurrentLocation());
            }
        } else {
            // Offline, the follow-up is dropped; setting loadStarted before finishLoading makes
            // the indicator stop.
            if (shouldLoadLocation) {
                shouldLoadLocation = false;
                loadStarted = true;
            }

            finishLoading(loadSucceed, forceUpdate);
        }
    }

    /**
     * Background half of a load. It fetches every dataset in sequence for the current city,
     * passing forceUpdate and requestFromLocation through, then hands all results to
     * applyWeatherData.
     */
    private void loadWeatherData(boolean forceUpdate, boolean requestFromLocation) {
        Context application = getApplicationContext();
        String locationId = (currentCity != null ? currentCity.getKey() : null);
        // Same key as locationId, held separately for the air-quality call.
        String apiCityId = (currentCity != null ? currentCity.getKey() : null);
        String minuteCastId = (currentCity != null ? currentCity.getMinuteCastKey() : null);

        CurrentWeather currentWeather = CurrentWeatherRepository.getCurrentWeather(application, locationId, forceUpdate, requestFromLocation);
        ArrayList forecastList = DailyForecasts.getDailyForecast(application, locationId, forceUpdate, requestFromLocation);
        ArrayList hourlyForecasts = HourlyForecasts.getHourlyForecast(application, locationId, forceUpdate, requestFromLocation);
        // The minute-cast fetch uses its own key and always passes true as its third argument,
        // whereas the others pass forceUpdate.
        String minuteCastText = MinuteCastService.INSTANCE.getMinuteCastPhrase(application, minuteCastId, true, requestFromLocation);
        AirQuality airQuality = AirQualityData.getAirQuality(application, apiCityId, false, true);

        // Results are dropped if the activity finished or was destroyed while the fetches ran.
        if (ActivityUtils.isFinishingOrDestroyed(this)) {
            return;
        }

        // Success requires current weather plus non-empty daily and hourly lists; minute-cast text
        // and air quality may be null. For example, an empty hourly list gives false, so no cards
        // are rebuilt and finishLoading reports failure.
        boolean loadSucceed = (currentWeather != null && ListUtils.isNotEmpty(forecastList) && ListUtils.isNotEmpty(hourlyForecasts));
        post(() -> applyWeatherData(loadSucceed, currentWeather, forecastList, minuteCastText, hourlyForecasts, airQuality, forceUpdate, locationId));
    }

    /**
     * The index is -1 when the list has no air-quality card, for example before any successful
     * load, and then nothing is fetched.
     */
    private void scheduleAirQualityUpdate() {
        int index = (adapter != null ? adapter.indexOfType(WeatherAdapter.TYPE_AIR_QUALITY) : -1);
        if (index > -1) {
            runInBackground(() -> loadAirQualityItem(index));
        }
    }

    /**
     * The item at index is type-checked again because the list may have been rebuilt while the
     * fetch ran; the row is notified either way.
     */
    private void updateAirQualityItem(int index, AirQuality airQuality) {
        if (ActivityUtils.isAlive(this) && adapter != null) {
            WeatherItem model = adapter.getItem(index);
            if (model instanceof AirQualityItem) {
                ((AirQualityItem) model).setQuality(airQuality);
                ((AirQualityItem) model).setLoading(false);
            }

            try {
                adapter.notifyItemChanged(index);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Background fetch for the air-quality card in the list, posted back with the index it was
     * started for.
     */
    private void loadAirQualityItem(int index) {
        String apiCityId = (currentCity != null ? currentCity.getKey() : null);
        AirQuality airQuality = AirQualityData.getAirQuality(this, apiCityId, true, false);
        post(() -> updateAirQualityItem(index, airQuality));
    }

    private void loadWeatherAsync(boolean forceUpdate, boolean requestFromLocation) {
        runInBackground(() -> loadWeatherData(forceUpdate, requestFromLocation));
    }

    /**
     * With no permission granted and location services off, it falls back to a forced reload of
     * the stored city. In every other case it subscribes locationListener for updates.
     */
    private void requestLocation(boolean permissionGranted) {
        if (!permissionGranted && !LocationProvider.getInstance().isLocationEnabled(this)) {
            loadWeatherAsync(true, true);
        } else {
            LocationProvider.getInstance().requestUpdates(this, locationListener);
        }
    }

    /**
     * Pull-to-refresh: only the Refreshing state acts. Tracked cities go through the permission
     * flow; others go through onPermissionResult(false), which checks the network and then does a
     * forced reload.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        if (layout.getState() == RefreshState.Refreshing) {

            if (currentCity != null && currentCity.isCurrentLocation()) {
                requestLocationPermission();

            } else {
                onPermissionResult(false);
            }
        }
    }

    /**
     * Also called by the drawer with a null view and position -1. checked=true opens the daily
     * forecast and false the hourly one, at the given position, after an interstitial.
     */
    @Override
    public void onCheckChanged(View view, boolean checked, int position) {
        showRandomInterstitialAd(new AdActivity.h() {
            @Override
            public void onIAdClosed(AdNetwork network) {
                if (ActivityUtils.isAlive(MainActivity.this)) {
                    if (checked) {
                        startActivity(new Intent(MainActivity.this, DailyForecastActivity.class)
                                .putExtra("LOCATION_CITY", currentCity)
                                .putExtra("CURRENT_ITEM", position));
                    } else {
                        startActivity(new Intent(MainActivity.this, HourlyForecastActivity.class)
                                .putExtra("LOCATION_CITY", currentCity)
                                .putExtra("CURRENT_ITEM", position));
                    }

                    String event;
                    if (checked) {
                        event = "view_daily_forecast";
                    } else {
                        event = "view_hourly_forecast";
                    }

                    logEvent(event);
                }
            }
        });
    }

    /**
     * The receiver is created once and reused; registration errors are swallowed.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
        }

        try {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Shows the city name, today's date in the city's time zone and the location icon, or the app
     * title when there is no city.
     */
    private void updateCityHeader(LocationCity city) {
        if (city != null) {
            boolean tracking = false;
            try {
                tracking = city.isCurrentLocation();

                cityNameView.setText(city.getName());
                cityDateView.setText(TemperatureFormatter.formatDate(this, System.currentTimeMillis(), city.getTimeZone()));
            } catch (Throwable ignored) {
            }

            // Icon level 1 means location permission is granted and location is enabled, otherwise
            // 0; the icon is visible only for tracked cities.
            boolean locationReady = PermissionUtils.hasPermissions(this, LocationProvider.PERMISSIONS) && LocationProvider.getInstance().isLocationEnabled(this);
            cityLocationIcon.setImageLevel(locationReady ? 1 : 0);

            setVisibility(appTitleView, View.GONE);
            setVisibility(cityLocationIcon, tracking ? View.VISIBLE : View.GONE);
            setVisibility(cityHeaderView, View.VISIBLE);
        } else {
            setVisibility(appTitleView, View.VISIBLE);
            setVisibility(cityLocationIcon, View.GONE);
            setVisibility(cityHeaderView, View.GONE);
        }
    }

    /**
     * Marks the first option, the looked-up name, as chosen.
     */
    private void showFirstOption(View check1, View check2, View view) {
        setVisibility(check1, View.VISIBLE);
        setVisibility(check2, View.GONE);
    }

    /**
     * Marks the second option, the alternate name, as chosen.
     */
    private void showSecondOption(View check1, View check2, View view) {
        setVisibility(check1, View.GONE);
        setVisibility(check2, View.VISIBLE);
    }

    /**
     * The visibility of the second check mark records the choice; if it is showing, the city
     * switches to its alternate name before the dismiss listener saves it.
     */
    private void confirmLocation(View check2, City city, WeakAlertDialog dialog, View view) {
        if (isVisible(check2)) {
            city.useAlternateName();
        }

        WeakAlertDialog.dismiss(dialog);
    }

    /**
     * Lets the user pick between the looked-up name and its alternate name, both shown with the
     * same address. The dismiss listener does the saving.
     */
    private void showConfirmLocationDialog(City city, DialogInterface.OnDismissListener dismissListener) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(LayoutResources.dialog_confirm_my_location, null);
            View optionView1 = dialogView.findViewById(ViewIds.item_view1);
            View optionView2 = dialogView.findViewById(ViewIds.item_view2);

            View optionRadio1 = dialogView.findViewById(ViewIds.ic_check1);
            View optionRadio2 = dialogView.findViewById(ViewIds.ic_check2);

            // The second option appears only when an alternate name exists and differs from the
            // main name.
            boolean showGooglePlace = (!TextUtils.isEmpty(city.getAlternateName()) && !UrlUtil.equalsText(city.getAlternateName(), city.getName()));

            setVisibility(optionView1, View.VISIBLE);

            TextView tvTitle1 = dialogView.findViewById(ViewIds.tv_title1);
            tvTitle1.setText(city.getName());

            TextView tvDesc1 = dialogView.findViewById(ViewIds.tv_desc1);
            tvDesc1.setText(city.getAddress());

            // The first option starts selected and the second unselected.
            setVisibility(optionRadio1, View.VISIBLE);
            optionView1.setOnClickListener((v) -> showFirstOption(optionRadio1, optionRadio2, v));

            setVisibility(optionView2, showGooglePlace ? View.VISIBLE : View.GONE);
            if (showGooglePlace) {
                TextView tvTitle2 = dialogView.findViewById(ViewIds.tv_title2);
                tvTitle2.setText(city.getAlternateName());

                TextView tvDesc2 = dialogView.findViewById(ViewIds.tv_desc2);
                tvDesc2.setText(city.getAddress());

                setVisibility(optionRadio2, View.GONE);
                optionView2.setOnClickListener((v) -> showSecondOption(optionRadio1, optionRadio2, v));
            }

            WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                    .setView(dialogView)
                    .create();
            dialogView.findViewById(ViewIds.dialogButtonNegative).setOnClickListener((v) -> dismissDialog(dialog, v));
            dialogView.findViewById(ViewIds.dialogButtonOK).setOnClickListener((v) -> confirmLocation(optionRadio2, city, dialog, v));
            // Neither back nor an outside touch can close it, so only the two buttons dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        } catch (Throwable ignored) {
            // If building the dialog fails, the listener is still called, with a null dialog, so
            // the location is saved anyway.
            if (dismissListener != null) {
                dismissListener.onDismiss(null);
            }
        }
    }

    private void dismissPushDialog(WeakAlertDialog dialog, View view) {
        WeakAlertDialog.dismiss(dialog);
        logEvent("inapp_fcm_dialog_dismiss");
    }

    /**
     * Builds a dialog from a push payload bundle, using empty text for missing title, body or full
     * description. The image is shown only when a URL is present.
     */
    private void showPushNotificationDialog(Bundle extras) {
        if (extras == null) {
            return;
        }

        try {
            NotificationParamsCompat params = new NotificationParamsCompat(extras);
            View dialogView = getLayoutInflater().inflate(LayoutResources.dialog_fcm_push_notification, null, false);

            TextView tvTitle = dialogView.findViewById(ViewIds.tv_title);
            tvTitle.setText(UrlUtil.orEmpty(params.getTitle()));

            TextView tvShortDesc = dialogView.findViewById(ViewIds.tv_short_desc);
            tvShortDesc.setText(UrlUtil.orEmpty(params.getBody()));

            TextView tvFullDesc = dialogView.findViewById(ViewIds.tv_full_desc);
            tvFullDesc.setText(UrlUtil.orEmpty(params.getFullDesc()));

            ImageView ivImage = dialogView.findViewById(ViewIds.iv_image);
            String imageUrl = params.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                setVisibility(ivImage, View.VISIBLE);

                // Glide caches the downloaded source data on disk, applies the custom
                // transformation and gives up after 5000 ms.
                Glide.with(this)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new ImageTransformation())
                        .timeout(5000)
                        .into(ivImage);
            } else {
                setVisibility(ivImage, View.GONE);
            }

            WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, StyleResources.TransparentDialog)
                    .setView(dialogView)
                    .create();

            dialogView.findViewById(ViewIds.btn_close).setOnClickListener((v) -> dismissPushDialog(dialog, v));
            dialog.show();

            logEvent("inapp_fcm_dialog_showed");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Plays the refresh animation without firing onRefresh, so no second load starts.
     */
    private void showRefreshing() {
        if (refreshLayout != null) {
            try {
                refreshLayout.autoRefreshAnimationOnly();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Cleared on dismiss so reportNotificationPermission no longer touches a switch from a closed
     * dialog; its setChecked then throws and the error is swallowed.
     */
    private void onUnitDialogDismissed(DialogInterface dialog) {
        notificationSwitch = null;
    }

    /**
     * Without the notification permission the tap requests it; with it, the switch is flipped by
     * hand, which in turn fires onUnitSwitchChanged.
     */
    private void onNotificationToggleClick(View view) {
        try {
            if (!hasNotificationPermission()) {
                requestNotificationPermission(true);
            } else {
                boolean checked = notificationSwitch.isChecked();
                notificationSwitch.setChecked(!checked);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each switch is persisted as soon as it changes: checked means Celsius, 24-hour time and
     * miles per hour. The notification setting is stored and applied to the service only while the
     * permission is held.
     */
    private void onUnitSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == ViewIds.temp_switch) {
            TemperatureFormatter.setTemperatureUnit(this, (isChecked ? TempUnit.CELSIUS.getValue() : TempUnit.FAHRENHEIT.getValue()));
        } else if (viewId == ViewIds.time_format_switch) {
            TemperatureFormatter.setTimeFormat(this, (isChecked ? TempUnit.TIME_24.getValue() : TempUnit.TIME_12.getValue()));
        } else if (viewId == ViewIds.wind_speed_switch) {
            TemperatureFormatter.setWindUnit(this, (isChecked ? TempUnit.MILES_PER_HOUR.getValue() : TempUnit.KILOMETER_PER_HOUR.getValue()));
        } else if (viewId == ViewIds.notification_switch && hasNotificationPermission()) {
            PrefsStore.setNotificationEnabled(this, isChecked);

            WFService.updateServiceState(this, isChecked);
        }
    }

    /**
     * Compares the values captured when the dialog opened with the current preferences and
     * schedules refreshRunnable only if any differ. For example, switching to Celsius and back
     * leaves all four equal, so nothing refreshes.
     */
    private void onUnitDialogOk(WeakAlertDialog dialog,
                                int savedUnit,
                                int savedTimeFormat,
                                int savedWindSpeed,
                                boolean savedNotification,
                                View view) {
        WeakAlertDialog.dismiss(dialog);

        try {
            int newTempUnit = TemperatureFormatter.getTemperatureUnit(this);
            int newTimeFormat = TemperatureFormatter.getTimeFormat(this);
            int newWindSpeed = TemperatureFormatter.getWindUnit(this);
            boolean newNotification = (PrefsStore.isNotificationEnabled(this) && hasNotificationPermission());

            if (savedUnit != newTempUnit
                    || savedTimeFormat != newTimeFormat
                    || savedWindSpeed != newWindSpeed
                    || savedNotification != newNotification) {
                postDelayed(refreshRunnable, 100);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * First-run dialog for temperature unit, time format, wind unit and notifications, shown from
     * finishLoading once; notificationSwitch is kept in a field while it is open.
     */
    private void showQuickUnitSettings() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(LayoutResources.dialog_quick_unit_settings, null);

        WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setCancelable(false)
                .setView(dialogView)
                .setOnDismissListener((d) -> onUnitDialogDismissed(d))
                .create();

        CompoundButton tempSwitch = dialogView.findViewById(ViewIds.temp_switch);
        CompoundButton timeFormatSwitch = dialogView.findViewById(ViewIds.time_format_switch);
        CompoundButton windSpeedSwitch = dialogView.findViewById(ViewIds.wind_speed_switch);
        notificationSwitch = dialogView.findViewById(ViewIds.notification_switch);

        // The snapshot and the initial setChecked calls come before the listeners are attached, so
        // setting up the switches does not write any preferences.
        int savedTempUnit = TemperatureFormatter.getTemperatureUnit(this);
        int savedTimeFormat = TemperatureFormatter.getTimeFormat(this);
        int savedWindSpeed = TemperatureFormatter.getWindUnit(this);
        boolean savedNotification = PrefsStore.isNotificationEnabled(this) && hasNotificationPermission();

        tempSwitch.setChecked(savedTempUnit == TempUnit.CELSIUS.getValue());
        timeFormatSwitch.setChecked(savedTimeFormat == TempUnit.TIME_24.getValue());
        windSpeedSwitch.setChecked(savedWindSpeed == TempUnit.MILES_PER_HOUR.getValue());

        notificationSwitch.setConfirmFromUser(true);
        notificationSwitch.setChecked(savedNotification);
        notificationSwitch.setOnClickListener((v) -> onNotificationToggleClick(v));

        CompoundButton.OnCheckedChangeListener listener = (button, checked) -> onUnitSwitchChanged(button, checked);
        tempSwitch.setOnCheckedChangeListener(listener);
        timeFormatSwitch.setOnCheckedChangeListener(listener);
        windSpeedSwitch.setOnCheckedChangeListener(listener);
        notificationSwitch.setOnCheckedChangeListener(listener);

        dialogView.findViewById(ViewIds.ok).setOnClickListener((v) ->
                onUnitDialogOk(dialog, savedTempUnit, savedTimeFormat, savedWindSpeed, savedNotification, v)
        );

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Closes the start drawer when it is open and not locked open; otherwise opens it unless it is
     * locked closed.
     */
    private void toggleDrawer() {
        int drawerLockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
        if (drawerLayout.isDrawerOpen(GravityCompat.START) && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Errors are swallowed, for example when registration had failed earlier.
     */
    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Handles header and empty-state buttons. The title area and both add-location buttons open
     * the city picker, whose result arrives in onActivityResult under 9002.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.menu) {
            toggleDrawer();
        } else if (viewId == ViewIds.top_view || viewId == ViewIds.add_location1 || viewId == ViewIds.add_location2) {
            startActivityForResult(new Intent(this, LocationCityActivity.class), 9002);
            logEvent("view_location_list");
        } else if (viewId == ViewIds.retry) {
            // Retry only hides the error state when connectivity is back; otherwise it shows the
            // no-internet dialog.
            if (NetworkUtils.isConnected(this)) {
                showNetworkState(true);
            } else {
                showNoInternetDialog();
            }
        }
    }

    /**
     * The remote "SHOW_POPUP_RATING" flag defaults to true and is combined with the local rating
     * policy.
     */
    protected boolean shouldShowRatingPopup() {
        return RatingPolicy.shouldShow(this, RemoteSettings.getInstance().getBoolean("SHOW_POPUP_RATING", true));
    }

    /**
     * Opens the rating and feedback dialog with a feedback address and a report line built from
     * the app name, "(3.1.0)", device model, Android release and the current date. Submitting logs
     * the rating; dismissing, or any error here, falls through to the exit dialog.
     */
    private void showFeedbackDialog() {
        try {
            // An empty configured address falls back to the string resource.
            String feedbackEmail = TextUtils.isEmpty(AppConfig.FEEDBACK_EMAIL) ? getString(ResourceIds.AP_FEEDBACK) : AppConfig.FEEDBACK_EMAIL;
            new b.a(this)
                    .d(26L)
                    .b(feedbackEmail)
                    .f(getString(ResourceIds.app_name) + "(3.1.0): [" + Build.MODEL + ", " + Build.VERSION.RELEASE + "] " + new Date())
                    .e((dialog) -> onRatingSubmitted(dialog))
                    .c((dialog) -> onRatingDismissed(dialog))
                    .g();
        } catch (Throwable ex) {
            showExitAdDialog(false);
        }
    }

    private void onRatingSubmitted(b smartRatingDialog) {
        logEventAppRating(smartRatingDialog.a());
    }

    private void onRatingDismissed(b smartRatingDialog) {
        showExitAdDialog(false);
    }

    /**
     * Drawer menu. Each entry opens a screen, often behind an interstitial, or leaves the app for
     * the store or share sheet. Returning false leaves the tapped item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int viewId = item.getItemId();
        if (viewId == ViewIds.menu_location) {
            startActivityForResult(new Intent(this, LocationCityActivity.class), 9002);
            logEvent("view_location_list");
        } else if (viewId == ViewIds.menu_now) {
            showRandomInterstitialAd(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork network) {
                    if (ActivityUtils.isAlive(MainActivity.this)) {
                        startActivity(new Intent(MainActivity.this, CurrentWeatherActivity.class)
                                .putExtra("LOCATION_CITY", currentCity));
                        logEvent("menu_now_weather");
                    }
                }
            });
        } else if (viewId == ViewIds.menu_hourly) {
            // Reuses the card handler with checked=false and position -1 to open the hourly
            // forecast.
            onCheckChanged(null, false, -1);
        } else if (viewId == ViewIds.menu_daily) {
            onCheckChanged(null, true, -1);
        } else if (viewId == ViewIds.menu_indices) {
            startActivity(new Intent(this, IndicesActivity.class).putExtra("LOCATION_CITY", currentCity));
            logEvent("menu_view_indices");
        } else if (viewId == ViewIds.menu_widget) {
            showRandomInterstitialAd(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork network) {
                    if (ActivityUtils.isAlive(MainActivity.this)) {
                        startActivity(new Intent(MainActivity.this, WidgetActivity.class));
                    }

                    logEvent("menu_view_widget");
                }
            });
        } else if (viewId == ViewIds.menu_rate) {
            // These entries leave the app, so an open ad is forced for when the user comes back.
            forceShowOpenAdAfterResume();
            StoreUtils.openAppPage(this, "com.jaldafen.weather.forecast.live.radar");
        } else if (viewId == ViewIds.menu_share) {
            forceShowOpenAdAfterResume();
            shareText(StoreUtils.getShareText("com.jaldafen.weather.forecast.live.radar"));
        } else if (viewId == ViewIds.menu_apps) {
            forceShowOpenAdAfterResume();
            StoreUtils.openDeveloperPage(this, AppConfig.developerId);
        } else if (viewId == ViewIds.menu_settings) {
            showInterstitial(new AdActivity.h() {
                @Override
                public void onIAdClosed(AdNetwork network) {
                    if (ActivityUtils.isAlive(MainActivity.this)) {
                        startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class)
                                .putExtra("LOCATION_CITY", currentCity), 1005);
                    }
                }
            });
        }
        return false;
    }

    /**
     * Launches with a city extra or an internal action never show the open ad on resume.
     */
    @Override
    protected boolean isShowOpenAdIfResume() {
        if (skipOpenAd) {
            return false;
        }

        return super.isShowOpenAdIfResume();
    }

    /**
     * Routes results by request code: 9002 the city picker, 1004 a result treated as the location
     * permission answer, 1005 the settings screen, 9003 closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!ActivityUtils.isAlive(this)) {
            return;
        }

        if (requestCode == 9002) {
            // When the picker returns no city and none was selected before, the first saved city
            // is used.
            LocationCity selectedCity = (data != null ? IntentUtils.getParcelableExtra(data, "LOCATION_CITY", LocationCity.class) : null);
            boolean isFirstCity = (currentCity == null);
            if (selectedCity == null && isFirstCity) {
                selectedCity = LocationStore.INSTANCE.getFirstCity();
            }

            // Two or more saved cities arm the notification prompt, unless it was already issued
            // (initState 2).
            if (initState != 2 && LocationStore.INSTANCE.size() >= 2) {
                initState = 1;
            }

            if (selectedCity != null && selectedCity.isValid()) {
                setVisibility(networkErrorView, View.GONE);
                setVisibility(locationPromptView, View.GONE);
                // The full-screen spinner shows only for the first city; otherwise the existing
                // cards stay while loading.
                setVisibility(progressView, isFirstCity ? View.VISIBLE : View.GONE);

                currentCity = selectedCity;

                updateCityHeader(currentCity);

                // The first city, or a stale one, gets a cached load followed by a live one
                // through shouldLoadLocation, with the refresh animation shown meanwhile.
                if (isFirstCity || PrefsStore.isUpdateRequired(MainActivity.this, currentCity.getKey())) {
                    loadStarted = false;
                    shouldLoadLocation = true;

                    updateHeaderTime(currentCity.getKey());

                    showRefreshing();
                }

                // Always starts with a non-forced load, which may be served from cache.
                loadWeatherAsync(false, false);

                logEvent("choose_location_completed");
            }
        } else if (requestCode == 1004) {
            // RESULT_OK is passed on as permission granted.
            requestLocation(resultCode == RESULT_OK);
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                postDelayed(refreshRunnable, 100);
            }
        } else if (requestCode == 9003) {
            finish();
        }
    }

    /**
     * Back first closes an unlocked open drawer, then shows the promo dialog, the feedback or
     * rating dialog, or the exit-ad dialog, in that order of priority.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null) {
            int drawerLockMode = drawerLayout.getDrawerLockMode(GravityCompat.START);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)
                    && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
        }

        if (isPromoApp()) {
            showDialogPromoApp();
        } else if (isRemoveShimmer() || shouldShowRatingPopup()) {
            showFeedbackDialog();
        } else {
            showExitAdDialog(false);
        }
    }

    /**
     * Wires views and listeners, resolves the starting city, and then either sends the user to the
     * picker or shows a progress spinner and starts a non-forced load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_main);
        cityHeaderView = findViewById(ViewIds.city_header);
        cityLocationIcon = findViewById(ViewIds.city_location);
        cityNameView = findViewById(ViewIds.city_name);
        cityDateView = findViewById(ViewIds.city_date);
        appTitleView = findViewById(ViewIds.app_title);
        networkErrorView = findViewById(ViewIds.network_view);
        locationPromptView = findViewById(ViewIds.location_view);
        progressView = findViewById(ViewIds.main_progressbar);

        // Runs early so a push payload dialog appears as soon as the screen opens.
        checkAndShowPushNotificationButton(findViewById(ViewIds.iv_fcm_push_notification));

        findViewById(ViewIds.menu).setOnClickListener(this);
        findViewById(ViewIds.top_view).setOnClickListener(this);
        findViewById(ViewIds.add_location1).setOnClickListener(this);
        findViewById(ViewIds.add_location2).setOnClickListener(this);
        findViewById(ViewIds.retry).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new WeatherAdapter(this);
        adapter.setOnItemClickListener(this);
        // Stable ids let RecyclerView keep card views, including ad cards, across adapter.refresh.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        classicsHeader = findViewById(ViewIds.srl_classics_header);

        refreshLayout = findViewById(ViewIds.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        NavigationView navigationView = findViewById(ViewIds.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = findViewById(ViewIds.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, ResourceIds.drawer_open, ResourceIds.drawer_close);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);
        // Registration lets onServiceCreated receive events; onDestroy unregisters it.
        EventBusHelper.register(this);

        Intent intent = getIntent();
        if (intent != null) {
            currentCity = IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class);
            skipOpenAd = (currentCity != null);
            if (!skipOpenAd) {
                skipOpenAd = IntentActions.isInternalAction(intent.getAction());
            }
        }

        // A valid intent city takes priority. Without one, the city saved in preferences is tried
        // and then the first stored city.
        boolean hasIntentCity = (currentCity != null && currentCity.isValid());
        boolean noSavedCities = LocationStore.INSTANCE.isEmpty();
        LocationCity locationFromPrefs = null;
        if (!hasIntentCity) {
            locationFromPrefs = LocationStore.INSTANCE.findCity(PrefsStore.getCurrentCityKey(this), PrefsStore.isCurrentCityTracked(this));
            if (locationFromPrefs == null || !locationFromPrefs.isValid()) {
                locationFromPrefs = LocationStore.INSTANCE.getFirstCity();
            }
        }

        if (locationFromPrefs != null && locationFromPrefs.isValid()) {
            currentCity = locationFromPrefs;
        } else if (hasIntentCity && noSavedCities) {
            // A valid intent city is copied into the store only when the store is empty.
            LocationStore.INSTANCE.addCity(currentCity.copy());
        }

        boolean networkAvailable = NetworkUtils.isConnected(this);
        // With no valid city, the list is hidden, the error or prompt view follows connectivity
        // (which the receiver then tracks), and the picker is opened.
        if (!(currentCity != null && currentCity.isValid())) {
            setVisibility(networkErrorView, !networkAvailable ? View.VISIBLE : View.GONE);
            setVisibility(locationPromptView, networkAvailable ? View.VISIBLE : View.GONE);
            setVisibility(refreshLayout, View.INVISIBLE);

            initState = 0;

            registerConnectivityReceiver();

            startActivityForResult(new Intent(MainActivity.this, LocationCityActivity.class), 9002);
        } else {
            setVisibility(networkErrorView, View.GONE);
            setVisibility(locationPromptView, View.GONE);
            setVisibility(progressView, View.VISIBLE);
            setVisibility(refreshLayout, View.VISIBLE);

            // 1 allows the notification prompt once loadPhase reaches 2.
            initState = 1;

            loadStarted = false;
            // A stale city shows cached data first and then triggers a live reload in
            // applyWeatherData.
            shouldLoadLocation = PrefsStore.isUpdateRequired(this, currentCity.getKey());

            updateHeaderTime(currentCity.getKey());

            loadWeatherAsync(false, false);
        }

        executeTaskUpdateConfig();

        checkAppUpdate();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * Delivered on an event-bus background thread, and also called directly from finishLoading;
     * either way it republishes the current city.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onServiceCreated(ServiceCreatedEvent serviceCreated) {
        if (serviceCreated != null) {
            EventBusHelper.post(currentCity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When coming back from system settings, the location permission is re-read and the
        // permission flow is run again.
        if (openedSettings) {
            openedSettings = false;
            onPermissionResult(PermissionUtils.hasPermissions(this, LocationProvider.PERMISSIONS));
        }
    }

    @Override
    protected void taskOnPostExecute() {
        super.taskOnPostExecute();

        // After the inherited startup task finishes, the premium dialog is shown when allowed,
        // with failures swallowed.
        if (allowShowIap()) {
            try {
                logEventShowInApBilling();

                showPremiumDialog();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * On Android 13 and later, a granted notification permission syncs the open dialog's switch to
     * the stored preference and then refreshes the notification and widgets.
     */
    @Override
    protected void reportNotificationPermission(boolean granted) {
        if (granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                notificationSwitch.setChecked(PrefsStore.isNotificationEnabled(this));
            } catch (Throwable ignored) {
            }

            WFService.refreshNotification(this);
            BaseWidget.requestUpdate(this);
        }
    }

    /**
     * Offline, it shows the no-internet dialog and ends the load as failed. With permission, it
     * asks for a fix if location is on, or shows the GPS dialog otherwise. Without permission, it
     * does a forced reload of the stored city.
     */
    @Override
    protected void onPermissionResult(boolean isGranted) {
        if (!NetworkUtils.isConnected(this)) {
            showNoInternetDialog();
            finishLoading(false, true);

        } else if (isGranted) {
            if (LocationProvider.getInstance().isLocationEnabled(this)) {
                requestLocation(true);
            } else {
                showGpsDialog((dialog, which) -> onLocationDialogOk(dialog, which));
            }
        } else {
            loadWeatherAsync(true, true);
        }
    }

    /**
     * OK on the GPS dialog does not wait for a fix; it reloads the stored city from the network.
     */
    private void onLocationDialogOk(DialogInterface dialog, int which) {
        loadWeatherAsync(true, true);
    }
}
