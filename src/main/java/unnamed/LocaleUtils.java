package unnamed;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The device language as a tag, and a locale's text direction.
 */
public abstract class LocaleUtils {
    /** Lower-case "language-country", e.g. "en-us". */
    public static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return (TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country).toLowerCase(Locale.ROOT);
    }

    public static int getLayoutDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
