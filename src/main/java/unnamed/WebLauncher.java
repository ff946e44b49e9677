/*
 * Starts an ACTION_VIEW intent for the parsed URL. When no installed app can handle it,
 * ActivityNotFoundException is swallowed and nothing happens.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages in the user's browser.
 */
public abstract class WebLauncher {
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
