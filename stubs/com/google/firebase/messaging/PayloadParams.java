package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for the outside messaging framework's payload: the data Bundle of one push message.
 */
public class PayloadParams {
    private final Bundle data;

    public PayloadParams(Bundle data) {
        this.data = data != null ? data : new Bundle();
    }

    /**
     * True for a data-only message, which carries no notification to display ("gcm.n.e" is not
     * set).
     */
    public boolean ignoreNotifications() {
        return !getBoolean("gcm.n.e");
    }

    /**
     * A flag of the payload: true for "1" or "true".
     */
    public boolean getBoolean(String key) {
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Bundle getData() {
        return data;
    }
}
