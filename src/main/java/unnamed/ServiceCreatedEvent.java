package unnamed;

/**
 * Posted on the event bus when the notification service starts; the main screen answers with
 * the city it shows.
 */
public final class ServiceCreatedEvent {
    private final boolean created;

    private ServiceCreatedEvent(boolean created) {
        this.created = created;
    }

    public static ServiceCreatedEvent of(boolean created) {
        return new ServiceCreatedEvent(created);
    }
}
