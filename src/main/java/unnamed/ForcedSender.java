/*
 * Sends an event at once through the runtime uploader: a TransportImpl supplies the factory that
 * converts the event, and any other transport is only logged as an error, with nothing sent.
 */
package unnamed;

public abstract class ForcedSender {
    public static void forceSend(Transport transport, Event event) {
        if (transport instanceof TransportImpl) {
            TransportImpl transportImpl = (TransportImpl) transport;
            TransportEvent transportEvent = transportImpl.getEventFactory().createEvent(event);

            Uploader uploader = TransportRuntime.getInstance().getUploader();

            uploader.send(transportEvent, 1);
        } else {
            Logger.error("ForcedSender", "Expected instance of `TransportImpl`, got `%s`.", transport);
        }
    }
}
