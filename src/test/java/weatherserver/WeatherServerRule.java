package weatherserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import unnamed.CityProvider;
import unnamed.CurrentWeatherRepository;
import unnamed.LocationStore;
import unnamed.PrefsStore;
import unnamed.TemperatureFormatter;

/**
 * Starts the weather server stand-in on a free port before each test, points the host setting at
 * it and loads the saved-city store; stops the server after the test.
 */
public class WeatherServerRule extends ExternalResource {
    private Context context;
    private String host;

    @Override
    protected void before() {
        context = RuntimeEnvironment.getApplication();
        host = "http://localhost:" + WeatherServer.start(0);
        PrefsStore.setApiHosts(context, host);
        LocationStore.INSTANCE.load(context);
    }

    @Override
    protected void after() {
        WeatherServer.stop();
    }

    /** The running server's address, as the host setting takes it. */
    public String host() {
        return host;
    }

    /** Searches the server for the name and saves the first city found, as a user who picked it. */
    public LocationCity saveCity(String name) {
        LocationCity city = LocationCity.fromCity(CityProvider.search(context, name, true, false).get(0));
        LocationStore.INSTANCE.saveCity(city);
        return city;
    }

    /** The city's current temperature on the server, formatted as the app shows it. */
    public String temperatureOf(LocationCity city) {
        return TemperatureFormatter.formatTemperature(context,
                CurrentWeatherRepository.getCurrentWeather(context, city.getKey(), false, false).getTemperature());
    }

    /** Runs the main looper until the result is there (neither null nor false), 200 tries 50 ms apart. */
    public static <T> T await(Supplier<T> result) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
