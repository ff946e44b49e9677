/*
 * Small string helpers that treat null as empty or absent instead of failing.
 */
package unnamed;

import android.text.Html;
import android.text.TextUtils;

/**
 * Null-safe text helpers.
 */
public abstract class UrlUtil {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean contains(String text, String part) {
        // False when either argument is null, so a null part never matches.
        return text != null && part != null && text.contains(part);
    }

    public static boolean equalsText(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    public static CharSequence fromHtml(String html) {
        // Null is turned into an empty string before parsing, which gives empty styled text.
        // Legacy mode separates block elements with blank lines.
        return Html.fromHtml(orEmpty(html), Html.FROM_HTML_MODE_LEGACY);
    }
}
