package unnamed;

/**
 * Posted on the event bus when the notification service starts; the main screen answers with
 * the city it shows.
 */
public final class ServiceCreatedEvent {
    public static ServiceCreatedEvent of(boolean created) {
        return new ServiceCreatedEvent();
    }
}
