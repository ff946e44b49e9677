/*
 * Fills a RecyclerView in a bare AppCompatActivity with nine cards for Tokyo, built from data
 * loaded from the server, and checks what the cards bind and how they react to updates. showCards
 * loads the data, adds the items in a fixed order, wires a click listener that records into
 * clicked, and then calls settle. Each test reaches a card through adapter.indexOfType and the
 * layout manager. Any change to the list, whether refresh or a card's own update, is followed by
 * settle so that the new views exist before they are looked up.
 */
package com.jaldafen.weather.forecast.live.radar.view.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldafen.weather.forecast.live.radar.model.AirQuality;
import com.jaldafen.weather.forecast.live.radar.view.chart.HourItemChart;
import com.jaldafen.weather.forecast.live.radar.view.sun_moon.SunView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.AirQualityData;
import unnamed.AirQualityItem;
import unnamed.AqiHelper;
import unnamed.CityProvider;
import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.DailyForecasts;
import unnamed.HourlyForecast;
import unnamed.HourlyForecasts;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;
import unnamed.WeatherAdapter;
import unnamed.WeatherItem;
import unnamed.WeatherItems;
import weatherserver.WeatherServerRule;

/**
 * The main screen's cards, built by WeatherItems from a city's data on the weather server stand-in
 * and bound by WeatherAdapter in an activity's list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    /**
     * Before each test the rule starts the server on a free port, points the host setting at it
     * and loads the saved-city store; afterwards it stops the server.
     */
    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    private AppCompatActivity activity;
    private RecyclerView list;
    private WeatherAdapter adapter;
    private String key;
    private CurrentWeather current;
    private ArrayList<SunTimes> days;
    /**
     * Holds the reported position and the checked flag (1 or 0). The start value of -2 differs
     * from any real position and from RecyclerView's -1 for no position.
     */
    private final int[] clicked = {-2, 0};

    @Before
    public void showCards() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        key = CityProvider.search(activity, "Tokyo", true, false).get(0).getKey();
        current = CurrentWeatherRepository.getCurrentWeather(activity, key, true, false);
        days = DailyForecasts.getDailyForecast(activity, key, true, false);
        ArrayList<WeatherItem> items = new ArrayList<>();
        // Card types are not list positions: the air-quality item is fourth in the list but is
        // looked up as type 4, and details is fifth but type 3, so lookups go through indexOfType.
        items.add(WeatherItems.createCurrentItem(current, days, ""));
        items.add(WeatherItems.createHourlyItem(HourlyForecasts.getHourlyForecast(activity, key, true, false)));
        items.add(WeatherItems.createDailyItem(days));
        // Created without data, so the air-quality card starts in its loading state, which
        // fetchedAirQualityEndsTheLoadingRow relies on.
        items.add(WeatherItems.createAirQualityItem(null));
        items.add(WeatherItems.createDetailsItem(current));
        items.add(WeatherItems.createSunItem(days));
        items.add(WeatherItems.createRadarItem());
        items.add(WeatherItems.createWindPressureItem(current));
        items.add(WeatherItems.createFooterItem());

        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WeatherAdapter(activity);
        adapter.setOnItemClickListener(new WeatherItemView.OnWeatherItemClickListener() {
            @Override
            public void onCheckChanged(View view, boolean checked, int position) {
                clicked[0] = position;
                clicked[1] = checked ? 1 : 0;
            }

            @Override
            public void onItemChildClick(WeatherItemView weatherItemView, View v) {
            }
        });
        // Must come before setAdapter, because RecyclerView refuses to change stable ids once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        list.setAdapter(adapter);
        // A 20000 px tall list keeps all nine cards laid out at once; a screen-high list would
        // recycle cards off screen and findViewByPosition would return null.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        adapter.refresh(items);
        settle();
    }

    /**
     * Three rounds of running posted main-looper work and then measuring and laying out at 1080 by
     * 20000, so that work posted during one layout is laid out in the next round.
     */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
    }

    private View card(int type) {
        // Returns null when the card of that type is not laid out.
        return list.getLayoutManager().findViewByPosition(adapter.indexOfType(type));
    }

    private RecyclerView hourList() {
        return card(1).findViewById(ViewIds.recycler_view);
    }

    @Test
    public void cardsShowCurrentTemperatureHoursAndDays() {
        // Nine children means every item is on screen at once.
        assertEquals(9, list.getChildCount());
        TextView temperature = card(0).findViewById(ViewIds.temperature);
        assertEquals(TemperatureFormatter.formatTemperature(activity, current.getTemperature()), temperature.getText().toString());
        assertEquals(current.getHumidity() + "%", ((TextView) card(3).findViewById(ViewIds.humidity)).getText().toString());

        // The hour adapter holds all 24 hours, while the inner list only has to lay out some
        // cells.
        assertEquals(24, hourList().getAdapter().getItemCount());
        assertTrue(hourList().getChildCount() > 0);

        LinearLayout dayRows = card(2).findViewById(ViewIds.day_weather_info_layout);
        // The day card shows at most seven rows, so ten loaded days give 7 rows and five days give
        // 5.
        assertEquals(Math.min(7, days.size()), dayRows.getChildCount());
        SunTimes second = days.get(1);
        // The label of the second day, which is not today, is the one compared with
        // formatDayLabel.
        assertFalse(second.isToday());
        assertEquals(TemperatureFormatter.formatDayLabel(second.getTime(), second.getTimeZone()),
                ((TextView) dayRows.getChildAt(1).findViewById(ViewIds.week_view)).getText().toString());
    }

    // The list refreshed the way the app refreshes it, with these hours in the hourly card
    private void refresh(ArrayList<HourlyForecast> hours) {
        // Copies the current items and swaps only the hourly one at its type's index, so the rest
        // of the list is refreshed unchanged.
        ArrayList<Object> items = new ArrayList<>(adapter.getItemList());
        items.set(adapter.indexOfType(1), WeatherItems.createHourlyItem(hours));
        adapter.refresh(items);
        settle();
    }

    @Test
    public void hourChartScalesToTheLatestHoursAndTakesASingleHour() {
        ArrayList<HourlyForecast> hours = HourlyForecasts.getHourlyForecast(activity, key, true, false);
        // Starts below any temperature the shifted hours can have, so the first hour always raises
        // it.
        double max = -1000;
        for (HourlyForecast hour : hours) {
            // Shifting by -50 moves every hour far from the loaded values, so the chart can only
            // match if it rescaled; e.g. 20.4 becomes -29.6, and Math.round gives -30.
            hour.setTemperature(hour.getTemp() - 50);
            max = Math.max(max, hour.getTemp());
        }
        refresh(hours);
        HourItemChart chart = hourList().getChildAt(0).findViewById(ViewIds.icon_height);
        assertEquals(Math.round(max), chart.maxTemp);

        // A single hour must still give exactly one cell.
        refresh(new ArrayList<>(hours.subList(0, 1)));
        assertEquals(1, hourList().getChildCount());
    }

    // With frames paused, a frame comes each time the clock moves on, so it moves in frame steps
    private static void runFrames(int millis) {
        // Steps of 16 ms: 2000 ms takes 125 steps, and 100 ms takes 7 steps, i.e. 112 ms.
        for (int i = 0; i < millis; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void sunCardRunsOneSpinAcrossNewTimesAndNoneWhileRemoved() {
        // The count is of running ValueAnimators; the Lottie weather icons are not among them.
        ShadowChoreographer.setPaused(true);
        // Setting the same day twice in a row must leave one animator running, not two.
        SunView sun = card(5).findViewById(ViewIds.sun_view);
        sun.setSmoothTimes(days.get(0));
        sun.setSmoothTimes(days.get(0));
        runFrames(2000);
        assertEquals(1, AnimationHandler.getAnimationCount());

        // Replacing the content detaches the list, which must stop the sun animation; setting the
        // list back must start it again.
        activity.setContentView(new View(activity));
        runFrames(100);
        assertEquals(0, AnimationHandler.getAnimationCount());
        activity.setContentView(list);
        runFrames(100);
        assertEquals(1, AnimationHandler.getAnimationCount());
    }

    @Test
    public void hourCellClickReachesTheListenerWithItsPosition() {
        // Clicking the hour cell at position 3 must report position 3 with the checked flag
        // cleared.
        hourList().getLayoutManager().findViewByPosition(3).performClick();
        assertEquals(3, clicked[0]);
        assertEquals(0, clicked[1]);
    }

    @Test
    public void fetchedAirQualityEndsTheLoadingRow() {
        AirQualityItemView view = (AirQualityItemView) card(4);
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.aqi_progress_bar).getVisibility());
        AirQuality quality = AirQualityData.getAirQuality(activity, key, true, false);
        view.setAirQuality(quality);
        // The update can rebind the card, so the test settles and then fetches the card view again
        // instead of keeping the old one.
        settle();

        view = (AirQualityItemView) card(4);
        // The adapter's own item must leave the loading state too, so a later rebind does not
        // bring the progress bar back.
        assertFalse(((AirQualityItem) adapter.getItem(adapter.indexOfType(4))).isLoading());
        assertEquals(View.GONE, view.findViewById(ViewIds.aqi_progress_bar).getVisibility());
        assertEquals(String.valueOf(quality.getAqi()), ((TextView) view.findViewById(ViewIds.air_num)).getText().toString());
        assertEquals(activity.getString(AqiHelper.getLevelRes(-1, quality.getAqi())),
                ((TextView) view.findViewById(ViewIds.air_quality_text)).getText().toString());
    }
}
