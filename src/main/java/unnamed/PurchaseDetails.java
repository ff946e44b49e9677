/*
 * Pairs a product id with its price in final fields; PurchaseInfo reads both for its analytics
 * bundle.
 */
package unnamed;

/**
 * The product a purchase is for.
 */
public class PurchaseDetails {
    private final String productId;
    private final ProductPrice price;

    public PurchaseDetails(String productId, ProductPrice price) {
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public ProductPrice getPrice() {
        return price;
    }
}
