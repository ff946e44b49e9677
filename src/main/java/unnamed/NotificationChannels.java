/*
 * Builds a channel without registering it; NotificationChannel needs API 26, so callers must check
 * the version first.
 */
package unnamed;

import android.app.NotificationChannel;

/**
 * Notification channels (API 26+).
 */
public abstract class NotificationChannels {
    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
