/*
 * Shows sun and moon details for the city passed as LOCATION_CITY. onCreate finishes at once when
 * that city is missing or invalid. Otherwise it binds the views, places a native ad, loads the
 * blurred background and starts a background load. loadSunMoonData reads the daily forecast off
 * the main thread and posts a non-empty list back through postSync. populateViews then fills two
 * "next moon phase" slots and feeds one day's item to the sun view, the moon view and the daylight
 * text.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;
import com.jaldafen.weather.forecast.live.radar.view.sun_moon.MoonView;
import com.jaldafen.weather.forecast.live.radar.view.sun_moon.SunView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ListUtils;
import unnamed.MoonPhaseUtils;
import unnamed.IntentUtils;
import unnamed.SunTimes;
import unnamed.DailyForecasts;
import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.TemperatureFormatter;

public class SunMoonActivity extends SuperActivity implements View.OnClickListener {
    private LocationCity city;
    private ImageView moonNextIcon1;
    private TextView moonNextTitle1;
    private TextView moonNextDesc1;
    private ImageView moonNextIcon2;
    private TextView moonNextTitle2;
    private TextView moonNextDesc2;
    private SunView sunView;
    private MoonView moonView;
    private TextView hourOfSunText;

    /**
     * Splits fractional hours into whole hours and truncated minutes, e.g. 10.5 gives "10h 30m",
     * 10.999 gives "10h 59m" and 12.0 gives "12h", using the device locale's digits.
     */
    private String formatHours(double hours) {
        double wholeHours = Math.floor(hours);
        double fraction = hours - wholeHours;
        if (fraction == 0) {
            return String.format(Locale.getDefault(), "%1$02dh", (int) wholeHours);
        }
        return String.format(Locale.getDefault(),"%1$02dh %2$02dm", (int) wholeHours, (int) (fraction * 60));
    }

    private void displayList(ArrayList results) {
        populateViews(results);
    }

    private void loadSunMoonData() {
        // This runs on the thread started by runInBackground, so it only reads data. Views are
        // touched later, inside the posted runnable.
        ArrayList list = DailyForecasts.getDailyForecast(this, city.getKey(), false, false);
        // An empty result posts nothing, which leaves the views at their layout defaults. It also
        // guarantees that populateViews can read index 0.
        if (ListUtils.isNotEmpty(list)) {
            postSync(() -> displayList(list));
        }
    }

    private void loadDataAsync() {
        runInBackground(this::loadSunMoonData);
    }
    
    /**
     * Walks the days in order and tracks the last non-empty moon phase in type. Each time the
     * phase differs from that value, the first two changes fill slot 1 and then slot 2; later
     * changes only update type. For example, phases [Full, Full, Waning, New] fill slot 1 with
     * Waning (day 2) and slot 2 with New (day 3). Days with an empty phase are skipped. If day 0
     * is empty, type is still "" at the first non-empty day, so that day counts as a change.
     */
    private void populateViews(ArrayList list) {
        String type = "";
        int phaseChanges = 0;
        int nextIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            SunTimes item = (SunTimes) list.get(i);
            final String typeNew = item.getMoonPhase();
            if(TextUtils.isEmpty(typeNew)) {
                continue;
            }

            if (i != 0) {
                if (!type.equalsIgnoreCase(typeNew)) {
                    if (phaseChanges == 0) {
                        phaseChanges++;
                        moonNextIcon1.setImageResource(MoonPhaseUtils.getIcon(typeNew));
                        moonNextTitle1.setText(MoonPhaseUtils.getTitle(typeNew));
                        moonNextDesc1.setText(TemperatureFormatter.formatDate(this, item.getTime(), item.getTimeZone()));
                    } else if (phaseChanges == 1) {
                        phaseChanges++;
                        moonNextIcon2.setImageResource(MoonPhaseUtils.getIcon(typeNew));
                        moonNextTitle2.setText(MoonPhaseUtils.getTitle(typeNew));
                        moonNextDesc2.setText(TemperatureFormatter.formatDate(this, item.getTime(), item.getTimeZone()));
                    }
                    type = typeNew;
                }
            } else {
                type = typeNew;
            }

            // nextIndex moves only when an item flagged today is reached after both slots are
            // filled; otherwise it stays 0.
            if (phaseChanges >= 2 && item.isToday()) {
                nextIndex = i;
                break;
            }
        }

        // In most runs this is the first day of the list, because nextIndex is still 0.
        SunTimes sunItem = (SunTimes) list.get(nextIndex);
        sunView.setSmoothTimes(sunItem);
        moonView.setSmoothTimes(sunItem);
        hourOfSunText.setText(formatHours(sunItem.getDaylightHours()));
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

        final Intent intent = getIntent();
        city = intent != null ? IntentUtils.getParcelableExtra(intent, "LOCATION_CITY", LocationCity.class) : null;
        // This is checked before setContentView, so an invalid city never inflates the layout or
        // starts the load.
        if (city == null || !city.isValid()) {
            finish();
            return;
        }

        setContentView(LayoutResources.activity_sun_moon_details);

        moonNextIcon1 = findViewById(ViewIds.iv_moon_next1);
        moonNextTitle1 = findViewById(ViewIds.tv_moon_next1_title);
        moonNextDesc1 = findViewById(ViewIds.tv_moon_next1_desc);
        moonNextIcon2 = findViewById(ViewIds.iv_moon_next2);
        moonNextTitle2 = findViewById(ViewIds.tv_moon_next2_title);
        moonNextDesc2 = findViewById(ViewIds.tv_moon_next2_desc);

        sunView = findViewById(ViewIds.sun_view);
        moonView = findViewById(ViewIds.moon_view);
        hourOfSunText = findViewById(ViewIds.tv_hour_of_sun);

        findViewById(ViewIds.btn_back).setOnClickListener(this);

        displayNativeMediumAdToView(findViewById(ViewIds.parent_ad_view));

        registerBackCallback();
        loadBlurBackground();
        // The load starts last, so every view field above is assigned before results are posted
        // back to populateViews.
        loadDataAsync();
    }
}
