/*
 * Receives the result of an acknowledgement sent by BillingManager.acknowledgePurchase and, on an
 * OK response, sets the ad-removal preference through the manager.
 */
package ovh.oft.apkextractor.util;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

class AckListener implements AcknowledgePurchaseResponseListener {

    final BillingManager manager;

    AckListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // This event is logged for every response. Only an OK code also logs the second event and
        // grants the flag; any other code leaves the preference as it is.
        new AnalyticsLogger().logEvent(this.manager.context, "in_app_ack_listener_response");
        if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
            new AnalyticsLogger().logEvent(this.manager.context, "in_app_ack_listener_response_ok");
            this.manager.grantAdRemoval();
        }
    }
}
