package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.jaldafen.weather.forecast.live.radar.model.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * City search and the top cities list: GET /locations/v1/cities/search?q= and
 * /locations/v1/topcities/{n}, arrays of locations.
 */
public abstract class CityProvider extends ForecastBase {
    private static final int TOP_CITIES = 50;

    /**
     * The cities whose name matches query (empty when none does); null when no host answers.
     */
    public static ArrayList<City> search(Context context, String query, boolean forceRefresh, boolean secondaryListener) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        return fetchParsed(context, null, forceRefresh,
                CityProvider::parseCities, "/locations/v1/cities/search", "q", query, "details", "true");
    }

    public static ArrayList<City> loadTopCities(Context context, boolean forceRefresh, boolean secondaryListener) {
        return fetchParsed(context, buildCacheKey("topcities"), forceRefresh,
                CityProvider::parseCities, "/locations/v1/topcities/" + TOP_CITIES, "details", "true");
    }

    private static ArrayList<City> parseCities(String json) {
        ArrayList<City> cities = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                City city = parseCity(array.optJSONObject(i));
                if (city != null) {
                    cities.add(city);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return cities;
    }

    /**
     * A city of a location object: Key, LocalizedName, Country{ID, LocalizedName},
     * AdministrativeArea{LocalizedName}, TimeZone{GmtOffset, IsDaylightSaving} and
     * GeoPosition{Latitude, Longitude}. Null without a key.
     */
    static City parseCity(JSONObject obj) {
        if (obj == null || TextUtils.isEmpty(obj.optString("Key"))) {
            return null;
        }
        City city = new City();
        city.setLocationKey(obj.optString("Key"));
        city.setCityName(obj.optString("LocalizedName"));
        JSONObject country = obj.optJSONObject("Country");
        if (country != null) {
            city.setCountryCode(country.optString("ID"));
            city.setCountryName(country.optString("LocalizedName"));
        }
        JSONObject area = obj.optJSONObject("AdministrativeArea");
        if (area != null) {
            city.setAreaName(area.optString("LocalizedName"));
        }
        JSONObject timeZone = obj.optJSONObject("TimeZone");
        if (timeZone != null) {
            city.setGmtOffset(timeZone.optDouble("GmtOffset", 0));
            city.setDaylightSaving(timeZone.optBoolean("IsDaylightSaving"));
        }
        JSONObject position = obj.optJSONObject("GeoPosition");
        if (position != null) {
            city.setLatitude(position.optDouble("Latitude", 0));
            city.setLongitude(position.optDouble("Longitude", 0));
        }
        return city;
    }
}
