// Stand-in for the Mobile Ads SDK (not served here): no network, no real ads. Only the image type that an ad's icon has.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
