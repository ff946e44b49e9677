package unnamed;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One GET request to the weather server: a host, a path and query parameters. Every setter
 * returns this request.
 */
public class ApiRequest {
    private final String host;
    private String path = "";
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiRequest(String host) {
        this.host = host;
    }

    public ApiRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequest addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public ApiRequest addBoolParam(String name, boolean value) {
        return addParam(name, String.valueOf(value));
    }

    // The loaders keep their own cache key, app id, refresh flag and listener flag: these setters
    // change nothing in the request.
    public ApiRequest setCacheKey(String cacheKey) {
        return this;
    }

    public ApiRequest setAppId(String appId) {
        return this;
    }

    public ApiRequest setForceRefresh(boolean forceRefresh) {
        return this;
    }

    public ApiRequest setSecondaryListener(boolean secondaryListener) {
        return this;
    }

    /**
     * host + path + the query, with null parameters left out.
     */
    String toUrl() throws Exception {
        StringBuilder url = new StringBuilder(host).append(path);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        return url.toString();
    }
}
