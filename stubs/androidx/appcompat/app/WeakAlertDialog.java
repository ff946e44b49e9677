/*
 * Builds an AppCompat AlertDialog through AppCompat's own AlertParams. Each Builder setter only
 * records a value. create() makes the dialog with the Builder's theme, applies the recorded values
 * to its controller, and then sets the cancelable flag, outside-touch cancelling and the dismiss
 * listener on the dialog. The static dismiss() works on any DialogInterface, not only this type.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

/**
 * Stand-in for the outside framework's dialog: an AppCompat AlertDialog with a Builder that
 * chains like AlertDialog.Builder and creates this type. It lives in AppCompat's package, so the
 * Builder fills AppCompat's own alert parameters and the dialog looks and behaves like any
 * AlertDialog (buttons dismiss after their listener, single-choice lists report the tapped row).
 */
public class WeakAlertDialog extends AlertDialog {

    protected WeakAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Dismisses the dialog when it is showing. Null, and a window that is already gone, are
     * ignored.
     */
    public static void dismiss(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (!(dialog instanceof android.app.Dialog) || ((android.app.Dialog) dialog).isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    public static class Builder {
        private final AlertController.AlertParams params;
        private final int themeResId;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.params = new AlertController.AlertParams(new ContextThemeWrapper(context, resolveDialogTheme(context, themeResId)));
            this.themeResId = themeResId;
        }

        public Builder setView(View view) {
            params.mView = view;
            params.mViewLayoutResId = 0;
            params.mViewSpacingSpecified = false;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(int titleId) {
            params.mTitle = params.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            params.mMessage = params.mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.mMessage = message;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            params.mNegativeButtonText = params.mContext.getText(textId);
            params.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            params.mPositiveButtonText = params.mContext.getText(textId);
            params.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(params.mContext.getResources().getTextArray(itemsId), checkedItem, listener);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            params.mItems = items;
            params.mOnClickListener = listener;
            params.mCheckedItem = checkedItem;
            params.mIsSingleChoice = true;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.mOnDismissListener = listener;
            return this;
        }

        public WeakAlertDialog create() {
            WeakAlertDialog dialog = new WeakAlertDialog(params.mContext, themeResId);
            params.apply(dialog.mAlert);
            dialog.setCancelable(params.mCancelable);
            if (params.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnDismissListener(params.mOnDismissListener);
            return dialog;
        }

        public WeakAlertDialog show() {
            WeakAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
