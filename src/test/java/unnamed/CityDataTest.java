/*
 * Checks city search, the coordinate lookup and the saved-city store against the server the rule
 * starts for each test. The search returns a list whose first entry is used, the lookup takes a
 * "lat,lon" string, and the store is loaded again to read back what was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaldafen.weather.forecast.live.radar.model.City;
import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import weatherserver.WeatherServerRule;

/**
 * City search, the nearest-city lookup and the saved-city store, against the weather server
 * stand-in started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDataTest {
    @Rule
    public final WeatherServerRule server = new WeatherServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchFindsEachNamedCity() {
        City tokyo = CityProvider.search(context, "Tokyo", true, false).get(0);
        City paris = CityProvider.search(context, "Paris", true, false).get(0);
        assertEquals("Tokyo", tokyo.getName());
        assertEquals("JP", tokyo.getCountryCode());
        assertEquals("GMT+09:00", tokyo.getTimeZone());
        assertEquals("Paris", paris.getName());
        assertEquals("France", paris.getCountryName());
        assertTrue(tokyo.isValid() && paris.isValid());
        // The two cities must get different keys, because the store and the loaders find a city by
        // its key.
        assertFalse(tokyo.getKey().equals(paris.getKey()));
    }

    @Test
    public void lookupFindsTheNearestCityWithItsParentAsAlternateName() {
        City paris = CityLookup.findCity(context, "48.85,2.36", true, false);
        assertEquals("Paris", paris.getName());
        assertTrue(paris.getAddress().contains("France"));

        // A point in Westminster must give the district as the name and its parent city as the
        // alternate name.
        City district = CityLookup.findCity(context, "51.4975,-0.1357", true, true);
        assertEquals("Westminster", district.getName());
        assertEquals("London", district.getAlternateName());
        // After useAlternateName, fromCity must take "London" as the saved city's name.
        district.useAlternateName();
        assertEquals("London", LocationCity.fromCity(district).getName());
    }

    @Test
    public void savedCitiesComeBackFromAFreshLoad() {
        City tokyo = CityProvider.search(context, "Tokyo", true, false).get(0);
        City paris = CityLookup.findCity(context, "48.85,2.36", true, false);
        // Loading before saving starts the store from its persisted state; the second load reads
        // the cities back instead of reusing memory.
        LocationStore.INSTANCE.load(context);
        LocationStore.INSTANCE.saveCity(LocationCity.fromCity(tokyo));
        // The flag marks Paris as the current-location city, as the check on isCurrentLocation
        // confirms.
        LocationStore.INSTANCE.saveCity(LocationCity.fromCityWithLocation(paris, true));

        LocationStore.INSTANCE.load(context);
        ArrayList<LocationCity> saved = LocationStore.INSTANCE.getLocations();
        assertEquals(2, saved.size());
        // The current-location city goes first.
        assertEquals("Paris", saved.get(0).getName());
        assertTrue(saved.get(0).isCurrentLocation());
        assertEquals(tokyo.getKey(), LocationStore.INSTANCE.findCity(tokyo.getKey(), false).getKey());
        // Tokyo comes second, after the current-location city; its latitude must match within
        // 1e-9.
        assertEquals(tokyo.getLatitude(), saved.get(1).getLatitude(), 1e-9);
    }
}
