// Stand-in for the Mobile Ads SDK (not served here): no network, no real ads. Only names the adapter whose extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
