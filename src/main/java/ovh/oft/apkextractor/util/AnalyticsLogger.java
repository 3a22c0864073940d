/*
 * Sends one named Firebase Analytics event, with an empty parameter bundle, for the given context.
 */
package ovh.oft.apkextractor.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    public void logEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, new Bundle());
    }
}
