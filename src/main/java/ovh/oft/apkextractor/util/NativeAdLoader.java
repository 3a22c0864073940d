/*
 * Loads one AdMob unified native ad at a time and shows it inside a child of the given container
 * view. load builds an AdLoader with two listeners. Its NativeAdLoadedListener stores the ad in
 * nativeAd and calls renderAd, and its NativeAdListener turns lifecycle callbacks into Firebase
 * events through logEvent. The request asks for non-personalized ads when the
 * "showPersonalizedAds" preference is false.
 */
package ovh.oft.apkextractor.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import ovh.oft.apkextractor.R;

public class NativeAdLoader {

    /**
     * The ad on display. NativeAdLoadedListener replaces it and destroys the previous one.
     */
    UnifiedNativeAd nativeAd;
    private Context context;
    /**
     * Root view searched for the frame layout id passed to load.
     */
    private View container;
    private FirebaseAnalytics analytics;

    /**
     * Constructeur
     * @param containerView Le container de la pub
     * @param admobAppId L'ID AppId Admob
     */
    public NativeAdLoader(Context context, View containerView, String admobAppId) {
        this.context = context;
        this.container = containerView;
        // Runs on every construction, with the app id the caller passes.
        MobileAds.initialize(context, admobAppId);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    private boolean isPersonalizedAdsEnabled() {
        // Defaults to true, so personalized ads are requested until the preference is turned off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showPersonalizedAds", true);
    }

    final void logEvent(String event) {
        analytics.logEvent(event, new Bundle());
    }

    /**
     * Charge une pub native
     *
     * @param frameLayoutId   L'ID du frameLayout contenant la pub
     * @param layoutId        L'ID du layout de la pub AdMob à utiliser
     * @param nativeAdAdmobId L'ID Admob de la pub native
     */
    public void load(int frameLayoutId, int layoutId, String nativeAdAdmobId) {
        logEvent("ad_unified_native_load");

        AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdAdmobId);

        // The loaded listener carries both ids to renderAd. The AdChoices icon is placed top
        // right.
        builder.forUnifiedNativeAd(new NativeAdLoadedListener(this, frameLayoutId, layoutId)).withAdListener(new NativeAdListener(this))
                .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build()).build().loadAd(buildAdRequest());
    }

    void renderAd(UnifiedNativeAd nativeAd, int containerId, int layoutId) {

        // containerId must name a FrameLayout inside container.
        FrameLayout frameLayout = container.findViewById(containerId);

        LayoutInflater inflater = (LayoutInflater) frameLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflated without a parent, so the root's layout parameters are not applied. The layout
        // must hold the five ad_ ids, with the view types cast below.
        UnifiedNativeAdView adview = (UnifiedNativeAdView) inflater.inflate(layoutId, null);
        adview.setHeadlineView(adview.findViewById(R.id.ad_headline));
        adview.setCallToActionView(adview.findViewById(R.id.ad_call_to_action));
        adview.setIconView(adview.findViewById(R.id.ad_app_icon));
        adview.setStarRatingView(adview.findViewById(R.id.ad_stars));
        adview.setAdvertiserView(adview.findViewById(R.id.ad_advertiser));

        ((TextView) adview.getHeadlineView()).setText(this.nativeAd.getHeadline());

        // A missing call to action, rating or advertiser becomes INVISIBLE and keeps its space; a
        // missing icon is GONE and frees its space.
        if (this.nativeAd.getCallToAction() == null) {
            adview.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adview.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adview.getCallToActionView()).setText(this.nativeAd.getCallToAction());
        }

        if (this.nativeAd.getIcon() == null) {
            adview.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adview.getIconView()).setImageDrawable(this.nativeAd.getIcon().getDrawable());
            adview.getIconView().setVisibility(View.VISIBLE);
        }

        if (this.nativeAd.getStarRating() == null) {
            adview.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adview.getStarRatingView()).setRating(this.nativeAd.getStarRating().floatValue());
            adview.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (this.nativeAd.getAdvertiser() == null) {
            adview.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adview.getAdvertiserView()).setText(this.nativeAd.getAdvertiser());
            adview.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adview.setNativeAd(nativeAd);

        // Any earlier ad view is removed, so only the new one stays in the frame.
        frameLayout.removeAllViews();
        frameLayout.addView(adview);

        logEvent("ad_unified_native_display");
    }

    private AdRequest buildAdRequest() {
        if (!isPersonalizedAdsEnabled()) {
            // "npa" = non-personalized ads
            Bundle extras = new Bundle();
            // Sent as an AdMob network extra; without it the request is personalized.
            extras.putString("npa", "1");
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            return new AdRequest.Builder().build();
        }
    }

}
