/*
 * Stores the ad-removal SKU details, from the query started in BillingSetupListener, into the
 * manager, where onAdRemovalClick uses them to launch the purchase flow.
 */
package ovh.oft.apkextractor.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class PurchasesListener implements SkuDetailsResponseListener {

    final BillingSetupListener owner;

    PurchasesListener(BillingSetupListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // On an error code, a null list or no matching SKU, adRemovalPurchase keeps its earlier
        // value, null at first.
        if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK
                && list!=null) {
            for (SkuDetails purchase : list) {
                if ("apkextractor.ad_removal".equals(purchase.getSku())) {
                    owner.manager.adRemovalPurchase = purchase;
                }
            }
        }
    }
}
