// Stand-in for the Mobile Ads SDK (not served here): no network, no real ads. initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
