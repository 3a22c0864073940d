/*
 * Handles the purchase history query started by checkOldPurchases by writing each record's SKU and
 * JSON to the error log. It changes no billing state or preference.
 */
package ovh.oft.apkextractor.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

class SkuDetailsListener implements PurchaseHistoryResponseListener {

    final BillingManager manager;

    SkuDetailsListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
        // A non-OK code or a null list logs nothing.
        if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK
                && records!=null) {
            for (PurchaseHistoryRecord skuDetails : records) {
                new ErrorLogger().logMessage("SKU : " +skuDetails.getSku() +" / JSON : " + skuDetails.getOriginalJson());
            }
        }
    }
}
