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
        return fetchParsed(context, buildCacheKey(key + "_current"), forceRefresh,
                CurrentWeatherRepository::parse, "/currentconditions/v1/" + key, "details", "true");
    }

    private static CurrentWeather parse(String json) {
        try {
            JSONObject obj = new JSONArray(json).getJSONObject(0);
            CurrentWeather weather = new CurrentWeather();
            weather.time = obj.optLong("EpochTime") * 1000L;
            weather.summary = obj.optString("WeatherText");
            weather.iconCode = obj.optInt("WeatherIcon");
            weather.temperature = value(obj, "Temperature", "Metric");
            weather.realFeel = value(obj, "RealFeelTemperature", "Metric");
            weather.humidity = obj.optInt("RelativeHumidity");
            weather.dewPoint = value(obj, "DewPoint", "Metric");
            JSONObject wind = obj.optJSONObject("Wind");
            if (wind != null) {
                weather.windSpeed = value(wind, "Speed", "Metric");
                JSONObject direction = wind.optJSONObject("Direction");
                if (direction != null) {
                    weather.windDegrees = direction.optDouble("Degrees", 0);
                    weather.windDirection = direction.optString("Localized");
                }
            }
            JSONObject gust = obj.optJSONObject("WindGust");
            if (gust != null) {
                weather.windGust = value(gust, "Speed", "Metric");
            }
            weather.uvIndex = obj.optInt("UVIndex");
            weather.uvDescription = obj.optString("UVIndexText");
            weather.visibility = value(obj, "Visibility", "Metric");
            weather.cloudCover = obj.optInt("CloudCover");
            weather.cloudCeiling = value(obj, "Ceiling", "Metric");
            weather.pressure = value(obj, "Pressure", "Metric");
            weather.wetBulbTemperature = value(obj, "WetBulbTemperature", "Metric");
            weather.rainChance = obj.optInt("PrecipitationProbability");
            return weather;
        } catch (Exception e) {
            return null;
        }
    }

}
