// Stand-in for the Play Billing 2.x library (not served here). It answers unpaid: see BillingClient. A past purchase; the stand-in has none.
package com.android.billingclient.api;

public abstract class PurchaseHistoryRecord {
    public abstract String getSku();

    public abstract String getOriginalJson();
}
