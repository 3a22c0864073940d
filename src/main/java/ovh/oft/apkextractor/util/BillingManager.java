/*
 * Keeps the ad-removal flag in the default shared preferences in step with Google Play Billing.
 * The constructor builds the client, checks cached purchases once, and starts a connection. That
 * connection's BillingSetupListener fetches the SKU details that onAdRemovalClick needs to launch
 * the purchase flow. Results come back through onPurchasesUpdated, AckListener and the setup
 * listener, and each of them ends in grantAdRemoval or revokeAdRemoval. While the listener is
 * registered, a change to that flag recreates the activity.
 */
package ovh.oft.apkextractor.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import ovh.oft.apkextractor.MainActivity;
import ovh.oft.apkextractor.R;

public class BillingManager implements PurchasesUpdatedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared with the listener classes, which use it to query SKU details.
     */
    BillingClient billingClient;
    /**
     * Null until PurchasesListener stores the ad-removal SKU details. While it is null, a click
     * only logs.
     */
    SkuDetails adRemovalPurchase;
    /**
     * Set by BillingSetupListener. It becomes true after the service disconnects, so the next
     * click reconnects first.
     */
    boolean disconnected;
    /**
     * Must be a MainActivity, because it is cast to one to recreate the screen and to launch the
     * billing flow.
     */
    Context context;
    private SharedPreferences prefs;
    private AcknowledgePurchaseResponseListener ackListener;
    /**
     * Makes checkOldPurchases run at most once per manager, even when connectBilling runs again.
     */
    private boolean oldPurchasesChecked = false;


    public BillingManager(Context context) {
        this.context = context;
        connectBilling();
    }

    /**
     * Writes only when the stored flag differs. commit is synchronous, so isAdRemoved sees the new
     * value at once.
     */
    private void revokeAdRemoval() {
        if (isAdRemoved()) {
            prefs.edit().putBoolean(context.getString(R.string.pref_remove_ads_key), false).commit();
        }
    }

    final void grantAdRemoval() {
        if (!isAdRemoved()) {
            prefs.edit().putBoolean(context.getString(R.string.pref_remove_ads_key), true).commit();
        }
    }

    /**
     * On the first call, prefs is read before checkOldPurchases, which depends on it through grant
     * and revoke. Later calls, after a disconnection, reuse the client and only start a new
     * connection.
     */
    private void connectBilling() {
        if (billingClient==null) {
            BillingClient.Builder clientBuilder = BillingClient.newBuilder(context);
            clientBuilder.enablePendingPurchases();
            clientBuilder.setListener(this);
            billingClient = clientBuilder.build();

            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            checkOldPurchases();
        }

        if (ackListener==null) {
            ackListener = new AckListener(this);
        }

        billingClient.startConnection(
                new BillingSetupListener(this)
        );
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the ad-removal key matters here; a write by grant or revoke lands here and rebuilds
        // the activity.
        if (s.equals(context.getString(R.string.pref_remove_ads_key))) {
            Activity activity = (MainActivity) context ;
            if (activity!=null) {
                new AnalyticsLogger().logEvent(context, "in_app_recreates");
                activity.recreate();
            }
        }
    }

    /**
     * Considers only the ad-removal product. PURCHASED grants the flag and acknowledges the
     * purchase if needed; PENDING grants without acknowledging; any other state changes nothing.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getSku().equals("apkextractor.ad_removal")) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                new AnalyticsLogger().logEvent(context, "in_app_purchased");
                grantAdRemoval();
                if (!purchase.isAcknowledged()) {
                    new AnalyticsLogger().logEvent(context, "in_app_not_acked");
                    acknowledgePurchase(purchase);

                }
            } else  if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                new AnalyticsLogger().logEvent(context, "in_app_pending");
                grantAdRemoval();
            }
        }
    }

    /**
     * Reads the purchases cached by the client. Each ad-removal purchase is acknowledged if
     * needed, then grants the flag when PURCHASED or revokes it otherwise. With no purchases the
     * flag is left alone, and the closing history query only logs its records.
     */
    private void checkOldPurchases() {
        if (!oldPurchasesChecked) {
            oldPurchasesChecked = true;

            new AnalyticsLogger().logEvent(context, "in_app_old_check");
            List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();

            if (purchases!=null && purchases.size()>0) {
                new AnalyticsLogger().logEvent(context, "in_app_old_nb_" + purchases.size());
                for (Purchase purchase : purchases) {
                    new AnalyticsLogger().logEvent(context, "in_app_old_purchase_" + purchase.getSku() + "_ACK_" + purchase.isAcknowledged()+ "_STATE_" + purchase.getPurchaseState() + "_ID_" + purchase.getOrderId());
                    if (purchase.getSku().equals("apkextractor.ad_removal")) {
                        if (!purchase.isAcknowledged()) {
                            new AnalyticsLogger().logEvent(context, "in_app_old_ack");
                            acknowledgePurchase(purchase);
                        }
                        if (purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                            new AnalyticsLogger().logEvent(context, "in_app_old_purchased");
                            grantAdRemoval();
                        }
                        else {
                            new AnalyticsLogger().logEvent(context, "in_app_old_not_purchased");
                            revokeAdRemoval();
                        }
                    }
                }
            }
            else {
                new AnalyticsLogger().logEvent(context, "in_app_old_no_purchase");
            }
            billingClient.queryPurchaseHistoryAsync("inapp", new SkuDetailsListener(this));
        }

    }

    /**
     * The outcome arrives at AckListener, which grants the flag on OK. The payload includes the
     * value VersionProvider returns.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams.Builder ackParams = AcknowledgePurchaseParams.newBuilder();
        ackParams.setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload("ACK via App " + (new VersionProvider().provide(context)));

        AcknowledgePurchaseParams ackRequest = ackParams.build();
        billingClient.acknowledgePurchase(ackRequest, ackListener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // An OK result with a null list falls to the last branch and is logged as
        // in_app_updated_error_0, since OK is code 0.
        if (responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null) {
            new AnalyticsLogger().logEvent(context, "in_app_updated_user_purchased");
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            new AnalyticsLogger().logEvent(context, "in_app_updated_user_canceled");
            revokeAdRemoval();
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            new AnalyticsLogger().logEvent(context, "in_app_updated_already_owned");
            grantAdRemoval();
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            new AnalyticsLogger().logEvent(context, "in_app_updated_not_owned");
            revokeAdRemoval();
        } else if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            new AnalyticsLogger().logEvent(context, "in_app_updated_billing_unavailable");
        } else {
            new AnalyticsLogger().logEvent(context, "in_app_updated_error_" + responseCode);
        }
    }

    public boolean isAdRemoved() {
        prefs.contains(context.getString(R.string.pref_remove_ads_key));
        // A missing key reads as false, meaning not removed.
        return prefs.getBoolean(context.getString(R.string.pref_remove_ads_key), false);
    }

    public void unregisterPreferenceListener(MainActivity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onAdRemovalClick() {
        // startConnection is asynchronous, so this click still uses any SKU details loaded before
        // the disconnection.
        if (disconnected) {
            connectBilling();
        }
        new AnalyticsLogger().logEvent(context, "in_app_click");
        if (this.adRemovalPurchase!=null){
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
            params.setSkuDetails(adRemovalPurchase);

            BillingFlowParams skuDetailsParams = params.build();
            // This code reports only the launch; the purchase's own result arrives later in
            // onPurchasesUpdated. ITEM_ALREADY_OWNED here grants the flag at once.
            int responseCode = billingClient.launchBillingFlow((MainActivity) context, skuDetailsParams).getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                grantAdRemoval();
            }
            new AnalyticsLogger().logEvent(context, "in_app_click_response_" + responseCode);
        }
        else {
            new AnalyticsLogger().logEvent(context, "in_app_click_sku_null");
        }
    }

    /**
     * Pair with unregisterPreferenceListener: between the two calls, flag changes recreate the
     * activity.
     */
    public void registerPreferenceListener(MainActivity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(this);
    }

}
