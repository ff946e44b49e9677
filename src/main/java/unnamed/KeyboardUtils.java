/*
 * Opens or closes the soft keyboard for an EditText through the InputMethodManager of its context.
 * Both calls do nothing when the field is null.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard for a text field.
 */
public abstract class KeyboardUtils {
    private static InputMethodManager manager(EditText editText) {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Focuses the field and opens the keyboard for it. */
    public static void showKeyboard(EditText editText) {
        if (editText != null) {
            // Focus comes first, because showSoftInput acts on the view that has input focus.
            editText.requestFocus();
            manager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void dismiss(EditText editText) {
        if (editText != null) {
            manager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
