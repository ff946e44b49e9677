/*
 * Fetches minute-by-minute precipitation forecasts and their text summaries from a forecast API
 * and parses the JSON into MinuteCastForecast and MinuteCastSummary objects. Each public getter
 * first serves a cached object unless a refresh is forced. It then walks the configured hosts and,
 * for each host, its primary or secondary API keys until one request yields a result, which is
 * cached under a location-based key. Forecast requests share a five-minute back-off kept in
 * preferences after an empty reply, while summary requests have none. A debug flag replaces all
 * network access with bundled asset files.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinuteCastService extends ForecastBase {

    /**
     * Shared instance and the only field declared here, so caching, hosts, keys and language all
     * come from ForecastBase methods.
     */
    public static final MinuteCastService INSTANCE = new MinuteCastService();

    /**
     * Empty, missing or malformed hex strings fall back to Color.TRANSPARENT rather than throwing,
     * so one bad interval colour does not discard the whole forecast.
     */
    private static int parseColor(final String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value);
            } catch (final Throwable ignored) {
            }
        }
        return Color.TRANSPARENT;
    }

    private MinuteCastForecast fetchForecast(final Context appContext, final ApiRequest request) {
        // After an empty response, further requests are skipped for five minutes.
        final long lastEmptyResponseMs = PrefsStore.getLong(appContext, "minute_cast");
        // A stored time of zero or less lets the request through; otherwise more than 300000 ms
        // must have passed. For example, an empty reply recorded at 1000000 blocks calls until
        // 1300001, and blocked calls return null without any network request. Because the time is
        // written right after an empty reply, the remaining keys and hosts in the same
        // getMinuteCastForecast call are skipped as well.
        if (lastEmptyResponseMs <= 0L || System.currentTimeMillis() - lastEmptyResponseMs > 300000L) {
            final String responseJson = fetchJson(request);
            if (TextUtils.isEmpty(responseJson)) {
                PrefsStore.saveCurrentTime(appContext, "minute_cast");
                return null;
            } else {
                return parseForecast(responseJson);
            }
        }
        return null;
    }

    /**
     * Returns null only when the JSON cannot be parsed at all. A reply lacking Summary or
     * Intervals still gives a forecast object, and its intervals, minimum and maximum stay unset
     * when the array is missing or empty.
     */
    private static MinuteCastForecast parseForecast(final String responseJson) {
        try {
            final MinuteCastForecast forecast = new MinuteCastForecast();
            final JSONObject jsonObj = new JSONObject(responseJson);
            final JSONObject summaryObj = jsonObj.optJSONObject("Summary");
            if (summaryObj != null) {
                forecast.setPhrase(summaryObj.optString("Phrase"));
                forecast.setIconCode(summaryObj.optInt("IconCode"));
            }
            final JSONArray intervalsArr = jsonObj.optJSONArray("Intervals");
            final int itemCnt = intervalsArr != null ? intervalsArr.length() : 0;
            if (itemCnt > 0) {
                final ArrayList<MinuteCastInterval> intervals = new ArrayList<>();
                // Seeded with opposite extremes so the first interval sets both bounds. A missing
                // Dbz is read as NaN, which fails both comparisons and so never moves them. If no
                // array entry is an object, the minimum stays Double.MAX_VALUE and the maximum
                // stays -Double.MAX_VALUE.
                double maxVal = -Double.MAX_VALUE;
                double minVal = Double.MAX_VALUE;
                for (int i = 0; i < itemCnt; ++i) {
                    final JSONObject itemObj = intervalsArr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (itemObj != null) {
                        final MinuteCastInterval interval = new MinuteCastInterval();
                        interval.setStartDateTime(itemObj.optString("StartDateTime"));
                        interval.setStartEpochDateTime(itemObj.optLong("StartEpochDateTime"));
                        interval.setMinute(itemObj.optInt("Minute"));
                        interval.setDbz(itemObj.optDouble("Dbz"));
                        interval.setShortPhrase(itemObj.optString("ShortPhrase"));
                        interval.setPrecipitationType(itemObj.optString("PrecipitationType"));
                        interval.setIconCode(itemObj.optInt("IconCode"));
                        interval.setCloudCover(itemObj.optInt("CloudCover"));
                        interval.setLightningRate(itemObj.optInt("LightningRate"));
                        final JSONObject colorObj = itemObj.optJSONObject("Color");
                        if (colorObj != null) {
                            interval.setColor(parseColor(colorObj.optString("Hex")));
                        }
                        final JSONObject simplColorObj = itemObj.optJSONObject("SimplifiedColor");
                        if (simplColorObj != null) {
                            interval.setSimplifiedColor(parseColor(simplColorObj.optString("Hex")));
                        }

                        final double dbzVal = interval.getDbz();
                        if (dbzVal > maxVal) {
                            maxVal = dbzVal;
                        }
                        if (dbzVal < minVal) {
                            minVal = dbzVal;
                        }

                        intervals.add(interval);
                    }
                }
                forecast.setMinDbz(minVal);
                forecast.setMaxDbz(maxVal);
                forecast.setIntervals(intervals);
            }
            return forecast;
        } catch (final Throwable ignored) {
        }
        return null;
    }

    /**
     * Always returns a summary, with empty fields when needed, even for unparseable JSON, so any
     * non-empty reply counts as success in getMinuteCastSummary.
     */
    private static MinuteCastSummary parseSummary(final String responseJson) {
        final MinuteCastSummary summary = new MinuteCastSummary();
        try {
            final JSONObject jsonObj = new JSONObject(responseJson).optJSONObject("Summary");
            if (jsonObj != null) {
                summary.setPhrase(jsonObj.optString("Phrase"));
                summary.setType(jsonObj.optString("Type"));
                summary.setTypeId(jsonObj.optInt("TypeId"));
            }
        } catch (final Throwable ignored) {
        }
        return summary;
    }

    /**
     * No back-off here: an empty reply just returns null, and the caller moves on to the next key.
     */
    private MinuteCastSummary fetchSummary(final Context appContext, final ApiRequest request) {
        final String responseJson = fetchJson(request);
        if (TextUtils.isEmpty(responseJson)) {
            return null;
        } else {
            return parseSummary(responseJson);
        }
    }

    public MinuteCastForecast getMinuteCastForecast(
            final Context appContext, final String locationKey, final boolean forceRefresh, final boolean forSecondaryListener) {
        // Debug mode reads a bundled asset and bypasses cache, hosts and keys.
        if (DEBUG_PARTNER) {
            return parseForecast(loadJsonFromAssets(appContext, "minutecast/1minute.json"));
        }
        final String cacheKey = buildCacheKey(locationKey + "_1minute");
        final String appId = getAppId(appContext);
        final String lang = getLanguage(forceRefresh);
        MinuteCastForecast response = null;
        // A forced refresh skips the cache read but still stores the new result below.
        final Object cached = !forceRefresh ? getCached(cacheKey) : null;
        if (cached instanceof MinuteCastForecast) {
            return (MinuteCastForecast) cached;
        }

        // Hosts are tried in order. Primary hosts use the primary keys, and every other host uses
        // the secondary keys.
        final String[] aerisHosts = getHosts(appContext);
        final String[] primaryKeys = getApiKeys(appContext, false);
        final String[] secondaryKeys = getApiKeys(appContext, true);

        for (final String host : aerisHosts) {
            final String[] keys = isPrimaryHost(host) ? primaryKeys : secondaryKeys;
            for (final String key : keys) {
                response = fetchForecast(appContext, new ApiRequest(host)
                        .setPath("/forecasts/v1/minute/1minute")
                        .addParam("apikey", key)
                        .addParam("q", locationKey)
                        .addBoolParam("details", true)
                        .addParam("language", lang)
                        .setCacheKey(cacheKey)
                        .setAppId(appId)
                        .setForceRefresh(forceRefresh)
                        .setSecondaryListener(forSecondaryListener));
                // The first non-null forecast is cached and ends both loops. If every attempt
                // fails, null is returned and nothing is cached.
                if (response != null) {
                    putCached(cacheKey, response);
                    break;
                }
            }
            if (response != null) {
                break;
            }
        }

        return response;
    }

    public MinuteCastSummary getMinuteCastSummary(
            final Context appContext, final String locationKey, final boolean forceRefresh, final boolean forSecondaryListener) {
        if (DEBUG_PARTNER) {
            return parseSummary(loadJsonFromAssets(appContext, "minutecast/minutecast.json"));
        }
        // Uses a different suffix from the forecast key, and the instanceof check below ignores a
        // cached object of any other type.
        final String cacheKey = buildCacheKey(locationKey + "_minutecast");
        final String appId = getAppId(appContext);
        final String lang = getLanguage(forceRefresh);
        MinuteCastSummary response = null;
        final Object cached = !forceRefresh ? getCached(cacheKey) : null;
        if (cached instanceof MinuteCastSummary) {
            return (MinuteCastSummary) cached;
        }

        final String[] aerisHosts = getHosts(appContext);
        final String[] primaryKeys = getApiKeys(appContext, false);
        final String[] secondaryKeys = getApiKeys(appContext, true);

        for (final String host : aerisHosts) {
            final String[] keys = isPrimaryHost(host) ? primaryKeys : secondaryKeys;
            for (final String key : keys) {
                response = fetchSummary(appContext, new ApiRequest(host)
                        .setPath("/forecasts/v1/minute.json")
                        .addParam("apikey", key)
                        .addParam("q", locationKey)
                        .addBoolParam("details", true)
                        .addParam("language", lang)
                        .setCacheKey(cacheKey)
                        .setAppId(appId)
                        .setForceRefresh(forceRefresh)
                        .setSecondaryListener(forSecondaryListener));
                // Since parseSummary never returns null, the first host and key giving a non-empty
                // reply win, even when that reply holds no Summary object.
                if (response != null) {
                    putCached(cacheKey, response);
                    break;
                }
            }
            if (response != null) {
                break;
            }
        }

        return response;
    }

    public String getMinuteCastPhrase(
            final Context appContext, final String locationKey, final boolean forceRefresh,
            final boolean forSecondaryListener) {
        // Returns an empty string when no summary could be fetched. A summary without a phrase
        // gives whatever getPhrase holds.
        final MinuteCastSummary summary = getMinuteCastSummary(appContext, locationKey, forceRefresh, forSecondaryListener);
        return summary != null ? summary.getPhrase() : "";
    }

}
