/*
 * Wraps one shared preferences file with typed getters and setters. Every call opens it through
 * prefs, and setters save with apply, which writes to disk in the background while later reads in
 * the process already see the new value. Freshness is kept per city key as a timestamp that
 * markUpdated writes and isUpdateRequired compares with the auto-refresh interval.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored settings and marks: the shown city, the refresh times per city key, the
 * notification and GPS switches, the widget ids and the weather server's host list.
 */
public final class PrefsStore {
    /**
     * Package-visible, so other code in this package can open the same file.
     */
    static final String PREFS_NAME = "weather_prefs";
    private static final String KEY_CITY_KEY = "current_city_key";
    private static final String KEY_CITY_TRACKED = "current_city_tracked";
    private static final String KEY_UPDATED = "updated_";
    private static final String KEY_NOTIFICATION = "notification_enabled";
    private static final String KEY_QUICK_SETTINGS = "quick_settings_shown";
    private static final String KEY_AUTO_REFRESH = "auto_refresh_minutes";
    private static final String KEY_USE_GPS = "use_gps";
    private static final String KEY_WIDGET_IDS = "widget_ids";
    private static final String KEY_UPDATE_PENDING = "widget_update_pending";
    private static final String KEY_WIDGET_CONFIGURED = "widget_configured";
    private static final String KEY_API_HOSTS = "api_hosts";

    // Minutes between two loads of one city, the first entry of the settings' interval list.
    private static final int DEFAULT_REFRESH_MINUTES = 30;

    private PrefsStore() {
    }

    /**
     * Falls back to the given context when it has no application context.
     */
    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Zero when the key was never written.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    /**
     * Stores wall-clock milliseconds, so a later clock change can leave stored times in the
     * future.
     */
    public static void saveCurrentTime(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    // ---- the shown city ----

    public static void setCurrentCity(Context context, String key, boolean tracked) {
        // Key and tracked flag go in one edit, so they are saved together and stay a matching
        // pair.
        prefs(context).edit().putString(KEY_CITY_KEY, key).putBoolean(KEY_CITY_TRACKED, tracked).apply();
    }

    public static String getCurrentCityKey(Context context) {
        // Null until a city has been chosen.
        return prefs(context).getString(KEY_CITY_KEY, null);
    }

    public static boolean isCurrentCityTracked(Context context) {
        return prefs(context).getBoolean(KEY_CITY_TRACKED, false);
    }

    // ---- freshness per city key ----

    public static long getLastUpdateTime(Context context, String key) {
        // Keys are the prefix plus the city key, e.g. "updated_" with "abc" gives "updated_abc"; a
        // city never loaded reads 0.
        return prefs(context).getLong(KEY_UPDATED + key, 0L);
    }

    public static void markUpdated(Context context, String key) {
        saveCurrentTime(context, KEY_UPDATED + key);
    }

    /**
     * True when the city's data was never loaded or is older than the auto-refresh interval.
     */
    public static boolean isUpdateRequired(Context context, String key) {
        // With a never-saved time of 0, the age is the whole current epoch time, which exceeds any
        // interval.
        long age = System.currentTimeMillis() - getLastUpdateTime(context, key);
        // A negative age means the clock went back, which also forces a load; with the default 30
        // minutes the limit is 30 × 60000 = 1,800,000 ms.
        return age < 0 || age >= getAutoRefreshInterval(context) * 60000L;
    }

    public static int getAutoRefreshInterval(Context context) {
        return prefs(context).getInt(KEY_AUTO_REFRESH, DEFAULT_REFRESH_MINUTES);
    }

    public static void setAutoRefreshInterval(Context context, int minutes) {
        prefs(context).edit().putInt(KEY_AUTO_REFRESH, minutes).apply();
    }

    // ---- switches ----

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION, false);
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION, enabled).apply();
    }

    public static boolean isQuickSettingsShown(Context context) {
        return prefs(context).getBoolean(KEY_QUICK_SETTINGS, false);
    }

    public static void setQuickSettingsShown(Context context) {
        // A one-way mark: nothing here clears it.
        prefs(context).edit().putBoolean(KEY_QUICK_SETTINGS, true).apply();
    }

    public static boolean isGpsAllowed(Context context) {
        return prefs(context).getBoolean(KEY_USE_GPS, false);
    }

    public static void setUseGps(Context context, boolean useGps) {
        prefs(context).edit().putBoolean(KEY_USE_GPS, useGps).apply();
    }

    // ---- widgets ----

    private static Set<String> getWidgetIds(Context context) {
        // Copied because the set returned by getStringSet must not be changed in place; callers
        // edit the copy and write it back. Ids are kept as decimal strings, so adding one already
        // present changes nothing.
        return new HashSet<>(prefs(context).getStringSet(KEY_WIDGET_IDS, new HashSet<>()));
    }

    public static int getStoredWidgetCount(Context context) {
        return getWidgetIds(context).size();
    }

    public static boolean isWidgetActive(Context context, int widgetId) {
        return getWidgetIds(context).contains(String.valueOf(widgetId));
    }

    public static void addWidgetId(Context context, int widgetId) {
        Set<String> ids = getWidgetIds(context);
        ids.add(String.valueOf(widgetId));
        prefs(context).edit().putStringSet(KEY_WIDGET_IDS, ids).apply();
    }

    public static void removeWidgetId(Context context, int widgetId) {
        Set<String> ids = getWidgetIds(context);
        // Removing an id that is not in the set still rewrites the unchanged set.
        ids.remove(String.valueOf(widgetId));
        prefs(context).edit().putStringSet(KEY_WIDGET_IDS, ids).apply();
    }

    public static void setUpdatePending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_UPDATE_PENDING, pending).apply();
    }

    public static void setWidgetConfigured(Context context, boolean configured) {
        prefs(context).edit().putBoolean(KEY_WIDGET_CONFIGURED, configured).apply();
    }

    // ---- weather server ----

    /**
     * The weather server's base URLs, comma separated, tried in order. The shipped value is the
     * string resource api_hosts.
     */
    public static String getApiHosts(Context context) {
        String hosts = prefs(context).getString(KEY_API_HOSTS, null);
        // A saved empty string counts as unset and also falls back to the resource.
        return TextUtils.isEmpty(hosts) ? context.getString(R.string.api_hosts) : hosts;
    }

    public static void setApiHosts(Context context, String hosts) {
        prefs(context).edit().putString(KEY_API_HOSTS, hosts).apply();
    }
}
