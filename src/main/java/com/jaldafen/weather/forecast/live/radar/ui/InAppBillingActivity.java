/*
 * Adds a premium upgrade flow to an activity through a billing client that the activity creates,
 * connects on each resume and releases on destroy. Two listeners latch readiness flags from
 * connection results and loaded price details. showPremiumDialog builds its offer dialog only once
 * both flags are set and both prices exist; otherwise it connects and returns, so a later request
 * can succeed. Purchase callbacks rewrite the stored premium flag, and restored premium purchases
 * also log analytics and show a confirmation dialog.
 */
package com.jaldafen.weather.forecast.live.radar.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BillingManager;
import unnamed.ConnectionListener;
import unnamed.LayoutResources;
import unnamed.NetworkUtils;
import unnamed.PremiumManager;
import unnamed.ProductPrice;
import unnamed.PurchaseDetails;
import unnamed.PurchaseInfo;
import unnamed.PurchaseListener;
import unnamed.ResourceIds;
import unnamed.StyleResources;
import unnamed.ViewIds;

public class InAppBillingActivity extends PermissionActivity {

    /**
     * Becomes true the first time a connection callback reports 2 and is never reset to false.
     */
    private boolean subscriptionSupported;
    /**
     * Set once a loaded details map has at least as many entries as premiumSkus (two), then stays
     * true.
     */
    private boolean detailsLoaded;
    private BillingManager billingClient;
    /**
     * Product ids that count as premium: origin_premium supplies the reference price and
     * purchased_premium is the one sold.
     */
    private static final List premiumSkus = Arrays.asList(
            "origin_premium",
            "purchased_premium"
    );

    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnectionStateChanged(int result) {
            if (!subscriptionSupported) {
                subscriptionSupported = (result == 2);
            }
        }
    };

    private final PurchaseListener purchaseListener = new PurchaseListener() {

        @Override
        public void onPurchaseUpdated(PurchaseInfo purchase) {
            handlePurchase(purchase, false);
        }

        @Override
        public void onPurchaseRestored(PurchaseInfo purchase) {
            handlePurchase(purchase, true);
        }

        @Override
        public void onSkuDetailsLoaded(Map detailsMap) {
            if (detailsMap != null && !detailsLoaded) {
                detailsLoaded = detailsMap.size() >= premiumSkus.size();
            }
        }
    };

    /**
     * Both dialog buttons share this listener. Either one dismisses the dialog, but only the
     * get-premium button starts the purchase of purchased_premium, and only when a client exists.
     */
    private void onGetPremiumClicked(WeakAlertDialog dialog, View v) {
        WeakAlertDialog.dismiss(dialog);

        int id = v.getId();
        if (id == ViewIds.btn_get_premium && billingClient != null) {
            billingClient.launchPurchaseFlow(this, "purchased_premium");
        }
    }

    private static void onDismissClicked(WeakAlertDialog dialog, View v) {
        WeakAlertDialog.dismiss(dialog);
    }

    /**
     * A null purchase, details or id falls back to state 0 and no id, which counts as not premium.
     * The stored premium flag is overwritten on every call, so any update that fails the check
     * clears it.
     */
    private void handlePurchase(PurchaseInfo purchase, boolean restored) {
        int code = purchase != null ? purchase.getPurchaseState() : 0;
        PurchaseDetails details = purchase != null ? purchase.getDetails() : null;
        String purchaseId = details != null ? details.getProductId() : null;
        boolean isUpgradedPremium = code == 1
                && purchaseId != null && purchaseId.length() > 0
                && premiumSkus.contains(purchaseId);


        PremiumManager.setPremium(this, isUpgradedPremium);
        // Only restored premium purchases are tracked and confirmed. State 2 shows a pending
        // notice whose buttons just close it, and any other state only updates the flag.
        if (isUpgradedPremium && restored) {
            trackPurchase(purchase);
            showUpgradedDialog();
        } else if (code == 2) {
            new WeakAlertDialog.Builder(this)
                    .setTitle(ResourceIds.iap_title_pending_purchase)
                    .setMessage(ResourceIds.iap_message_pending_purchase)
                    .setCancelable(false)
                    .setNegativeButton(ResourceIds.dialog_button_exit, null)
                    .setPositiveButton(ResourceIds.dialog_button_ok, null).show();

        }
    }

    private void showUpgradedDialog() {
        // When offline, no confirmation is shown at all.
        if (!NetworkUtils.isConnected(this)) {
            return;
        }
        try {
            View contentView = getLayoutInflater().inflate(LayoutResources.dialog_upgraded_premium_view, null);
            View okButton = contentView.findViewById(ViewIds.btn_ok);
            WeakAlertDialog dialog = new WeakAlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(contentView)
                    .create();

            okButton.setOnClickListener(v -> onDismissClicked(dialog, v));
            dialog.show();
        } catch (Throwable throwable) {
            // Failing to show the dialog is ignored.
        }
    }

    /**
     * Users who are already premium see the confirmation again instead of an offer.
     */
    protected void onPremiumRequested() {
        if (PremiumManager.isPremium(this)) {
            showUpgradedDialog();
        } else {
            logEvent("launch_billing_flow");
            showPremiumDialog();
        }
    }

    protected void trackPurchase(PurchaseInfo p) {
        // The bundle is logged only when tracking is enabled and the purchase has both details and
        // a price.
        if (!enableFirebaseTracking())
            return;

        try {
            PurchaseDetails details = p.getDetails();
            ProductPrice skuDetails = details != null ? details.getPrice() : null;
            Bundle bundle = p.getBundle();
            if (details != null && skuDetails != null) {
                Analytics.logEvent(this, "purchase", bundle);
            }
        } catch (Throwable th) {
            // Tracking failures must not affect the purchase flow.
        }
    }

    protected void showPremiumDialog() {
        ProductPrice originSku = null;
        ProductPrice targetSku = null;
        // Prices are read only after both readiness flags have latched; until then both stay null.
        if (subscriptionSupported && detailsLoaded && billingClient != null) {
            originSku = billingClient.getProductPrice("origin_premium");
            targetSku = billingClient.getProductPrice("purchased_premium");
        }

        // With either price missing, no dialog appears. The client is created if needed and
        // connected, and the user must request premium again once the listeners have set the
        // flags.
        if (originSku == null || targetSku == null) {
            if (billingClient == null) {
                billingClient = BillingManager.newInstance(premiumSkus);
                billingClient.setPublicKey("YOUR_LICENSE_PUBLIC_KEY");
                billingClient.setConnectionListener(connectionListener);
                billingClient.setPurchaseListener(purchaseListener);
            }

            billingClient.connect(this);
            return;
        }

        View contentView = getLayoutInflater().inflate(LayoutResources.dialog_get_premium_view, null);
        View closeButton = contentView.findViewById(ViewIds.btn_close);
        View getPremiumButton = contentView.findViewById(ViewIds.btn_get_premium);

        long originPriceMicros = originSku.getPriceMicros();
        long targetPriceMicros = targetSku.getPriceMicros();
        // Prices appear only when both are positive. The struck-through original price and the
        // discount appear only when the sold price is lower.
        if (targetPriceMicros > 0 && originPriceMicros > 0) {
            TextView targetPrice = contentView.findViewById(ViewIds.text_target_price);
            targetPrice.setText(targetSku.getFormattedPrice());

            if (targetPriceMicros < originPriceMicros) {
                TextView advSale = contentView.findViewById(ViewIds.text_adv_sale);
                TextView percentSale = contentView.findViewById(ViewIds.text_percent_sale);
                advSale.setPaintFlags(advSale.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                advSale.setText(originSku.getFormattedPrice());

                // The discount rounds up through truncation: origin 3,000,000 and target 2,000,000
                // micros give a ratio of 0.6667, which truncates to 66, so 34% off is shown.
                double bestDiscount = 100 - (int) ((targetPriceMicros / (float) originPriceMicros) * 100);
                String bestDiscountString = ((int) bestDiscount) + "%";
                percentSale.setText(getString(ResourceIds.iap_sale_off, bestDiscountString));

                advSale.setVisibility(View.VISIBLE);
                percentSale.setVisibility(View.VISIBLE);
            }
        }

        WeakAlertDialog dialog = new WeakAlertDialog.Builder(this, StyleResources.CustomThemeDialog)
                .setView(contentView)
                .setCancelable(false)
                .create();

        // The close and get-premium buttons share one listener that tells them apart by view id.
        View.OnClickListener clickListener = v -> onGetPremiumClicked(dialog, v);
        closeButton.setOnClickListener(clickListener);
        getPremiumButton.setOnClickListener(clickListener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client and its listeners exist from creation, so flags and purchase callbacks are
        // collected before any dialog is requested.
        billingClient = BillingManager.newInstance(premiumSkus);
        billingClient.setPublicKey("YOUR_LICENSE_PUBLIC_KEY");
        billingClient.setConnectionListener(connectionListener);
        billingClient.setPurchaseListener(purchaseListener);
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A connect is issued on every resume, not only on creation.
        if (billingClient != null) {
            billingClient.connect(this);
        }
    }
}
