/*
 * Drives each detail screen through its activity with the saved city and checks what it shows
 * against the data the app's own repositories and services return for that city, so expected
 * values come from the same loads the screens make. Screens are launched by open, which attaches
 * the city and an optional page index, then polled with waitFor until background loads reach the
 * views. The shows helpers search a view tree for a formatted string, while row and currentPage
 * pick out the list row or pager page that a test then reads or clicks.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.CurrentWeather;
import unnamed.CurrentWeatherRepository;
import unnamed.DailyForecasts;
import unnamed.HourlyForecast;
import unnamed.HourlyForecasts;
import unnamed.IndexItem;
import unnamed.IndicesRepository;
import unnamed.ListAdapter;
import unnamed.MinuteCastInterval;
import unnamed.MinuteCastService;
import unnamed.MoonPhaseUtils;
import unnamed.ResourceIds;
import unnamed.SunTimes;
import unnamed.TemperatureFormatter;
import unnamed.ViewIds;

/**
 * The detail screens, each opened the way the app opens it for a saved city, against the weather
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends ServerTestBase {

    @Test
    public void currentWeatherShowsDetailsAndHumidityTapOpensHumidityTips() {
        CurrentWeatherActivity activity = open(CurrentWeatherActivity.class, null);
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        // Waits until more than four rows are attached, because row() below searches only attached
        // rows and the humidity row must be laid out before the lookup.
        waitFor(() -> list.getChildCount() > 4);
        CurrentWeather current = CurrentWeatherRepository.getCurrentWeather(context, city.getKey(), false, false);
        waitFor(() -> shows(activity, TemperatureFormatter.formatTemperature(context, current.getTemperature())));
        View humidityRow = row(list, activity.getString(ResourceIds.relative_humidity));
        assertEquals(current.getHumidity() + "%", ((TextView) humidityRow.findViewById(ViewIds.text)).getText().toString());

        // The click records the next intent without launching it; start then builds TipsActivity
        // from that same intent, so the tips screen gets exactly the extras the humidity row
        // passed.
        humidityRow.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), next.getComponent().getClassName());
        TipsActivity tips = start(TipsActivity.class, next);
        assertEquals(tips.getText(ResourceIds.label_humidity_title).toString(),
                ((TextView) tips.findViewById(ViewIds.tv_short_desc)).getText().toString());
        assertEquals(View.VISIBLE, tips.findViewById(ViewIds.btn_back).getVisibility());
    }

    @Test
    public void hourlyShowsTheTappedHourSelectedWithItsTemperature() {
        // Page index 2 is sent as CURRENT_ITEM; the pager, the tab strip and the forecast entry
        // read below all use that same index.
        HourlyForecastActivity activity = open(HourlyForecastActivity.class, 2);
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        // Both the adapter and a laid-out page must exist before currentItem and page content can
        // be checked.
        waitFor(() -> pager.getAdapter() != null && currentPage(pager) != null);
        HourlyForecast hour = (HourlyForecast) HourlyForecasts.getHourlyForecast(context, city.getKey(), false, false).get(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, ((TabLayout) activity.findViewById(ViewIds.tab_layout)).getSelectedTabPosition());
        waitFor(() -> shows(currentPage(pager), TemperatureFormatter.formatTemperature(context, hour.getTemp())));
    }

    @Test
    public void dailyOpensOnTodayWithItsHighAndSunrise() {
        // -1 is sent explicitly as CURRENT_ITEM; the test expects the pager to land on the day
        // flagged as today.
        DailyForecastActivity activity = open(DailyForecastActivity.class, -1);
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        waitFor(() -> pager.getAdapter() != null && currentPage(pager) != null);
        ArrayList<SunTimes> days = DailyForecasts.getDailyForecast(context, city.getKey(), false, false);
        int today = 0;
        // Finds the first day with isToday; if no day is flagged, get throws
        // IndexOutOfBoundsException and the test fails.
        while (!days.get(today).isToday()) {
            today++;
        }
        SunTimes day = days.get(today);
        assertEquals(today, pager.getCurrentItem());
        View page = currentPage(pager);
        waitFor(() -> shows(page, TemperatureFormatter.formatTemperature(context, day.getMaxTemp())));
        ((RecyclerView) page).scrollToPosition(13);
        waitFor(() -> shows(page, TemperatureFormatter.formatTime(context, day.getSunrise(), day.getTimeZone())));
    }

    @Test
    public void minuteCastShowsTheServerPhraseAndTheHourTemperature() {
        MinuteCastActivity activity = open(MinuteCastActivity.class, null);
        // The progress bar turning GONE marks the end of the MinuteCast load.
        waitFor(() -> activity.findViewById(ViewIds.progress_bar).getVisibility() == View.GONE);
        MinuteCastInterval first = MinuteCastService.INSTANCE.getMinuteCastForecast(context, city.getMinuteCastKey(), false, false).getIntervals().get(0);
        assertEquals(first.getPhrase(), text(activity, ViewIds.tvPhrase));
        // The header temperature comes from the hourly forecast: the hour starting at or before
        // the first interval's time.
        assertEquals(hourTemperatureAt(first.getEpochDateTime()), text(activity, ViewIds.tvTemperature));
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        waitFor(() -> list.getChildCount() > 0);

        // Scrolled to the last interval, the header shows the hour that covers it.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The smooth scroll runs on looper time, so waitFor keeps advancing the clock until the
        // scroll stops with the first visible row past position 60.
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && layout.findFirstVisibleItemPosition() > 60);
        // The interval at the first visible position is the one the header should now reflect.
        MinuteCastInterval shown = (MinuteCastInterval) ((ListAdapter) list.getAdapter()).getItem(layout.findFirstVisibleItemPosition());
        assertEquals(hourTemperatureAt(shown.getEpochDateTime()), text(activity, ViewIds.tvTemperature));
    }

    // The temperature of the last hour that starts at or before this time
    private String hourTemperatureAt(long time) {
        // Each item whose time is at or before the argument overwrites hour, so with times
        // ascending the result is the latest such hour; hours at 10:00, 11:00 and 12:00 with a
        // time of 11:40 give 11:00. A time before every hour leaves null and assertNotNull fails.
        HourlyForecast hour = null;
        for (Object item : HourlyForecasts.getHourlyForecast(context, city.getKey(), false, false)) {
            if (((HourlyForecast) item).getTime() <= time) {
                hour = (HourlyForecast) item;
            }
        }
        assertNotNull(hour);
        return TemperatureFormatter.formatTemperature(context, hour.getTemp());
    }

    @Test
    public void radarLoadsTheCityMapAndRetriesAfterAnError() {
        RadarActivity activity = open(RadarActivity.class, null);
        WebView web = activity.findViewById(ViewIds.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The map location travels Base64-encoded in the loc query parameter; once decoded, it
        // must contain both the city's latitude and longitude as strings.
        String coordinates = new String(Base64.decode(Uri.parse(url).getQueryParameter("loc"), Base64.DEFAULT));
        assertTrue(coordinates, coordinates.contains(String.valueOf(city.getLatitude()))
                && coordinates.contains(String.valueOf(city.getLongitude())));

        // Simulates a failed load followed by onPageFinished, in the order a WebView reports them,
        // before the retry panel is checked.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View retry = activity.findViewById(ViewIds.ll_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry hides the panel, shows the loading overlay and reloads the same URL, checked
        // through the shadow's last loaded URL.
        activity.findViewById(ViewIds.btn_retry).performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.fl_loading).getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sunMoonShowsDaylightAndTheNextMoonPhase() {
        SunMoonActivity activity = open(SunMoonActivity.class, null);
        // A non-empty daylight text marks that the sun and moon data has been bound.
        waitFor(() -> !text(activity, ViewIds.tv_hour_of_sun).isEmpty());
        ArrayList<SunTimes> days = DailyForecasts.getDailyForecast(context, city.getKey(), false, false);
        String phase = days.get(0).getMoonPhase();
        // Starting from day 1, skips days whose phase equals day 0's, ignoring case; the first
        // differing day is the next phase the screen lists. A forecast with a single phase
        // throughout would run past the end and throw.
        int i = 1;
        while (days.get(i).getMoonPhase().equalsIgnoreCase(phase)) {
            i++;
        }
        assertEquals(activity.getString(MoonPhaseUtils.getTitle(days.get(i).getMoonPhase())), text(activity, ViewIds.tv_moon_next1_title));
        assertEquals(TemperatureFormatter.formatDate(context, days.get(i).getTime(), days.get(i).getTimeZone()), text(activity, ViewIds.tv_moon_next1_desc));
    }

    @Test
    public void indicesShowTheCityIndexGroup() {
        IndicesActivity activity = open(IndicesActivity.class, null);
        RecyclerView list = activity.findViewById(ViewIds.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // Index group "1" is read straight from the repository; its first item's name must appear
        // among the list's attached rows.
        IndexItem first = IndicesRepository.getIndices(context, city.getKey(), "1", false, false).get(0);
        assertTrue(shows(list, first.getName()));
        assertEquals(View.GONE, activity.findViewById(ViewIds.description).getVisibility());
    }

    @Test
    public void uvTipsShowBackOnceTheAdSlotSettles() {
        // Started without an intent or city, unlike the screens opened through open.
        UVTipsActivity activity = start(UVTipsActivity.class, null);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(ResourceIds.label_uv_title)));
        // No waitFor here: by the time setup returns, the progress bar is already expected to be
        // GONE.
        assertEquals(View.GONE, activity.findViewById(ViewIds.progress_bar).getVisibility());
        activity.findViewById(ViewIds.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Every screen gets the saved city under LOCATION_CITY; CURRENT_ITEM is added only for a
     * non-null index, so null leaves the extra absent rather than zero.
     */
    private <T extends Activity> T open(Class<T> screen, Integer currentItem) {
        Intent intent = new Intent(context, screen).putExtra("LOCATION_CITY", city);
        if (currentItem != null) {
            intent.putExtra("CURRENT_ITEM", currentItem.intValue());
        }
        return start(screen, intent);
    }

    // Finer than ServerTestBase.waitFor: 50 ms clock steps, at most 200 of them.
    static void waitFor(BooleanSupplier done) {
        // Hides the base version and has no wall-clock deadline: at most 200 steps of 50 ms looper
        // time, about 10 s of simulated clock, each with a 20 ms real sleep so background threads
        // can post results.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop so that running out of steps fails
        // here with an assertion.
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * findViewsWithText matches views whose text contains the given string, ignoring case, so a
     * formatted value is found even inside a longer label.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    // The list row whose title is this text
    private static View row(RecyclerView list, String title) {
        // Only attached children are scanned, so a row scrolled out of view is not found; a
        // missing row fails with an AssertionError naming the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(ViewIds.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    // The page the pager shows
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // With full-width pages and no margin, ViewPager places each page at left = position ×
            // width, so the shown page is the one whose left edge equals the pager's scroll
            // offset; the width and child checks exclude pages not yet laid out or still empty.
            if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0 && ((ViewGroup) page).getChildCount() > 0) {
                return page;
            }
        }
        return null;
    }
}
