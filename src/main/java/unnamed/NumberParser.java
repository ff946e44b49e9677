package unnamed;

/**
 * Lenient number parsing for typed input.
 */
public abstract class NumberParser {
    /**
     * The number in the text (a comma or a Unicode minus also accepted), or def when there is none.
     */
    public static double parseDouble(String text, double def) {
        if (text == null) {
            return def;
        }
        try {
            return Double.parseDouble(text.trim().replace(',', '.').replace('\u2212', '-'));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
