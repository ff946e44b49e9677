package com.android.smartratingdialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import unnamed.ResourceIds;
import unnamed.StoreUtils;

/**
 * Stand-in for the outside rating dialog: five stars, "Rate us" and "Cancel". Submitting reports
 * the stars (a()) to the submit listener, then opens the store page for four or five stars, or a
 * feedback mail for fewer. Every way of closing the dialog reports to the dismiss listener.
 * Built with b.a(context)...g().
 */
public class b extends AlertDialog {

    /**
     * Callback that receives the dialog.
     */
    public interface Listener {
        void onRatingDialog(b dialog);
    }

    private final a builder;
    private final RatingBar ratingBar;

    private b(a builder) {
        super(builder.context);
        this.builder = builder;

        ratingBar = new RatingBar(builder.context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        FrameLayout content = new FrameLayout(builder.context);
        int padding = Math.round(16 * builder.context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        content.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setTitle(builder.context.getText(ResourceIds.dialog_title_rate_app));
        setView(content);
        setButton(BUTTON_POSITIVE, builder.context.getText(ResourceIds.rate_us), (dialog, which) -> submit());
        setButton(BUTTON_NEGATIVE, builder.context.getText(ResourceIds.dialog_button_cancel), (DialogInterface.OnClickListener) null);
        setOnDismissListener(dialog -> {
            if (builder.dismissListener != null) {
                builder.dismissListener.onRatingDialog(this);
            }
        });
    }

    /**
     * The stars given, 0 to 5.
     */
    public float a() {
        return ratingBar.getRating();
    }

    private void submit() {
        if (builder.submitListener != null) {
            builder.submitListener.onRatingDialog(this);
        }
        Context context = builder.context;
        try {
            if (a() >= 4) {
                StoreUtils.openAppPage(context, context.getPackageName());
            } else if (!TextUtils.isEmpty(builder.email)) {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + builder.email));
                mail.putExtra(Intent.EXTRA_SUBJECT, builder.subject);
                mail.putExtra(Intent.EXTRA_TEXT, "Rating: " + (int) a() + "/5, version code " + builder.versionCode + "\n\n");
                context.startActivity(mail);
            }
        } catch (ActivityNotFoundException ignored) {
            // No store or mail app: the rating is still reported.
        }
    }

    /**
     * Builder of the rating dialog.
     */
    public static class a {
        private final Context context;
        private long versionCode;
        private String email;
        private String subject;
        private Listener submitListener;
        private Listener dismissListener;

        public a(Context context) {
            this.context = context;
        }

        /**
         * The app's version code, quoted in the feedback mail.
         */
        public a d(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * Address of the feedback mail.
         */
        public a b(String email) {
            this.email = email;
            return this;
        }

        /**
         * Subject of the feedback mail.
         */
        public a f(String subject) {
            this.subject = subject;
            return this;
        }

        /**
         * Called when the user submits a rating.
         */
        public a e(Listener listener) {
            this.submitListener = listener;
            return this;
        }

        /**
         * Called whenever the dialog closes.
         */
        public a c(Listener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public b g() {
            b dialog = new b(this);
            dialog.show();
            return dialog;
        }
    }
}
