package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a city's current conditions: GET /currentconditions/v1/{key}?details=true, an array
 * holding one observation.
 */
public abstract class CurrentWeatherRepository extends ForecastBase {

    /**
     * The cached conditions unless forceRefresh is set, else fresh ones; null when no host
     * answers.
     */
    public static CurrentWeather getCurrentWeather(Context context, String key, boolean forceRefresh, boolean secondaryListener) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return fetchParsed(context, buildCacheKey(key + "_current"), forceRefresh, secondaryListener,
                CurrentWeatherRepository::parse, "/currentconditions/v1/" + key, "details", "true");
    }

    private static CurrentWeather parse(String json) {
        try {
            JSONObject obj = new JSONArray(json).getJSONObject(0);
            CurrentWeather weather = new CurrentWeather();
            weather.time = obj.optLong("EpochTime") * 1000L;
            weather.summary = obj.optString("WeatherText");
            weather.iconCode = obj.optInt("WeatherIcon");
            weather.temperature = metric(obj, "Temperature");
            weather.realFeel = metric(obj, "RealFeelTemperature");
            weather.humidity = obj.optInt("RelativeHumidity");
            weather.dewPoint = metric(obj, "DewPoint");
            JSONObject wind = obj.optJSONObject("Wind");
            if (wind != null) {
                weather.windSpeed = metric(wind, "Speed");
                JSONObject direction = wind.optJSONObject("Direction");
                if (direction != null) {
                    weather.windDegrees = direction.optDouble("Degrees", 0);
                    weather.windDirection = direction.optString("Localized");
                }
            }
            JSONObject gust = obj.optJSONObject("WindGust");
            if (gust != null) {
                weather.windGust = metric(gust, "Speed");
            }
            weather.uvIndex = obj.optInt("UVIndex");
            weather.uvDescription = obj.optString("UVIndexText");
            weather.visibility = metric(obj, "Visibility");
            weather.cloudCover = obj.optInt("CloudCover");
            weather.cloudCeiling = metric(obj, "Ceiling");
            weather.pressure = metric(obj, "Pressure");
            weather.wetBulbTemperature = metric(obj, "WetBulbTemperature");
            weather.rainChance = obj.optInt("PrecipitationProbability");
            return weather;
        } catch (Exception e) {
            return null;
        }
    }

    // obj[name].Metric.Value, 0 when absent.
    private static double metric(JSONObject obj, String name) {
        JSONObject value = obj.optJSONObject(name);
        JSONObject metric = value != null ? value.optJSONObject("Metric") : null;
        return metric != null ? metric.optDouble("Value", 0) : 0;
    }
}
