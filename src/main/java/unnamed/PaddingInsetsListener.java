/*
 * Sets the navigation bar inset as the stored view's bottom padding each time insets are
 * dispatched.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * The navigation bar's height as the view's bottom padding.
 */
public class PaddingInsetsListener implements OnApplyWindowInsetsListener {
    private final View view;

    public PaddingInsetsListener(View view) {
        this.view = view;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // Replaces the bottom padding instead of adding to it, so repeated dispatches do not pile
        // up; the other three sides stay.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        // Insets are returned unconsumed, so views further down still receive them.
        return insets;
    }
}
