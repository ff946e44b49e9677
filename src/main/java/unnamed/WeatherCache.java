package unnamed;

/**
 * The shown city's current weather icon, time and time zone, which pick every screen's background.
 */
public class WeatherCache {
    public static int currentCode;
    public static long currentTime = System.currentTimeMillis();
    public static String currentTimezone;
}
