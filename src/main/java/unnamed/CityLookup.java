package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.jaldafen.weather.forecast.live.radar.model.City;

import org.json.JSONObject;

/**
 * Finds the city at a position: GET /locations/v1/cities/geoposition/search?q=lat,lon (the
 * nearest city). Without a position, GET /locations/v1/cities/ipaddress, the city of the
 * caller's network.
 */
public abstract class CityLookup extends ForecastBase {

    /**
     * location is "latitude,longitude" or null. withAlternateName also takes the name of the
     * parent city (ParentCity{LocalizedName}) as the alternate name. Null when no host answers.
     */
    public static City findCity(Context context, String location, boolean forceRefresh, boolean withAlternateName) {
        String path = location != null ? "/locations/v1/cities/geoposition/search" : "/locations/v1/cities/ipaddress";
        return fetchParsed(context, null, forceRefresh,
                json -> parse(json, withAlternateName), path, "q", location, "details", "true");
    }

    private static City parse(String json, boolean withAlternateName) {
        try {
            JSONObject obj = new JSONObject(json);
            City city = CityProvider.parseCity(obj);
            if (city == null) {
                return null;
            }
            JSONObject parent = obj.optJSONObject("ParentCity");
            if (withAlternateName && parent != null) {
                city.setAlternateName(parent.optString("LocalizedName"));
            }
            StringBuilder address = new StringBuilder(city.getName());
            for (String part : new String[]{city.getAreaName(), city.getCountryName()}) {
                if (!TextUtils.isEmpty(part)) {
                    address.append(", ").append(part);
                }
            }
            city.setAddress(address.toString());
            return city;
        } catch (Exception e) {
            return null;
        }
    }
}
