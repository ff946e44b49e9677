package unnamed;

/**
 * The action that the app's own notifications and widgets put on the intents that open it.
 */
public abstract class IntentActions {
    public static final String ACTION_OPEN_FROM_APP = "com.jaldafen.weather.forecast.live.radar.action.OPEN";

    public static boolean isInternalAction(String action) {
        return ACTION_OPEN_FROM_APP.equals(action);
    }
}
