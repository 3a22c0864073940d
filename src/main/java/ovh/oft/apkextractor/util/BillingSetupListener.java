/*
 * Handles the billing connection's setup result. On OK it asks for the ad-removal SKU details,
 * which PurchasesListener then stores in the manager; on a few error codes it logs an event and
 * shows a toast. A disconnection marks the manager so that its next click reconnects.
 */
package ovh.oft.apkextractor.util;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import ovh.oft.apkextractor.R;

class BillingSetupListener implements BillingClientStateListener {

    final BillingManager manager;

    BillingSetupListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Cleared for any result code, not only OK.
        manager.disconnected = false;
        // ITEM_ALREADY_OWNED grants at once, OK queries details, and three error codes show a
        // toast. Other codes, such as BILLING_UNAVAILABLE, match no branch and do nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            manager.grantAdRemoval();
            new AnalyticsLogger().logEvent(manager.context, "in_app_setup_already_owned");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<String> skuList = new ArrayList<>();
            skuList.add("apkextractor.ad_removal");

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // "inapp" is the one-time product type, the same type the manager uses to query
            // purchases.
            params.setSkusList(skuList).setType("inapp");
            manager.billingClient.querySkuDetailsAsync(
                    params.build(),
                    new PurchasesListener(this)
            );
        } else  if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            new AnalyticsLogger().logEvent(manager.context, "in_app_setup_service_unavailable");
            Toast.makeText(manager.context, manager.context.getString(R.string.billing_error_service_unavailable), Toast.LENGTH_LONG).show();
        } else  if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            new AnalyticsLogger().logEvent(manager.context, "in_app_setup_item_unavailable");
            Toast.makeText(manager.context, manager.context.getString(R.string.billing_error_item_unavailable), Toast.LENGTH_LONG).show();
        }  else  if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            new AnalyticsLogger().logEvent(manager.context, "in_app_setup_error_api");
            Toast.makeText(manager.context, manager.context.getString(R.string.billing_error_api), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        manager.disconnected = true;
    }
}
