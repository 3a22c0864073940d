// Stand-in for the Play Billing 2.x library (not served here). It answers unpaid: see BillingClient. A response code.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
