/*
 * Lets the user pick a city and returns it to the caller. On start the top cities load in the
 * background into topRecyclerView, behind an EmptyCity placeholder row; pressing the editor action
 * runs a background search whose results replace that list in searchRecyclerView. Tapping a real
 * city loads its hourly, current and daily weather in the background, then finishes with the city
 * in the "CITY" extra and RESULT_OK only if all three loaded. The placeholder or an unresolved tap
 * finishes with RESULT_CANCELED. The progress bar's visibility is the shared busy flag that back
 * presses and item taps check.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.City;
import com.jaldafen.weather.forecast.live.radar.model.EmptyCity;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.BannerAdOptions;
import unnamed.CityAdapter;
import unnamed.CityProvider;
import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.DailyForecasts;
import unnamed.HourlyForecasts;
import unnamed.ItemAdapter;
import unnamed.KeyboardUtils;
import unnamed.LayoutResources;
import unnamed.ListItemAnimator;
import unnamed.ListUtils;
import unnamed.PaddingInsetsListener;
import unnamed.PrefsStore;
import unnamed.ResourceIds;
import unnamed.SoftInputInsetsListener;
import unnamed.ToastUtils;
import unnamed.UrlUtil;
import unnamed.ViewIds;

public class CityActivity extends SuperActivity implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener, ItemAdapter.OnItemClickListener {

    /**
     * Its visibility is the busy flag: it is set VISIBLE before each background job and set GONE
     * when that job's result is handled or when the text is cleared.
     */
    private View progressBar;
    private View alertText;
    private View hintText;
    private View clearButton;
    private EditText editText;

    /**
     * Last text submitted through the editor action; searchCities compares each finished search
     * against it to drop stale results.
     */
    private String query;

    private RecyclerView topRecyclerView;
    private RecyclerView searchRecyclerView;

    private CityAdapter topAdapter;
    private CityAdapter searchAdapter;
    /**
     * Replaced in onCreate by an A/B value; when true the keyboard stays open after a search and
     * inset listeners keep the ad above it.
     */
    private boolean adAboveInput = true;

    /**
     * Registered as the back action in onCreate; while a job is running back is ignored, so an add
     * in progress can still set its result and finish.
     */
    private void handleBackPress() {
        // dont back when still working
        if (isVisible(progressBar)) return;

        finishActivityOnBackPress();
    }

    private void addCity(final City city) {
        // Showing the progress first makes onItemClick and back presses refuse input until
        // finishWithCity hides it again.
        setVisibility(progressBar, View.VISIBLE);

        runInBackground(() -> {
            prepareCityAdd(city);
        });
    }

    private void loadAllCities() {
        setVisibility(progressBar, View.VISIBLE);

        runInBackground(() -> {
            fetchAllCities();
        });
    }

    private void clearSearchText() {
        if (editText != null) {
            editText.setText("");
            editText.requestFocus();
        }
    }

    /**
     * Each call starts a separate background search for the query as it is now. Only the result
     * for the latest query is shown, and none once the text is cleared.
     */
    private synchronized void startSearch() {
        setVisibility(progressBar, View.VISIBLE);
        // The copy is what the background search uses, and what its result is later checked
        // against after query may have moved on.
        final String searched = query;

        runInBackground(() -> {
            searchCities(searched);
        });
    }

    private void showSearchResults(ArrayList<City> cities) {
        // Results that arrive after the activity is gone are dropped. A non-empty list swaps the
        // top list for the search list; null or empty shows alertText and hides both lists.
        if (ActivityUtils.isAlive(this)) {
            // loading finished
            setVisibility(progressBar, View.GONE);

            if (ListUtils.isNotEmpty(cities)) {
                searchAdapter.clear();
                searchAdapter.addAll(cities);
                searchAdapter.notifyDataSetChanged();

                setVisibility(alertText, View.GONE);
                setVisibility(topRecyclerView, View.GONE);
                setVisibility(searchRecyclerView, View.VISIBLE);
            } else {
                setVisibility(alertText, View.VISIBLE);
                setVisibility(topRecyclerView, View.GONE);
                setVisibility(searchRecyclerView, View.GONE);
            }
        }
    }

    private void searchCities(String searched) {
        // only on background thread
        ArrayList<City> cities = CityProvider.search(this, searched,
                true, false);

        // Example: a search for "par" is still running when "paris" is submitted; when "par"
        // returns, "par".equals("paris") is false and it is discarded. A result that lands after
        // the field was cleared fails the length check, leaving the top list that afterTextChanged
        // restored.
        post(() -> {
            if (searched.equals(query) && editText.length() > 0) {
                showSearchResults(cities);
            }
        });
    }

    /**
     * Success needs a non-null current weather and non-empty hourly and daily lists; if any is
     * missing only an error toast shows, and the hidden progress bar lets the user tap again.
     */
    private void finishWithCity(CurrentWeather current,
                                ArrayList<?> hourlyForecasts,
                                ArrayList<?> dailyForecasts,
                                String cityId, City city) {
        if (ActivityUtils.isAlive(this)) {
            // loading finished
            setVisibility(progressBar, View.GONE);

            if (current == null || !ListUtils.isNotEmpty(hourlyForecasts)
                    || !ListUtils.isNotEmpty(dailyForecasts)) {
                ToastUtils.showToast(this, ResourceIds.toast_error_loading);
            } else {
                // Recorded only after all three loads succeeded, just before the result is set.
                PrefsStore.markUpdated(this, cityId);

                // return the chosen city
                Intent data = new Intent();
                data.putExtra("CITY", city);
                setResult(RESULT_OK, data);

                finish();
            }
        }
    }

    /**
     * The three loads run one after another, hourly, then current, then daily, each given the same
     * forceRefresh value for both flags; their results are bundled into one posted finishWithCity
     * call.
     */
    private void prepareCityAdd(final City city) {
        // only on background thread;
        Context appContext = getApplicationContext();

        String cityId = city.getKey();
        // Decided per city key from PrefsStore, the store that finishWithCity updates after a
        // successful add.
        boolean forceRefresh = PrefsStore.isUpdateRequired(appContext, cityId);

        // load current and forecasts
        ArrayList<?> hourlyForecasts = HourlyForecasts.getHourlyForecast(appContext, cityId, forceRefresh, forceRefresh);
        CurrentWeather current = CurrentWeatherRepository.getCurrentWeather(appContext, cityId, forceRefresh, forceRefresh);
        ArrayList<?> dailyForecasts = DailyForecasts.getDailyForecast(appContext, cityId, forceRefresh, forceRefresh);

        post(() -> {
            finishWithCity(current, hourlyForecasts, dailyForecasts, cityId, city);
        });
    }

    /**
     * The EmptyCity placeholder is added before the fetched cities, so tapping the first top row
     * cancels instead of adding. A null or empty fetch leaves the adapter as it was.
     */
    private void showAllCities(ArrayList<City> cities) {
        if (ActivityUtils.isAlive(this)) {
            // loading finished
            setVisibility(progressBar, View.GONE);

            if (ListUtils.isNotEmpty(cities)) {
                try {
                    topAdapter.clear();
                    topAdapter.add(EmptyCity.create());
                    topAdapter.addAll(cities);
                    topAdapter.notifyDataSetChanged();
                } catch (Throwable ignored) {

                }
            }
        }
    }

    private void fetchAllCities() {
        ArrayList<City> cities = CityProvider.loadTopCities(this, false, false);

        post(() -> {
            showAllCities(cities);
        });
    }

    /**
     * Variant 1 is the bottom-positioned banner. That variant skips KeyboardUtils.showKeyboard.
     */
    private void showKeyboardIfNeeded(final int abTestingId) {
        // Variant 0, variant 2 and any other value show the keyboard.
        if (abTestingId != 1) {
            KeyboardUtils.showKeyboard(editText);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Refusing taps while busy keeps a second addCity from running alongside the first.
        if (isVisible(progressBar)) {
            ToastUtils.showToast(this, "please wait a moment.");
            return;
        }

        City city = null;
        // The position is read from whichever list is visible; if neither is, city stays null and
        // the tap cancels.
        if (isVisible(topRecyclerView)) {
            if (topAdapter != null) {
                city = (City) topAdapter.getItem(position);
            }
        } else if (isVisible(searchRecyclerView)) {
            if (searchAdapter != null) {
                city = (City) searchAdapter.getItem(position);
            }
        }

        // Null also covers a null adapter or a null item at that position.
        if (city == null || city instanceof EmptyCity) {
            // back for no city
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // add the city
            addCity(city);

            logEvent("location_added_to_list");
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.btn_back) {
            finishActivityOnBackButton();
        } else if (id == ViewIds.btn_clear) {
            clearSearchText();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_city);

        hintText = findViewById(ViewIds.hint_text);

        editText = findViewById(ViewIds.edit_text);

        clearButton = findViewById(ViewIds.btn_clear);

        alertText = findViewById(ViewIds.alert_text);

        progressBar = findViewById(ViewIds.progress_bar);

        searchRecyclerView = findViewById(ViewIds.search_recycler_view);
        topRecyclerView = findViewById(ViewIds.top_recycler_view);

        topAdapter = new CityAdapter(this);
        topAdapter.setOnItemClickListener(this);
        topRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        topRecyclerView.setHasFixedSize(true);
        topRecyclerView.setAdapter(topAdapter);

        searchAdapter = new CityAdapter(this);
        searchRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        searchRecyclerView.setItemAnimator(new ListItemAnimator());
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(this);

        findViewById(ViewIds.btn_back).setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Variant 2 uses a native banner, 1 a bottom-positioned banner, and 0 or any other value
        // the default banner.
        final int abTestingId = getAbTesting("CityActivity_ad_type", 0);
        FrameAdLayout frameAdLayout = findViewById(ViewIds.parent_ad_view);
        if (abTestingId == 2) {
            displayNativeBannerAdToView(frameAdLayout);
        } else if (abTestingId == 1) {
            displayBannerAdToView(frameAdLayout, new BannerAdOptions().setPosition(BannerAdOptions.Position.BOTTOM));
        } else {
            displayBannerAdToView(frameAdLayout);
        }

        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // Posted to the field so the keyboard request runs from the field's message queue instead
        // of inside onCreate.
        editText.post(() -> {
            showKeyboardIfNeeded(abTestingId);
        });

        loadBlurBackground();
        // Fills the top list at start; the progress bar shows until it lands, so taps wait for it.
        loadAllCities();

        // make ad above the keyboard
        adAboveInput = getAbTesting("CityActivity_ad_above_soft_input", true);
        // contentView gets both the soft-input animation callback and the insets listener, and
        // bottomView pads itself by its insets.
        if (adAboveInput) {
            View contentView = findViewById(ViewIds.contentView);
            View bottomView = findViewById(ViewIds.bottomView);
            SoftInputInsetsListener insetsListener = new SoftInputInsetsListener(getWindow());

            // listen soft input insets
            ViewCompat.setWindowInsetsAnimationCallback(contentView, insetsListener);

            // listen insets padding
            ViewCompat.setOnApplyWindowInsetsListener(contentView, insetsListener);
            ViewCompat.setOnApplyWindowInsetsListener(bottomView, new PaddingInsetsListener(bottomView));
        }

        registerBackAction(() -> {
            handleBackPress();
        });
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only the empty case changes the lists: it restores the top list and hides progress and
     * alert. Typing alone never starts a search; only the editor action does.
     */
    public void afterTextChanged(Editable s) {
        if (s.length() <= 0) {
            setVisibility(hintText, View.VISIBLE);
            setVisibility(clearButton, View.GONE);

            setVisibility(topRecyclerView, View.VISIBLE);
            setVisibility(searchRecyclerView, View.GONE);

            setVisibility(progressBar, View.GONE);
            setVisibility(alertText, View.GONE);
        } else {
            setVisibility(hintText, View.GONE);
            setVisibility(clearButton, View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Updated on every editor action, even with empty text, so any search still running no
        // longer matches and its result is dropped.
        query = v.getText().toString();

        if (!adAboveInput) {
            // With the ad kept above the keyboard, the keyboard stays open after a search.
            KeyboardUtils.dismiss(editText);
        }

        // Nothing is searched when UrlUtil.isEmpty reports the query empty.
        if (!UrlUtil.isEmpty(query)) {
            v.requestFocus();

            startSearch();
        }

        // Returning true consumes the action in every case, searched or not.
        return true;
    }
}
