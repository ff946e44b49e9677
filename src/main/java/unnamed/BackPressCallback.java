package unnamed;

import androidx.activity.OnBackPressedCallback;

/**
 * An OnBackPressedCallback whose back action is {@link #handleBack()}.
 */
public abstract class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback(boolean enabled) {
        super(enabled);
    }

    public abstract void handleBack();

    @Override
    public void handleOnBackPressed() {
        handleBack();
    }
}
