/*
 * A purchase record in final fields; getBundle turns its product into analytics parameters,
 * leaving out whatever is missing.
 */
package unnamed;

import android.os.Bundle;

/**
 * One purchase: its state (1 purchased, 2 pending) and product.
 */
public class PurchaseInfo {
    private final int purchaseState;
    private final PurchaseDetails details;

    public PurchaseInfo(int purchaseState, PurchaseDetails details) {
        this.purchaseState = purchaseState;
        this.details = details;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public PurchaseDetails getDetails() {
        return details;
    }

    /**
     * The purchase as analytics event parameters.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        // Without details the bundle is empty; without a price it holds only item_id.
        if (details != null) {
            bundle.putString("item_id", details.getProductId());
            if (details.getPrice() != null) {
                // Micros are millionths of the currency unit, so 2,990,000 micros gives a value of
                // 2.99.
                bundle.putDouble("value", details.getPrice().getPriceMicros() / 1e6);
            }
        }
        return bundle;
    }
}
