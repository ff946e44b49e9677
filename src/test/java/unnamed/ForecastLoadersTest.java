/*
 * Runs the hourly, minute-cast, current and daily loaders for Tokyo against the server the rule
 * starts, checking their time steps, zone and value ranges. The last two tests swap the
 * comma-separated host setting between the live server and a port nothing answers on. They show
 * that failed loads return null and cache nothing, that a cached result answers while no host
 * does, and that the minute cast waits five minutes after an empty answer, timed by a value in
 * shared preferences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;

import weatherserver.WeatherServerRule;

/**
 * The forecast loaders against the weather server stand-in, started on a free port with the
 * host-list setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastLoadersTest {
    // Tokyo in the stand-in's city file: key, "lat,lon" and its zone.
    private static final String KEY = "2001";
    /**
     * The minute cast is asked for by coordinates, not by key.
     */
    private static final String LAT_LON = "35.6895,139.6917";
    private static final String ZONE = "GMT+09:00";
    private static final long HOUR = 3600000L;

    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hourlyForecastCoversTheNext24Hours() {
        ArrayList<?> hours = HourlyForecasts.getHourlyForecast(context, KEY, true, false);
        assertEquals(24, hours.size());
        HourlyForecast first = (HourlyForecast) hours.get(0);
        HourlyForecast last = (HourlyForecast) hours.get(23);
        // The first hour must lie within an hour of now, and 24 entries spanning 23 hours means
        // one-hour steps.
        assertTrue(Math.abs(first.getTime() - System.currentTimeMillis()) < HOUR);
        assertEquals(23 * HOUR, last.getTime() - first.getTime());
        assertEquals(ZONE, first.getTimeZone());
        assertTrue(first.getIconCode() > 0);
        assertTrue(first.getRainChance() >= 0 && first.getRainChance() <= 100);
    }

    @Test
    public void minuteCastStartsNowInMinuteSteps() {
        MinuteCastForecast forecast = MinuteCastService.INSTANCE.getMinuteCastForecast(context, LAT_LON, true, false);
        ArrayList<MinuteCastInterval> intervals = forecast.getIntervals();
        assertTrue(intervals.size() > 1);
        long start = intervals.get(0).getEpochDateTime();
        assertTrue(Math.abs(start - System.currentTimeMillis()) < HOUR);
        // The second interval must be exactly one minute (60000 ms) after the first.
        assertEquals(60000L, intervals.get(1).getEpochDateTime() - start);
        assertEquals(ZONE, intervals.get(0).getTimeZone());
        assertFalse(MinuteCastService.INSTANCE.getMinuteCastPhrase(context, LAT_LON, true, false).isEmpty());
    }

    @Test
    public void currentConditionsAreRecentAndPlausible() {
        CurrentWeather current = CurrentWeatherRepository.getCurrentWeather(context, KEY, true, false);
        assertTrue(Math.abs(current.getTime() - System.currentTimeMillis()) < 2 * HOUR);
        assertFalse(current.getSummary().isEmpty());
        assertTrue(current.getIconCode() > 0);
        assertTrue(current.getTemperature() > -60 && current.getTemperature() < 60);
        assertTrue(current.getHumidity() > 0 && current.getHumidity() <= 100);
        assertFalse(current.getWindDirection().isEmpty());
    }

    @Test
    public void dailyForecastHasTenDaysWithSunAndMoon() {
        ArrayList<SunTimes> days = DailyForecasts.getDailyForecast(context, KEY, true, false);
        assertTrue(days.size() >= 10);
        SunTimes today = days.get(0);
        assertTrue(today.isToday());
        assertFalse(days.get(1).isToday());
        assertEquals(ZONE, today.getTimeZone());
        assertTrue(today.getSunrise() < today.getSunset());
        assertTrue(today.getMinTemp() <= today.getMaxTemp());
        assertTrue(today.getDay().isDaytime());
        assertFalse(today.getNight().isDaytime());
        assertFalse(today.getMoonPhase().isEmpty());
        // Nine steps of at least 23 hours, i.e. 207 h instead of 216 h, so up to nine hours short
        // of nine full days still passes.
        assertTrue(days.get(9).getTime() - today.getTime() >= 9 * 23 * HOUR);
    }

    @Test
    public void noHostAnsweringGivesNullAndCachesNothing() throws Exception {
        // The live address is kept so it can be put back into the host list later.
        String live = server.host();
        PrefsStore.setApiHosts(context, deadHost());
        // Key "2002" is used only in these checks, so nothing loaded earlier in this test is
        // cached under it.
        assertNull(CurrentWeatherRepository.getCurrentWeather(context, "2002", true, false));
        assertNull(DailyForecasts.getDailyForecast(context, "2002", false, false));
        assertNull(HourlyForecasts.getHourlyForecast(context, "2002", false, false));
        // The failed loads must have stored nothing under this cache name.
        assertNull(ForecastBase.getCached("2002_24hour"));

        // Once loaded, the cached result answers while no host does.
        PrefsStore.setApiHosts(context, deadHost() + "," + live);
        CurrentWeather loaded = CurrentWeatherRepository.getCurrentWeather(context, "2002", false, false);
        assertNotNull(loaded);
        PrefsStore.setApiHosts(context, deadHost());
        // The very same object must come back, showing that the answer comes from the cache and
        // not from a new request.
        assertSame(loaded, CurrentWeatherRepository.getCurrentWeather(context, "2002", false, false));
    }

    @Test
    public void minuteCastPausesFiveMinutesAfterAnEmptyAnswer() throws Exception {
        String live = server.host();
        PrefsStore.setApiHosts(context, deadHost());
        assertNull(MinuteCastService.INSTANCE.getMinuteCastForecast(context, LAT_LON, true, false));

        PrefsStore.setApiHosts(context, live);
        // Even with the live server back, the call within five minutes of the empty answer must
        // return null.
        assertNull(MinuteCastService.INSTANCE.getMinuteCastForecast(context, LAT_LON, true, false));

        // Six minutes after the empty answer the minute cast is asked for again.
        context.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong("minute_cast", System.currentTimeMillis() - 6 * 60000L).commit();
        // The stored time under "minute_cast" was moved six minutes back, past the five-minute
        // pause, so this call must reach the server again.
        assertNotNull(MinuteCastService.INSTANCE.getMinuteCastForecast(context, LAT_LON, true, false));
    }

    // A local port nothing listens on.
    private static String deadHost() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed on return, so connections
        // to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }
}
