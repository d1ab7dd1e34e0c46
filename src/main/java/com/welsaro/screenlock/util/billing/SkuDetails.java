package com.welsaro.screenlock.util.billing;

import com.android.billingclient.api.ProductDetails;

/** Store listing of an in-app product: id, title, description and formatted price. */
public class SkuDetails {
    private final ProductDetails details;

    public SkuDetails(final ProductDetails details) {
        this.details = details;
    }

    public ProductDetails getProductDetails() {
        return details;
    }

    public String getSku() {
        return details.getProductId();
    }

    public String getType() {
        return details.getProductType();
    }

    public String getTitle() {
        return details.getTitle();
    }

    public String getDescription() {
        return details.getDescription();
    }

    /** The formatted one-time price (e.g. "$1.99"), or "" when the product has none. */
    public String getPrice() {
        final ProductDetails.OneTimePurchaseOfferDetails offer =
                details.getOneTimePurchaseOfferDetails();
        return (offer != null) ? offer.getFormattedPrice() : "";
    }

    @Override
    public String toString() {
        return "SkuDetails:" + details;
    }
}
