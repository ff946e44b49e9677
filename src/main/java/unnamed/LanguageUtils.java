package unnamed;

import android.app.Activity;

import androidx.appcompat.app.langsupport.AppLanguageActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The languages the app offers in its language picker.
 */
public abstract class LanguageUtils {
    private static final List<String> LANGUAGES = Arrays.asList(
            "en", "ar", "de", "es", "fr", "hi", "id", "it", "ja", "ko", "ms", "nl", "pl", "pt",
            "pt-BR", "ru", "th", "tr", "uk", "vi", "zh-CN", "zh-TW");

    /**
     * Hands the list to the picker; call after the picker's super.onCreate.
     */
    public static void init(Activity activity) {
        if (activity instanceof AppLanguageActivity) {
            ((AppLanguageActivity) activity).setLanguages(LANGUAGES);
        }
    }
}
