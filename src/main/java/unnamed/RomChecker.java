package unnamed;

import android.os.Build;

import java.util.Locale;

/**
 * Devices whose stock launcher accepts a widget pin request without showing it.
 */
public abstract class RomChecker {
    public static boolean isRestrictedLauncher() {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return brand.matches(".*(oppo|vivo|oneplus|meizu).*");
    }
}
