package androidx.appcompat.app;

import android.app.Application;

/**
 * Stand-in for the outside ad framework's application base: it sets up no ad SDK. a() names the
 * icon the framework would use for its own notifications.
 */
public class AdApplication extends Application {

    public int a() {
        return getApplicationInfo().icon;
    }
}
