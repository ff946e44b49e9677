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
    private String cacheKey;
    private String appId;
    private boolean forceRefresh;
    private boolean secondaryListener;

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

    public ApiRequest setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public ApiRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ApiRequest setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    // Carried with the request; it changes nothing in the request itself.
    public ApiRequest setSecondaryListener(boolean secondaryListener) {
        this.secondaryListener = secondaryListener;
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
