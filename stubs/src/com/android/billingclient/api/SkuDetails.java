// Stand-in for the Play Billing 2.x library (not served here). It answers unpaid: see BillingClient. A product that the store offers.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
