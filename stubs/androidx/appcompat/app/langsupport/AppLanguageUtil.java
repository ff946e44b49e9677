package androidx.appcompat.app.langsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for the outside framework's language store: keeps the language the user picked (a
 * language tag such as "de" or "pt-BR", or "auto" for the system language) and builds contexts
 * that use it.
 */
public final class AppLanguageUtil {
    /**
     * The choice that follows the system language.
     */
    static final String AUTO = "auto";

    private static final String PREFS = "app_language_prefs";
    private static final String KEY_LANGUAGE = "language";

    private AppLanguageUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True once a language has been picked.
     */
    public static boolean isLanguage(Context context) {
        return !TextUtils.isEmpty(getLanguage(context));
    }

    /**
     * The picked language tag, "auto", or "" when nothing was picked.
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString(KEY_LANGUAGE, "");
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * Forgets the pick, so the language screen is offered again.
     */
    public static void disableLanguage(Context context) {
        prefs(context).edit().remove(KEY_LANGUAGE).apply();
    }

    /**
     * A context whose resources use the given language; "auto" or empty means the system
     * language.
     */
    public static Context applyNewLocale(Context context, String language) {
        Locale locale = toLocale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * The name of the current app language, written in that language.
     */
    public static String getLangDisplay(Context context) {
        return isLanguage(context) ? displayName(getLanguage(context)) : localeName(systemLocale());
    }

    static Locale toLocale(String language) {
        if (TextUtils.isEmpty(language) || AUTO.equals(language)) {
            return systemLocale();
        }
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    static Locale systemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    /**
     * The label of a choice: the language's own name, or "Auto (system language)".
     */
    static String displayName(String language) {
        if (TextUtils.isEmpty(language) || AUTO.equals(language)) {
            return "Auto (" + localeName(systemLocale()) + ")";
        }
        String name = localeName(toLocale(language));
        return name.isEmpty() ? language : name;
    }

    private static String localeName(Locale locale) {
        String name = locale.getDisplayName(locale);
        if (name.isEmpty()) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
