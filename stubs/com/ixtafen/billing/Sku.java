package com.ixtafen.billing;

/**
 * Stand-in for the maker SDK's com.ixtafen.billing.Sku: one product of the store, with its id,
 * type and the fallback price in USD. price() is the store's formatted price, known only once the
 * store has sent the product details (never, in this stand-in).
 */
public class Sku {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    private final String skuId;
    private final String type;
    private final double price;

    public Sku(String skuId, String type, double price) {
        this.skuId = skuId;
        this.type = type;
        this.price = price;
    }

    public String getSkuId() {
        return skuId;
    }

    public double getPrice() {
        return price;
    }

    public boolean isInApp() {
        return INAPP.equals(type);
    }

    public boolean isSubscription() {
        return SUBS.equals(type);
    }

    /** The store's formatted price; null while the store has sent no details (always, here). */
    public String price() {
        return null;
    }
}
