/*
 * Turns each native ad lifecycle callback into a Firebase event through NativeAdLoader.logEvent. A
 * load failure also goes to the error log.
 */
package ovh.oft.apkextractor.util;

import com.google.android.gms.ads.AdListener;

class NativeAdListener extends AdListener {

    final NativeAdLoader loader;

    NativeAdListener(NativeAdLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        loader.logEvent("ad_unified_native_click");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        loader.logEvent("ad_unified_native_closed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The code is appended to the event name, so code 3 gives ad_unified_native_load_failed_3.
        // The superclass method is not called here.
        loader.logEvent("ad_unified_native_load_failed_" + errorCode);
        new ErrorLogger().logMessage("Nat Ad Error Code " + errorCode);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        loader.logEvent("ad_unified_native_impression");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        loader.logEvent("ad_unified_native_left_app");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        loader.logEvent("ad_unified_native_loaded");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        loader.logEvent("ad_unified_native_opened");
    }
}
