package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (greenrobot's default EventBus).
 */
public abstract class EventBusHelper {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Posts an event; a null event is ignored. */
    public static void post(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
