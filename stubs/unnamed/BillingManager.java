package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing (the store's billing client behind the app's billing
 * manager): no store is reachable here, so it answers unpaid. connect() reports a supported
 * connection (2), the price of each product and the purchases the store owns, which are none
 * unless a test records one with recordPurchase. launchPurchaseFlow buys nothing, as if the user
 * had closed the store's sheet.
 */
public class BillingManager {
    private static final Map<String, ProductPrice> PRICES = new HashMap<>();
    private static final Map<String, Integer> OWNED = new LinkedHashMap<>();

    static {
        PRICES.put("origin_premium", new ProductPrice(5_000_000L, "$5.00"));
        PRICES.put("purchased_premium", new ProductPrice(3_990_000L, "$3.99"));
    }

    private final List<String> skus;
    private final Map<String, ProductPrice> loaded = new HashMap<>();
    private ConnectionListener connectionListener;
    private PurchaseListener purchaseListener;

    private BillingManager(List<String> skus) {
        this.skus = skus;
    }

    public static BillingManager newInstance(List skus) {
        return new BillingManager(skus);
    }

    /**
     * Tests only: the store owns a purchase of sku in the given state (1 purchased, 2 pending;
     * 0 forgets it).
     */
    public static void recordPurchase(String sku, int state) {
        if (state == 0) {
            OWNED.remove(sku);
        } else {
            OWNED.put(sku, state);
        }
    }

    /**
     * The key that signs the store's purchase data; nothing is signed here.
     */
    public void setPublicKey(String publicKey) {
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    public void connect(Activity activity) {
        if (connectionListener != null) {
            connectionListener.onConnectionStateChanged(2);
        }
        for (String sku : skus) {
            if (PRICES.containsKey(sku)) {
                loaded.put(sku, PRICES.get(sku));
            }
        }
        if (purchaseListener != null) {
            purchaseListener.onSkuDetailsLoaded(new HashMap<>(loaded));
            for (Map.Entry<String, Integer> owned : OWNED.entrySet()) {
                if (skus.contains(owned.getKey())) {
                    purchaseListener.onPurchaseRestored(new PurchaseInfo(owned.getValue(),
                            new PurchaseDetails(owned.getKey(), loaded.get(owned.getKey()))));
                }
            }
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku) {
    }

    public ProductPrice getProductPrice(String sku) {
        return loaded.get(sku);
    }

    public void release() {
        connectionListener = null;
        purchaseListener = null;
    }
}
