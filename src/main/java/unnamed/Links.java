package unnamed;

/**
 * Web addresses the app opens.
 */
public abstract class Links {
    public static String PRIVACY_POLICY_URL = "https://example.com/weather/privacy-policy.html";
}
