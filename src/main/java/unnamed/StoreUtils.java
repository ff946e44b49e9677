/*
 * Opens store pages first as a market: link for an installed store app. If no activity resolves
 * that link, it opens the same page as a web URL. The web form of the app page also serves as the
 * share text.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store pages of this app and its developer, and the share text.
 */
public abstract class StoreUtils {
    private static final String STORE_URL = "https://play.google.com/store/apps/";

    public static void openAppPage(Context context, String packageName) {
        open(context, "market://details?id=" + packageName, getShareText(packageName));
    }

    public static String getShareText(String packageName) {
        return STORE_URL + "details?id=" + packageName;
    }

    public static void openDeveloperPage(Context context, String developerId) {
        open(context, "market://dev?id=" + developerId, STORE_URL + "dev?id=" + developerId);
    }

    private static void open(Context context, String marketUrl, String webUrl) {
        try {
            // NEW_TASK lets this start from a non-activity context such as the application or a
            // service.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
