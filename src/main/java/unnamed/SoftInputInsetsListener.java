package unnamed;

import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * The window leaves the insets to the app; the content view gets the status bar as top padding
 * and the keyboard (above the navigation bar, which the bottom view pads itself) as bottom
 * padding, frame by frame while the keyboard slides, so the content and the ad stay above it.
 */
public class SoftInputInsetsListener extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {
    private View view;

    public SoftInputInsetsListener(Window window) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    private void apply(WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        view.setPadding(view.getPaddingLeft(), bars.top, view.getPaddingRight(), Math.max(ime.bottom - bars.bottom, 0));
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        view = v;
        apply(insets);
        return insets;
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        if (view != null) {
            apply(insets);
        }
        return insets;
    }
}
