/*
 * Records the request in PermissionUtils before showing the system dialog, so even a dismissed
 * dialog ends the never-asked state that shouldShowRequestRationale reads.
 */
package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks for runtime permissions.
 */
public abstract class PermissionRequests {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        PermissionUtils.markRequested(activity, permissions);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
