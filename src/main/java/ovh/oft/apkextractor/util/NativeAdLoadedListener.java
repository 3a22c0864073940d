/*
 * Receives each loaded native ad, destroys the ad NativeAdLoader held before, stores the new one,
 * and has the loader draw it with the given container and layout.
 */
package ovh.oft.apkextractor.util;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final NativeAdLoader loader;
    final int containerId;
    final int layoutId;

    NativeAdLoadedListener(NativeAdLoader loader, int containerId, int layoutId) {
        this.loader = loader;
        this.containerId = containerId;
        this.layoutId = layoutId;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        try {
            if (loader.nativeAd != null) {
                loader.nativeAd.destroy();
            }
            // Must precede renderAd, which reads the ad's fields from loader.nativeAd. A render
            // failure is only logged, and the new ad stays stored.
            loader.nativeAd = ad;
            loader.renderAd(ad, containerId, layoutId);
        } catch (Exception ex) {
            new ErrorLogger().logMessage("onUnifiedNativeAdLoaded Exception");
            new ErrorLogger().logException(ex);
        }
    }

}
