/*
 * Fetches and parses the current air quality for a location key. getAirQuality gives fetchParsed a
 * per-city cache key, the refresh flag, a parser and the request path. The parser turns the JSON
 * body into an AirQuality with the rounded overall index and any pollutant concentrations it
 * recognises. Any exception during parsing makes the result null instead of a partly filled
 * object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.jaldafen.weather.forecast.live.radar.model.AirQuality;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a city's air quality: GET /airquality/v2/currentconditions/{key}, an object with the
 * overall index "overallPlumeLabsIndex" and "pollutants", each a "type" (PM2_5, PM10, SO2, NO2, O3,
 * CO, NH3, NO) and its "concentration" {"value"} in µg/m³.
 */
public abstract class AirQualityData extends ForecastBase {

    /**
     * The cached reading unless forceRefresh is set, else a fresh one; null when no host answers.
     */
    public static AirQuality getAirQuality(Context context, String key, boolean forceRefresh, boolean secondaryListener) {
        // A null or empty key returns null before any request or cache lookup.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // The cache key is derived from the location key plus "_airquality", so each city has its
        // own cached reading.
        return fetchParsed(context, buildCacheKey(key + "_airquality"), forceRefresh,
                json -> parse(key, json), "/airquality/v2/currentconditions/" + key);
    }

    private static AirQuality parse(String key, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            AirQuality quality = new AirQuality();
            quality.setCityKey(key);
            // The overall index is required: getDouble throws when it is missing or not a number,
            // which turns the whole result into null. A value of 42.6 is stored as 43.
            quality.setAqi((int) Math.round(obj.getDouble("overallPlumeLabsIndex")));
            JSONArray pollutants = obj.optJSONArray("pollutants");
            // A missing pollutants array leaves every concentration unset but still returns the
            // index.
            for (int i = 0; pollutants != null && i < pollutants.length(); i++) {
                JSONObject pollutant = pollutants.optJSONObject(i);
                // Entries that are not objects, or that have no concentration object, are skipped.
                JSONObject concentration = pollutant != null ? pollutant.optJSONObject("concentration") : null;
                if (concentration == null) {
                    continue;
                }
                // A missing value becomes -1, which AqiHelper.getLevel treats as no reading.
                double value = concentration.optDouble("value", -1);
                // A missing type reads as "", and that or any unlisted type falls through to
                // default and is ignored; if a type appears twice, the later entry wins.
                switch (pollutant.optString("type")) {
                    case "PM2_5":
                        quality.setPm25(value);
                        break;
                    case "PM10":
                        quality.setPm10(value);
                        break;
                    case "SO2":
                        quality.setSo2(value);
                        break;
                    case "NO2":
                        quality.setNo2(value);
                        break;
                    case "O3":
                        quality.setO3(value);
                        break;
                    case "CO":
                        quality.setCo(value);
                        break;
                    case "NH3":
                        quality.setNh3(value);
                        break;
                    case "NO":
                        quality.setNo(value);
                        break;
                    default:
                        break;
                }
            }
            return quality;
        } catch (Exception e) {
            return null;
        }
    }
}
