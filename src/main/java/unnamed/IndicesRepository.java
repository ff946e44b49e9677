package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a city's weather indices of one type for today: GET /indices/v1/daily/1day/{key}/{type},
 * an array of {Name, ID, Value, Category, CategoryValue, Text, EpochDateTime}.
 */
public abstract class IndicesRepository extends ForecastBase {

    /**
     * The cached indices unless forceRefresh is set, else fresh ones; null when no host answers.
     */
    public static ArrayList<IndexItem> getIndices(Context context, String key, String type, boolean forceRefresh, boolean secondaryListener) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(type)) {
            return null;
        }
        return fetchParsed(context, buildCacheKey(key + "_indices_" + type), forceRefresh,
                IndicesRepository::parse, "/indices/v1/daily/1day/" + key + "/" + type, "details", "true");
    }

    // Null when the answer holds no index.
    private static ArrayList<IndexItem> parse(String json) {
        ArrayList<IndexItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    IndexItem item = new IndexItem();
                    item.name = obj.optString("Name");
                    item.index = obj.optString("ID");
                    item.category = obj.optString("Category");
                    items.add(item);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return items.isEmpty() ? null : items;
    }
}
