package unnamed;

import android.app.ForegroundServiceStartNotAllowedException;
import android.os.Build;

/**
 * Errors of foreground-service starts.
 */
public abstract class FgsErrors {
    /** True when Android (API 31+) refused to start a foreground service from the background. */
    public static boolean isStartNotAllowed(Throwable e) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException;
    }
}
