/*
 * Shows the saved list of weather locations and lets the user add a city from a picker or from the
 * device position, drag rows to reorder them, select and delete rows in an edit mode, and pull to
 * refresh each row's temperatures. Tapping a row (once an interstitial closes) or adding a city to
 * an empty list returns a LocationCity under "LOCATION_CITY" and finishes. Weather loads run on a
 * two-thread executor through CityRefreshTask, which posts results back to the main thread and
 * counts finished rows in loadedCount against totalCount to stop the spinner. Position lookups go
 * through locationListener, which resolves a city in the background and hands it to onCityResolved
 * on the main thread. Adds, deletes and drag swaps are applied to both the adapter's list and
 * LocationStore.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AdActivity;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldafen.weather.forecast.live.radar.model.City;
import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityUtils;
import unnamed.AdNetwork;
import unnamed.CityLookup;
import unnamed.ColorRes;
import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.DailyForecasts;
import unnamed.HourlyForecasts;
import unnamed.IntentUtils;
import unnamed.ItemAdapter;
import unnamed.LayoutResources;
import unnamed.ListUtils;
import unnamed.LoadingDialog;
import unnamed.LocationAdapter;
import unnamed.LocationProvider;
import unnamed.LocationStore;
import unnamed.MotionEventUtils;
import unnamed.NetworkUtils;
import unnamed.PermissionRequests;
import unnamed.PermissionUtils;
import unnamed.PrefsStore;
import unnamed.ResourceIds;
import unnamed.StyleResources;
import unnamed.SunTimes;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class LocationCityActivity extends PermissionActivity implements View.OnClickListener,
        ItemAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private View hintText;
    private View backButton;
    private View closeButton;
    private View editButton;
    private View deleteButton;
    private View addButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LocationAdapter locationAdapter;
    private LoadingDialog locationDialog;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Counts rows whose refresh has finished or could not be queued, such as null rows or rejected
     * tasks. Only onRefresh resets it, so single updates queued from onActivityResult or
     * onCityResolved also add to it.
     */
    private int loadedCount;
    /**
     * Set by onRefresh to the adapter's row count; applyWeatherData stops the spinner once
     * loadedCount reaches it.
     */
    private int totalCount;
    /**
     * Two worker threads, so at most two city loads run at once. onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Moves the toolbar into edit state: the title shows how many rows are selected, and close and
     * delete take the place of back and edit. With no adapter it does nothing.
     */
    private void enterEditMode() {
        if (locationAdapter != null) {
            locationAdapter.setEditMode(true);
            titleView.setText(String.valueOf(locationAdapter.getSelectedCount()));
            setVisibility(closeButton, View.VISIBLE);
            setVisibility(deleteButton, View.VISIBLE);
            setVisibility(backButton, View.GONE);
            setVisibility(editButton, View.GONE);
        }
    }

    /**
     * Privacy dialog's IP choice. requestLocation(false) skips the provider and feeds a null
     * location, so CityLookup gets a null key.
     */
    private void onGpsOnUseIpClicked(DialogInterface dialog, int which) {
        requestLocation(false);
        logEvent("gps_on_use_ip_get_location");
    }

    /**
     * Privacy dialog's GPS choice: records the choice in PrefsStore before asking the provider for
     * real updates.
     */
    private void onGpsOnUseGpsClicked(DialogInterface dialog, int which) {
        PrefsStore.setUseGps(this, true);
        requestLocation(true);
        logEvent("gps_on_use_gps_get_location");
    }

    /**
     * Only choice in the GPS-off dialog; it takes the same null-location path as the IP choice.
     */
    private void onGpsOffUseIpClicked(DialogInterface dialog, int which) {
        requestLocation(false);
        logEvent("gps_off_use_ip_get_location");
    }

    /**
     * If the executor rejects the task, for example after shutdownNow, the row is counted as
     * loaded so the tally still matches totalCount.
     */
    private void queueCityUpdate(LocationCity city, boolean forceRefresh) {
        try {
            executor.execute(new CityRefreshTask(city, forceRefresh));
        } catch (Throwable ignored) {
            loadedCount++;
        }
    }

    /**
     * Shows a loading dialog, which onCityResolved dismisses. A failure to show it is ignored, and
     * the lookup still runs.
     */
    private void requestLocation(boolean useGps) {
        try {
            locationDialog = LoadingDialog.newInstance();
            locationDialog.show(getSupportFragmentManager(), LoadingDialog.class.getSimpleName());
        } catch (Throwable ignored) {
        }

        // With GPS wanted but location services off, this falls through to the null-location path
        // instead of waiting for a fix.
        if (useGps && LocationProvider.getInstance().isLocationEnabled(this)) {
            LocationProvider.getInstance().requestUpdates(this, locationListener);
        } else {
            locationListener.onLocationChanged(null);
        }
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones.
     */
    private void shutdownExecutor() {
        try {
            executor.shutdownNow();
        } catch (Throwable ignored) {
        }
    }

    /**
     * In edit mode a tap toggles the row's selection and updates the count in the title. Otherwise
     * the row becomes the result, but only after the interstitial callback reports that the ad was
     * closed.
     */
    @Override
    public void onItemClick(View v, final int position) {
        if (locationAdapter != null) {
            final LocationCity city = (LocationCity) locationAdapter.getItem(position);
            if (city != null) {
                if (locationAdapter.isEditMode()) {
                    locationAdapter.selectItem(city, position, true);
                    titleView.setText(String.valueOf(locationAdapter.getSelectedCount()));
                } else {
                    showRandomInterstitialAd(new AdActivity.h() {
                        @Override
                        public void onIAdClosed(AdNetwork network) {
                            // The ad callback can arrive after the activity is gone, so the result
                            // is set and the activity finished only while it is still alive.
                            if (ActivityUtils.isAlive(LocationCityActivity.this)) {
                                setResult(Activity.RESULT_OK, new Intent().putExtra(
                                        "LOCATION_CITY",
                                        city));
                                finish();
                            }
                        }

                        @Override
                        public void onIAdDisplayed(AdNetwork network) {
                            logEventInterstitialShowed(network);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once when there is nothing to load. Otherwise it stays on
        // until applyWeatherData has counted totalCount finished rows.
        boolean shouldStopRefresh = true;
        if (locationAdapter != null) {
            List<?> items = locationAdapter.getItemList();
            if (ListUtils.isNotEmpty(items)) {
                shouldStopRefresh = false;
                totalCount = items.size();
                loadedCount = 0;
                // Sort order counts only the non-null entries
                int sortOrder = 0;
                for (int i = 0; i < items.size(); i++) {
                    LocationCity city = (LocationCity) items.get(i);
                    if (city != null) {
                        city.setSortOrder(sortOrder);
                        // A pull to refresh always forces a reload rather than taking cached data.
                        queueCityUpdate(city, true);
                        sortOrder++;
                    } else {
                        loadedCount++;
                    }
                }
            }
        }

        if (shouldStopRefresh) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * A long press outside edit mode selects the pressed row and enters edit mode, unless the
     * adapter reports the row as locked. In edit mode a long press is ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (locationAdapter != null && !locationAdapter.isEditMode()) {
            LocationCity city = (LocationCity) locationAdapter.getItem(position);
            if (city != null && !locationAdapter.isLocked(city)) {
                locationAdapter.selectItem(city, position, false);
                locationAdapter.setEditMode(true);
                enterEditMode();
            }
        }
    }

    /**
     * Handles two results: 1004 on return from location settings, and 9002 from the city picker
     * started in onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result can arrive while the activity is finishing; in that case nothing is touched.
        if (!ActivityUtils.isAlive(this)) {
            return;
        }

        if (requestCode == 1004) {
            // Back from the location settings screen
            boolean gpsEnabled = LocationProvider.getInstance().isLocationEnabled(this);
            // Retries the lookup with GPS only if location is now on. Otherwise it takes the
            // null-location path, so a city is still looked up.
            requestLocation(gpsEnabled);
            if (gpsEnabled) {
                logEvent("turn_on_gps_ok");
            } else {
                logEvent("turn_on_gps_not_ok");
            }
        } else if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            City city = data != null ? IntentUtils.getParcelableExtra(data, "CITY", City.class) : null;
            if (city != null && city.isValid() && locationAdapter != null) {
                // A city already in the list is not added twice; only a toast is shown.
                if (locationAdapter.findCity(city) != null) {
                    ToastUtils.showToast(this, ResourceIds.toast_location_already);
                } else {
                    LocationCity newCity = LocationCity.fromCity(city);
                    // With an empty list the picked city is stored and returned straight away
                    // instead of being shown as a row.
                    if (locationAdapter.getItemCount() == 0) {
                        logEvent("picked_location_city");
                        LocationStore.INSTANCE.addCity(newCity);
                        setResult(Activity.RESULT_OK, new Intent().putExtra("LOCATION_CITY", newCity));
                        finish();
                    } else if (locationAdapter.add(newCity, true)) {
                        setVisibility(hintText, View.GONE);
                        if (!isVisible(editButton)) {
                            setVisibility(editButton, View.VISIBLE);
                        }

                        LocationStore.INSTANCE.addCity(newCity);
                        // Uses the last index as the row to redraw. For example, 3 rows after the
                        // add gives sortOrder 2, which applyWeatherData passes to
                        // notifyItemChanged.
                        newCity.setSortOrder(locationAdapter.getItemCount() - 1);
                        // A freshly picked city is loaded without forcing, so cached data may be
                        // used.
                        queueCityUpdate(newCity, false);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The close button is visible only in edit mode, so Back leaves edit mode instead of
        // closing the screen.
        if (isVisible(closeButton)) {
            onClick(closeButton);
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btn_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (viewId == ViewIds.fab) {
            // While refreshing, a refreshing toast is shown instead of opening the picker.
            if (refreshLayout.isRefreshing()) {
                ToastUtils.showToast(this, ResourceIds.srl_footer_refreshing);
            } else if (NetworkUtils.isConnected(this)) {
                // The chosen city comes back in onActivityResult under request code 9002.
                startActivityForResult(new Intent(this, CityActivity.class),
                        9002);
                logEvent("pick_location");
            } else {
                ToastUtils.showToast(this, ResourceIds.dialog_title_no_internet);
            }
        } else if (viewId == ViewIds.btn_close) {
            // Leaving edit mode restores the plain title and the back and edit buttons. Failures
            // while doing so are ignored.
            if (locationAdapter != null && locationAdapter.isEditMode()) {
                try {
                    locationAdapter.setEditMode(false);
                    titleView.setText(ResourceIds.location);
                    setVisibility(closeButton, View.GONE);
                    setVisibility(deleteButton, View.GONE);
                    setVisibility(backButton, View.VISIBLE);
                    setVisibility(editButton, View.VISIBLE);
                } catch (Throwable ignored) {
                }
            }
        } else if (viewId == ViewIds.btn_edit) {
            enterEditMode();
            logEvent("edit_location");
        } else if (viewId == ViewIds.btn_delete) {
            if (locationAdapter != null && locationAdapter.isEditMode()) {
                // Deleting is allowed only if at least one row would remain. Example: with 3 rows
                // and 3 selected, 3 - 3 = 0 shows a toast; with 2 selected, 3 - 2 = 1 deletes
                // them.
                if (locationAdapter.getItemCount() - locationAdapter.getSelectedCount() > 0) {
                    // Read before deleteSelected runs, and passed to the store only when the
                    // adapter reports that something was deleted.
                    List selectedItems = locationAdapter.getSelectedItems();
                    if (locationAdapter.deleteSelected()) {
                        LocationStore.INSTANCE.deleteLocations(selectedItems);
                        // The title is redrawn from the adapter's selected count after the
                        // deletion.
                        titleView.setText(String.valueOf(locationAdapter.getSelectedCount()));
                    }
                } else {
                    ToastUtils.showToast(this, ResourceIds.toast_one_location);
                }
            } else {
                // Outside edit mode, the delete button shows a toast instead of deleting.
                ToastUtils.showToast(this, ResourceIds.toast_delete_location);
            }
        } else if (viewId == ViewIds.btn_location) {
            // Starts the permission flow, which ends in onPermissionResult or
            // showPermissionDialog.
            requestLocationPermission();
            logEvent("get_location_via_gps");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_location_city);

        titleView = findViewById(ViewIds.title);
        hintText = findViewById(ViewIds.hint_text);
        backButton = findViewById(ViewIds.btn_back);
        closeButton = findViewById(ViewIds.btn_close);
        editButton = findViewById(ViewIds.btn_edit);
        deleteButton = findViewById(ViewIds.btn_delete);
        addButton = findViewById(ViewIds.fab);
        refreshLayout = findViewById(ViewIds.swipe_refresh);
        recyclerView = findViewById(ViewIds.recycler_view);

        View locationButton = findViewById(ViewIds.btn_location);

        locationButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(ColorRes.chart_line_high_temperature_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Rows come from LocationStore, in the store's order.
        List<LocationCity> savedLocations = LocationStore.INSTANCE.getLocations();
        // The adapter gets its own ArrayList copy. Reordering is therefore applied to both the
        // store and this list in onMove.
        locationAdapter = new LocationAdapter(this, new ArrayList<>(savedLocations));
        locationAdapter.setOnItemClickListener(this);
        // The adapter gets touchListener, which starts drags on ACTION_DOWN. Long-press drag is
        // turned off in touchCallback.
        locationAdapter.setTouchListener(touchListener);
        recyclerView.setAdapter(locationAdapter);

        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        FrameAdLayout adLayout = findViewById(ViewIds.parent_ad_view);
        // With saved rows, the screen refreshes them if the device is online and shows a native
        // ad. With none, it shows the hint and asks for location permission so the first city can
        // come from the device position.
        if (ListUtils.isNotEmpty(savedLocations)) {
            setVisibility(editButton, View.VISIBLE);
            setVisibility(hintText, View.GONE);
            if (NetworkUtils.isConnected(this)) {
                onRefresh();
            }
            displayNativeMediumAdToView(adLayout);
        } else {
            adLayout.o();
            setVisibility(editButton, View.GONE);
            setVisibility(hintText, View.VISIBLE);
            requestLocationPermission();
        }

        loadBlurBackground();
    }

    @Override
    protected void onDestroy() {
        // The executor is stopped while the views still exist. Results already posted check
        // isAlive before they touch anything.
        LocationStore.INSTANCE.removeListener(this);
        shutdownExecutor();
        super.onDestroy();
    }

    /**
     * Nothing happens here when permission is denied. When it is granted with location on, users
     * who have not allowed GPS in PrefsStore get the privacy dialog offering IP or GPS; other
     * users go straight to GPS. With location off, a dialog offers only the IP path.
     */
    @Override
    protected void onPermissionResult(boolean granted) {
        super.onPermissionResult(granted);

        if (granted) {
            if (LocationProvider.getInstance().isLocationEnabled(this)) {
                if (!PrefsStore.isGpsAllowed(this)) {
                    showLocationPrivacyDialog(
                            (dialog, which) -> onGpsOnUseIpClicked(dialog, which),
                            (dialog, which) -> onGpsOnUseGpsClicked(dialog, which));
                } else {
                    requestLocation(true);
                    logEvent("gps_on_use_gps_get_location");
                }
            } else {
                showGpsDialog((dialog, which) -> onGpsOffUseIpClicked(dialog, which));
            }
        }
    }

    /**
     * Replaces the base dialog with one that cannot be cancelled. Its manual button opens the city
     * picker, and its positive button asks again or opens settings.
     */
    @Override
    protected void showPermissionDialog() {
        // Fixed when the dialog is built, so both the button label and its action use the same
        // value.
        final boolean shouldShowRational =
                PermissionUtils.shouldShowRequestRationale(this, getPermissions());

        new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setCancelable(false)
                .setTitle(ResourceIds.dialog_title_permissions)
                .setMessage(getPermissionRationale())
                .setNegativeButton(ResourceIds.dialog_button_manual, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The manual choice goes through the same online and refresh checks as tapping
                        // the add button.
                        LocationCityActivity.this.onClick(addButton);
                    }
                })
                .setPositiveButton(shouldShowRational ? ResourceIds.dialog_button_ok : ResourceIds.dialog_button_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (shouldShowRational) {
                                        // Runtime permissions exist only from API 23. On older
                                        // versions the OK button does nothing.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            PermissionRequests.requestPermissions(
                                                    LocationCityActivity.this,
                                                    getPermissions(),
                                                    1003);
                                        }
                                    } else {
                                        // Opens this app's details page in the system settings,
                                        // where the permission can be granted by hand.
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + getPackageName()));
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                        })
                .show();
    }

    /**
     * Rows can be dragged only up and down.
     */
    private final int dragDirection = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    /**
     * Handles drag reordering only. Swipe is switched off in three places: the swipe flags passed
     * here are 0, and both isItemViewSwipeEnabled and getSwipeDirs turn it off again.
     */
    private final ItemTouchHelper.SimpleCallback touchCallback = new ItemTouchHelper.SimpleCallback(dragDirection, 0) {
        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return super.getDragDirs(recyclerView, viewHolder);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return 0;
        }

        // Rows of different view types cannot swap. Otherwise the same two indices are swapped in
        // the store and in the adapter's own copy, then the move is animated. Example: dragging
        // row 2 onto row 1 swaps indices 2 and 1 in both lists.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }

            int sourcePos = source.getAdapterPosition();
            int targetPos = target.getAdapterPosition();
            LocationStore.INSTANCE.swapLocations(sourcePos, targetPos);
            Collections.swap(locationAdapter.getItemList(), sourcePos, targetPos);
            locationAdapter.notifyItemMoved(sourcePos, targetPos);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Dims the row being dragged to 60% opacity. A null holder or the idle state leaves
            // the alpha unchanged.
            if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setAlpha(0.6F);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Called when the drag ends; full opacity is restored after the base class resets the
            // view.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1.0F);
        }
    };

    /**
     * Loads one city's weather on a worker thread and applies it on the main thread. The city's
     * sortOrder must be set before the task runs, because it picks the row to redraw.
     */
    private class CityRefreshTask implements Runnable {

        private final LocationCity city;
        private final boolean forceRefresh;

        CityRefreshTask(LocationCity city, boolean forceRefresh) {
            this.city = city;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void run() {
            Context context = getApplicationContext();
            String key = city.getKey();
            // Both fetches are blocking calls made on the worker thread. Either may come back null
            // or empty, and applyWeatherData handles both cases.
            ArrayList<SunTimes> sunTimes = DailyForecasts.getDailyForecast(context, key, forceRefresh, true);
            CurrentWeather currentWeather = CurrentWeatherRepository.getCurrentWeather(context, key, forceRefresh, true);
            // Views may be touched only on the main thread, so the results are posted there.
            post(() -> applyWeatherData(sunTimes, currentWeather, context));
        }

        private void applyWeatherData(ArrayList<SunTimes> sunTimes,
            CurrentWeather currentWeather,
            Context context) {
            // The activity may have been destroyed while the fetch ran; then the results are
            // dropped and not counted.
            if (!ActivityUtils.isAlive(LocationCityActivity.this)) {
                return;
            }

            try {
                boolean shouldUpdate = false;

                // Uses today's entry for the min and max temperatures. If none is marked today,
                // the first entry is used, and if that entry is null the temperatures stay
                // unchanged.
                if (ListUtils.isNotEmpty(sunTimes)) {
                    SunTimes sunTime = null;
                    for (SunTimes item : sunTimes) {
                        if (item != null && item.isToday()) {
                            sunTime = item;
                            break;
                        }
                    }

                    if (sunTime == null) {
                        sunTime = sunTimes.get(0);
                    }

                    if (sunTime != null) {
                        city.setMinTemperature(sunTime.getMinTemp());
                        city.setMaxTemperature(sunTime.getMaxTemp());
                        shouldUpdate = true;
                    }
                }

                if (currentWeather != null) {
                    city.setCurrentTemperature(currentWeather.getTemperature());
                    city.setWeatherIcon(currentWeather.getIconCode());

                    // For the row that follows the device position, the source id becomes 1 when
                    // the permission is held and location is on, and 0 otherwise.
                    if (city.isCurrentLocation()) {
                        boolean locationAvailable = PermissionUtils.hasPermissions(context, LocationProvider.PERMISSIONS)
                                && LocationProvider.getInstance().isLocationEnabled(context);
                        city.setSourceId(locationAvailable ? 1 : 0);
                    }
                    shouldUpdate = true;
                }

                // sortOrder doubles as the row index. A negative value means no row is known, so
                // nothing is redrawn. The payload 2 asks the adapter for a partial rebind.
                int sortOrder = city.getSortOrder();
                if (sortOrder >= 0 && shouldUpdate && locationAdapter != null) {
                    try {
                        locationAdapter.notifyItemChanged(sortOrder, 2);
                    } catch (Throwable ignored) {
                    }
                }

                // Counted even when no data arrived, so failed loads still let the spinner stop.
                loadedCount++;
                if (refreshLayout != null && loadedCount >= totalCount) {
                    refreshLayout.setRefreshing(false);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private final LocationProvider.Callback locationListener = new LocationProvider.Callback() {
        @Override
        public void onProviderDisabled(String provider) {
            // A disabled provider is treated like a missing fix, so the lookup still runs with a
            // null key.
            onLocationChanged(null);
        }

        @Override
        public void onLocationChanged(Location location) {
            // The city lookup and the weather fetches block, so they run off the main thread.
            runInBackground(() -> resolveLocation(location));
        }

        private void resolveLocation(Location location) {
            // The key is "latitude,longitude" in Java's default double formatting, for example
            // 21.03 and 105.85 become "21.03,105.85". It is null when there is no fix.
            String key = location != null
                    ? (location.getLatitude() + "," + location.getLongitude())
                    : null;
            City city = CityLookup.findCity(LocationCityActivity.this, key, true, true);
            boolean hasCity = city != null && city.isValid();

            if (hasCity) {
                Context context = getApplicationContext();
                String cityKey = city.getKey();
                // PrefsStore decides whether this city's data is due for a reload. The same flag
                // is passed as both boolean arguments of all three fetches.
                boolean forceRefresh = PrefsStore.isUpdateRequired(context, cityKey);
                ArrayList<SunTimes> sunTimes = DailyForecasts.getDailyForecast(context, cityKey, forceRefresh, forceRefresh);
                CurrentWeather currentWeather = CurrentWeatherRepository.getCurrentWeather(context, cityKey, forceRefresh, forceRefresh);
                ArrayList hourlyForecasts = HourlyForecasts.getHourlyForecast(context, cityKey, forceRefresh, forceRefresh);
                // The city is marked updated only when all three fetches returned data.
                if (currentWeather != null && ListUtils.isNotEmpty(sunTimes) && ListUtils.isNotEmpty(hourlyForecasts)) {
                    PrefsStore.markUpdated(context, cityKey);
                }
            }

            // The result goes back to the main thread because onCityResolved touches the adapter
            // and the views.
            postSync(() -> onCityResolved(hasCity, city));
        }

        // A city already in the list is saved and force-refreshed. A new city in an empty list is
        // returned as the result. Any other new city is added as a row and loaded.
        private void onCityResolved(boolean found, City city) {
            if (found && locationAdapter != null) {
                LocationCity existingCity = locationAdapter.findCity(city);
                if (existingCity != null) {
                    LocationStore.INSTANCE.saveCity(existingCity);
                    queueCityUpdate(existingCity, true);
                } else {
                    // Built with the second argument true, so the row can be told apart from
                    // picked cities. applyWeatherData checks isCurrentLocation on such rows.
                    LocationCity newCity = LocationCity.fromCityWithLocation(city, true);
                    if (locationAdapter.getItemCount() == 0) {
                        logEvent("picked_location_city");
                        LocationStore.INSTANCE.saveCity(newCity);
                        setResult(Activity.RESULT_OK, new Intent().putExtra("LOCATION_CITY", newCity));
                        finish();
                    } else if (locationAdapter.add(newCity, true)) {
                        setVisibility(hintText, View.GONE);
                        if (!isVisible(editButton)) {
                            setVisibility(editButton, View.VISIBLE);
                        }

                        LocationStore.INSTANCE.saveCity(newCity);
                        // The sort order is set to the city's row before the task is queued, so
                        // the task redraws the right row (the store's place: first, or in place
                        // of the previous current-location city).
                        newCity.setSortOrder(locationAdapter.getItemList().indexOf(newCity));
                        queueCityUpdate(newCity, true);
                        logEvent("location_added_to_list");
                    }
                }
            }
            // Runs on every outcome, including when no city was found, so the loading dialog never
            // stays on screen.
            LoadingDialog.dismissSafely(locationDialog);
        }
    };

    /**
     * Handles touches on a row's drag area and starts the ItemTouchHelper drag itself.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Called on every touch event, so click handling and accessibility events fire even
            // though the touch is then consumed.
            view.performClick();
            // On ACTION_DOWN over a row, the holder is passed to startDrag and the touch is not consumed.
            // Every other touch is consumed.
            if (MotionEventUtils.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                try {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
                    if (viewHolder != null) {
                        itemTouchHelper.startDrag(viewHolder);
                        return false;
                    }
                } catch (Throwable ignored) {
                }
            }
            return true;
        }
    };
}
