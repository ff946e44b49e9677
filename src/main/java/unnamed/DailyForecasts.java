package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a city's 10-day forecast: GET /forecasts/v1/daily/10day/{key}?details=true&metric=true,
 * whose DailyForecasts entries become SunTimes.
 */
public abstract class DailyForecasts extends ForecastBase {
    private static final long HALF_DAY_MS = 12 * 3600000L;

    /**
     * The cached days unless forceRefresh is set, else fresh ones; null when no host answers.
     */
    public static ArrayList<SunTimes> getDailyForecast(Context context, String key, boolean forceRefresh, boolean secondaryListener) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return fetchParsed(context, buildCacheKey(key + "_10day"), forceRefresh,
                DailyForecasts::parse, "/forecasts/v1/daily/10day/" + key, "details", "true", "metric", "true");
    }

    // Null when the answer holds no day.
    private static ArrayList<SunTimes> parse(String json) {
        ArrayList<SunTimes> days = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("DailyForecasts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    days.add(parseDay(obj));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return days.isEmpty() ? null : days;
    }

    private static SunTimes parseDay(JSONObject obj) {
        SunTimes day = new SunTimes();
        day.time = obj.optLong("EpochDate") * 1000L;
        day.timeZone = HourlyTemp.zoneOf(obj.optString("Date"));
        JSONObject sun = obj.optJSONObject("Sun");
        if (sun != null) {
            day.sunrise = sun.optLong("EpochRise") * 1000L;
            day.sunset = sun.optLong("EpochSet") * 1000L;
        }
        JSONObject moon = obj.optJSONObject("Moon");
        if (moon != null) {
            day.moonRise = moon.optLong("EpochRise") * 1000L;
            day.moonSet = moon.optLong("EpochSet") * 1000L;
            day.moonPhase = moon.optString("Phase");
        }
        day.maxTemp = value(obj, "Temperature", "Maximum");
        day.minTemp = value(obj, "Temperature", "Minimum");
        day.dayRealFeel = value(obj, "RealFeelTemperature", "Maximum");
        day.nightRealFeel = value(obj, "RealFeelTemperature", "Minimum");
        day.daylightHours = obj.optDouble("HoursOfSun", 0);
        JSONArray airAndPollen = obj.optJSONArray("AirAndPollen");
        for (int i = 0; airAndPollen != null && i < airAndPollen.length(); i++) {
            JSONObject item = airAndPollen.optJSONObject(i);
            if (item != null && "UVIndex".equals(item.optString("Name"))) {
                day.uvIndex = item.optInt("Value");
                day.uvLevel = item.optString("Category");
            }
        }
        day.day = parseHalf(obj.optJSONObject("Day"), true, day.time, day.timeZone, day.maxTemp);
        day.night = parseHalf(obj.optJSONObject("Night"), false, day.time + HALF_DAY_MS, day.timeZone, day.minTemp);
        return day;
    }

    private static HalfDayForecast parseHalf(JSONObject obj, boolean daytime, long time, String timeZone, double temp) {
        HalfDayForecast half = new HalfDayForecast(daytime);
        half.time = time;
        half.timeZone = timeZone;
        half.temp = temp;
        if (obj != null) {
            half.iconCode = obj.optInt("Icon");
            String shortPhrase = obj.optString("ShortPhrase");
            half.shortText = TextUtils.isEmpty(shortPhrase) ? obj.optString("IconPhrase") : shortPhrase;
            half.rainChance = obj.optInt("PrecipitationProbability");
            half.setAmounts(value(obj, "Rain", null), value(obj, "Snow", null), value(obj, "Ice", null));
            JSONObject wind = obj.optJSONObject("Wind");
            JSONObject direction = wind != null ? wind.optJSONObject("Direction") : null;
            half.setWind(value(wind, "Speed", null),
                    direction != null ? direction.optDouble("Degrees", 0) : 0,
                    direction != null ? direction.optString("Localized") : null,
                    value(obj.optJSONObject("WindGust"), "Speed", null));
        }
        return half;
    }
}
