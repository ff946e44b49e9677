package unnamed;

import java.util.Map;

/**
 * Billing results: a new purchase, an owned purchase found on connect, and the product details.
 */
public interface PurchaseListener {
    void onPurchaseUpdated(PurchaseInfo purchase);

    void onPurchaseRestored(PurchaseInfo purchase);

    void onSkuDetailsLoaded(Map details);
}
