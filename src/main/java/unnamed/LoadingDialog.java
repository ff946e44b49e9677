/*
 * A DialogFragment that shows the loading layout without a title and cannot be cancelled by back
 * press or an outside touch. Callers create it with newInstance and end it with dismissSafely.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A modal spinner while a city is being located.
 */
public class LoadingDialog extends DialogFragment {
    public static LoadingDialog newInstance() {
        LoadingDialog dialog = new LoadingDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    /** Null-safe; a dialog whose activity has saved its state is still removed. */
    public static void dismissSafely(LoadingDialog dialog) {
        if (dialog != null) {
            try {
                // Allowing state loss lets the dismiss run after onSaveInstanceState, where a
                // plain dismiss would throw. Any other error is swallowed.
                dialog.dismissAllowingStateLoss();
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built from it.
        setStyle(STYLE_NO_TITLE, StyleResources.CustomThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.dialog_loading_info, container, false);
    }
}
