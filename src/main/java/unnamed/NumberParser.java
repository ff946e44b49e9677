package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Lenient number parsing for typed input.
 */
public abstract class NumberParser {
    /**
     * The number in the text (a comma or a Unicode minus also accepted, or the digits of the
     * device's locale, as TemperatureFormatter writes them), or def when there is none.
     */
    public static double parseDouble(String text, double def) {
        if (text == null) {
            return def;
        }
        try {
            return Double.parseDouble(text.trim().replace(',', '.').replace('\u2212', '-'));
        } catch (NumberFormatException e) {
            try {
                return NumberFormat.getNumberInstance(Locale.getDefault()).parse(text.trim()).doubleValue();
            } catch (ParseException ignored) {
                return def;
            }
        }
    }
}
