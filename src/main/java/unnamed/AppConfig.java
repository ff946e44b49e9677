package unnamed;

/**
 * App-wide settings: the feedback address, the developer's store page and the widget refresh gate.
 */
public abstract class AppConfig {
    public static String FEEDBACK_EMAIL = "feedback@example.com";
    public static String developerId = "";
    public static boolean enabled = true;
    public static long nextRefreshTime = 0;
}
