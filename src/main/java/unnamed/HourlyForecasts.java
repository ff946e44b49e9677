/*
 * Fetches and parses a 24-hour hourly forecast for one location key. getHourlyForecast checks a
 * shared cache first, then walks hosts and API keys, building one ApiRequest per attempt and
 * handing it to fetchHourly. fetchHourly downloads the JSON and passes it to parseForecasts, which
 * calls parseForecast on each array element to build HourlyForecast objects. The first non-null
 * list is stored in the cache under the location key plus "_24hour".
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HourlyForecasts extends ForecastBase {

    /**
     * Returns null only when the response is empty, which the caller reads as a failed attempt
     * before moving to the next key; any non-empty response yields a list, even one that parsed to
     * nothing.
     */
    private static ArrayList fetchHourly(ApiRequest apiRequest) {
        String response = fetchJson(apiRequest);
        if(TextUtils.isEmpty(response)) {
            return null;
        }
        return parseForecasts(response);
    }

    /**
     * Returns the cached 24 hour forecast unless forceRefresh is set, otherwise tries every host
     * with each of its API keys until one request succeeds.
     */
    public static ArrayList getHourlyForecast(Context context, String locationKey, boolean forceRefresh, boolean secondaryListener) {
        // In debug mode a bundled asset file is parsed instead, skipping the cache, hosts and keys
        // entirely.
        if(DEBUG_PARTNER) {
            return parseForecasts(loadJsonFromAssets(context, "24hour.json"));
        }
        String cacheKey = locationKey + "_24hour";
        ArrayList forecasts = null;
        // When forceRefresh is set, the cache is not read, which forces a fresh request.
        Object cacheObj = !forceRefresh ? getCached(cacheKey) : null;
        // A cache miss gives null, which fails instanceof, so the request loop runs; a cached
        // value of any other type is passed over the same way.
        if(cacheObj instanceof ArrayList) {
            return (ArrayList) cacheObj;
        }
        String[] hosts = getHosts(context);
        boolean success = false;
        String[] primaryKeys = getApiKeys(context, false);
        String[] secondaryKeys = getApiKeys(context, true);
        // Attempts go in host order, with each host's keys tried in order; the result stays null
        // if there are no hosts, a host has no keys, or every attempt returns null.
        for(String host : hosts) {
            // The default host takes the primary keys and every other host the secondary keys.
            String[] keys = isPrimaryHost(host) ? primaryKeys : secondaryKeys;
            for(String apiKey : keys) {
                ApiRequest apiRequest = new ApiRequest(host).setPath("/forecasts/v1/hourly/24hour/" + locationKey)
                        .addParam("apikey", apiKey)
                        .addBoolParam("details", true)
                        .addBoolParam("metric", true)
                        .addParam("language", getLanguage(forceRefresh))
                        .setCacheKey(locationKey + "_24hour")
                        .setAppId(getAppId(context))
                        .setForceRefresh(forceRefresh)
                        .setSecondaryListener(secondaryListener);
                forecasts = fetchHourly(apiRequest);
                success = (forecasts != null);
                if(success) {
                    putCached(cacheKey, forecasts);
                    break;
                }
            }
            // The inner break leaves only the key loop, so this second check is needed to stop
            // trying further hosts after a success.
            if(success) break;
        }
        return forecasts;
    }

    /**
     * Any exception, such as malformed JSON, is swallowed and the forecasts gathered so far are
     * returned, so the result is never null but may be empty. Array elements that are not objects
     * are skipped.
     */
    private static ArrayList parseForecasts(String json) {
        ArrayList forecasts = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int forecastsCount = jsonArray.length();
            if(forecastsCount > 0) {
                for(int i = 0; i < forecastsCount; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if(jsonObject != null) {
                        HourlyForecast forecast = parseForecast(jsonObject);
                        if(forecast != null) {
                            forecasts.add(forecast);
                        }
                    }
                }
            }
        } catch(Throwable t) {
        }
        return forecasts;
    }

    /**
     * Absent fields fall back to org.json defaults: optString gives an empty string, optInt and
     * optBoolean give 0 and false, and optDouble gives NaN. Nested objects that are missing leave
     * their setter uncalled.
     */
    private static HourlyForecast parseForecast(JSONObject jsonObject) {
        HourlyForecast forecast = new HourlyForecast();
        forecast.setDateTime(jsonObject.optString("DateTime"));
        // The epoch value arrives in seconds and is stored in milliseconds, so 60 becomes 60000.
        forecast.setEpochDateTime(jsonObject.optLong("EpochDateTime") * 1000);
        forecast.setWeatherIcon(jsonObject.optInt("WeatherIcon"));
        forecast.setIconPhrase(jsonObject.optString("IconPhrase"));
        forecast.setHasPrecipitation(jsonObject.optBoolean("HasPrecipitation"));
        forecast.setDaylight(jsonObject.optBoolean("IsDaylight"));
        JSONObject temperatureObj = jsonObject.optJSONObject("Temperature");
        if(temperatureObj != null) {
            forecast.setTemperature(temperatureObj.optDouble("Value"));
        }
        JSONObject realFeelTemperatureObj = jsonObject.optJSONObject("RealFeelTemperature");
        if(realFeelTemperatureObj != null) {
            forecast.setRealFeelTemperature(realFeelTemperatureObj.optDouble("Value"));
        }
        JSONObject wetBulbTemperatureObj = jsonObject.optJSONObject("WetBulbTemperature");
        if(wetBulbTemperatureObj != null) {
            forecast.setWetBulbTemperature(wetBulbTemperatureObj.optDouble("Value"));
        }
        JSONObject dewPointObj = jsonObject.optJSONObject("DewPoint");
        if(dewPointObj != null) {
            forecast.setDewPoint(dewPointObj.optDouble("Value"));
        }
        // If Wind or WindGust lacks Speed, optJSONObject returns null and the chained call throws.
        // The catch then drops the rest of this block, so a Wind without Speed also loses its
        // direction and the gust value, while the fields after the block are still parsed.
        try {
            JSONObject windObj = jsonObject.optJSONObject("Wind");
            if(windObj != null) {
                forecast.setWindSpeed(windObj.optJSONObject("Speed").optDouble("Value"));
                JSONObject windDirectionObj = windObj.optJSONObject("Direction");
                if(windDirectionObj != null) {
                    forecast.setWindDirectionDegrees(windDirectionObj.optDouble("Degrees"));
                    forecast.setWindDirectionLocalized(windDirectionObj.optString("Localized"));
                }
            }
            JSONObject windGustObj = jsonObject.optJSONObject("WindGust");
            if(windGustObj != null) {
                forecast.setWindGustSpeed(windGustObj.optJSONObject("Speed").optDouble("Value"));
            }
        } catch(Throwable t) {
        }
        forecast.setRelativeHumidity(jsonObject.optInt("RelativeHumidity"));
        forecast.setIndoorRelativeHumidity(jsonObject.optInt("IndoorRelativeHumidity"));
        JSONObject visibilityObj = jsonObject.optJSONObject("Visibility");
        if(visibilityObj != null) {
            forecast.setVisibility(visibilityObj.optDouble("Value"));
        }
        JSONObject ceilingObj = jsonObject.optJSONObject("Ceiling");
        if(ceilingObj != null) {
            forecast.setCeiling(ceilingObj.optDouble("Value"));
        }
        // Defaults to -1 rather than 0 so a missing UV index stays distinguishable from a real
        // index of zero.
        forecast.setUvIndex(jsonObject.optInt("UVIndex", -1));
        forecast.setUvIndexText(jsonObject.optString("UVIndexText"));
        forecast.setPrecipitationProbability(jsonObject.optInt("PrecipitationProbability"));
        forecast.setRainProbability(jsonObject.optInt("RainProbability"));
        forecast.setSnowProbability(jsonObject.optInt("SnowProbability"));
        forecast.setIceProbability(jsonObject.optInt("IceProbability"));
        JSONObject totalLiquidObj = jsonObject.optJSONObject("TotalLiquid");
        if(totalLiquidObj != null) {
            forecast.setTotalLiquid(totalLiquidObj.optDouble("Value"));
        }
        JSONObject rainObj = jsonObject.optJSONObject("Rain");
        if(rainObj != null) {
            forecast.setRain(rainObj.optDouble("Value"));
        }
        JSONObject snowObj = jsonObject.optJSONObject("Snow");
        if(snowObj != null) {
            forecast.setSnow(snowObj.optDouble("Value"));
        }
        JSONObject iceObj = jsonObject.optJSONObject("Ice");
        if(iceObj != null) {
            forecast.setIce(iceObj.optDouble("Value"));
        }
        forecast.setCloudCover(jsonObject.optInt("CloudCover"));
        return forecast;
    }

}
