// Stand-in for the Play Billing 2.x library (not served here). It answers unpaid: see BillingClient. A purchase of one product.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private static int count = 0;

    private final String sku;
    private final int state;
    private final String token;

    Purchase(String sku, int state) {
        this.sku = sku;
        this.state = state;
        this.token = "purchase-" + (++count);
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return state;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getOrderId() {
        return token;
    }

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
