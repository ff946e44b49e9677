package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaldafen.weather.forecast.live.radar.model.LocationCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The saved cities, in the user's order: the one list every screen, widget and the service read.
 * It is kept as JSON (LocationCity.toJson) in shared preferences and loads itself on first use.
 */
public class LocationStore {
    public static final LocationStore INSTANCE = new LocationStore();

    private static final String PREFS_NAME = "saved_cities";
    private static final String KEY_CITIES = "cities";

    private final ArrayList<LocationCity> locations = new ArrayList<>();
    private Context appContext;
    private boolean loaded;

    private LocationStore() {
    }

    /**
     * Reads the saved list again.
     */
    public synchronized void load(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        locations.clear();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_CITIES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                LocationCity city = LocationCity.fromJson(array.optJSONObject(i));
                if (city != null && city.isValid()) {
                    locations.add(city);
                }
            }
        } catch (Exception ignored) {
        }
        loaded = true;
    }

    public synchronized ArrayList<LocationCity> getLocations() {
        ensureLoaded();
        return new ArrayList<>(locations);
    }

    public synchronized int size() {
        ensureLoaded();
        return locations.size();
    }

    public synchronized boolean isEmpty() {
        return size() == 0;
    }

    /**
     * The saved city with this key and current-location flag, or null.
     */
    public synchronized LocationCity findCity(String key, boolean tracked) {
        ensureLoaded();
        for (LocationCity city : locations) {
            if (city.isCurrentLocation() == tracked && TextUtils.equals(city.getKey(), key)) {
                return city;
            }
        }
        return null;
    }

    public synchronized LocationCity getFirstCity() {
        ensureLoaded();
        return locations.isEmpty() ? null : locations.get(0);
    }

    public synchronized void addCity(LocationCity city) {
        ensureLoaded();
        locations.add(city);
        save();
    }

    /**
     * Replaces the saved city of the same key, or the saved current-location city when this is
     * one, else adds it (a current-location city first), and saves the list.
     */
    public synchronized void saveCity(LocationCity city) {
        ensureLoaded();
        for (int i = 0; i < locations.size(); i++) {
            LocationCity saved = locations.get(i);
            boolean same = city.isCurrentLocation()
                    ? saved.isCurrentLocation()
                    : !saved.isCurrentLocation() && TextUtils.equals(saved.getKey(), city.getKey());
            if (same) {
                locations.set(i, city);
                save();
                return;
            }
        }
        locations.add(city.isCurrentLocation() ? 0 : locations.size(), city);
        save();
    }

    public synchronized void swapLocations(int from, int to) {
        ensureLoaded();
        if (from >= 0 && to >= 0 && from < locations.size() && to < locations.size()) {
            Collections.swap(locations, from, to);
            save();
        }
    }

    public synchronized void deleteLocations(List<?> cities) {
        ensureLoaded();
        for (Object item : cities) {
            if (item instanceof LocationCity) {
                LocationCity city = (LocationCity) item;
                LocationCity saved = findCity(city.getKey(), city.isCurrentLocation());
                locations.remove(saved);
            }
        }
        save();
    }

    // Nothing pauses the store.
    public boolean isPaused() {
        return false;
    }

    // No listener is ever added; kept for the screen that removes itself.
    public void removeListener(Object listener) {
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void save() {
        if (appContext == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (LocationCity city : locations) {
            JSONObject json = city.toJson();
            if (json != null) {
                array.put(json);
            }
        }
        prefs().edit().putString(KEY_CITIES, array.toString()).apply();
    }

    // Callers that hand in no context get the list through the running application.
    private void ensureLoaded() {
        if (!loaded) {
            Context app = currentApplication();
            if (app != null) {
                load(app);
            }
        }
    }

    @SuppressLint("PrivateApi")
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
