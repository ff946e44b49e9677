package unnamed;

/**
 * A product's price in micros and as shown to the user.
 */
public class ProductPrice {
    private final long priceMicros;
    private final String formattedPrice;

    public ProductPrice(long priceMicros, String formattedPrice) {
        this.priceMicros = priceMicros;
        this.formattedPrice = formattedPrice;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
