package unnamed;

import android.os.Looper;

/**
 * Thread checks.
 */
public abstract class DeviceUtils {
    /** True on the main thread, where network and disk work must move to a background thread. */
    public static boolean shouldRunAsync() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
