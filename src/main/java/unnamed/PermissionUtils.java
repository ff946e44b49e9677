package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public abstract class PermissionUtils {
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the app may still ask for the permissions: true when Android advises a rationale,
     * and also before the first request (when Android answers false). False only after the user
     * has denied them for good.
     */
    public static boolean shouldShowRequestRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) || !wasRequested(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Records that the permissions were asked for, which ends the "never asked" state. */
    public static void markRequested(Context context, String[] permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences("permissions", Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    private static boolean wasRequested(Context context, String permission) {
        return context.getSharedPreferences("permissions", Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    public static boolean allGranted(Context context, String[] permissions, int[] results) {
        if (results == null || results.length == 0) {
            return hasPermissions(context, permissions);
        }
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
