package unnamed;

import java.util.Locale;

/**
 * The Lottie animation (an asset path) for an AccuWeather icon code.
 */
public abstract class WeatherAnimations {
    public static String getAnimationRes(int iconCode) {
        return "weather/" + WeatherKind.of(iconCode).name().toLowerCase(Locale.ROOT) + ".json";
    }
}
