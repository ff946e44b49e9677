package unnamed;

/**
 * Billing connection state: 2 = connected and supported.
 */
public interface ConnectionListener {
    void onConnectionStateChanged(int state);
}
