// Stand-in for Crashlytics (not served here): messages and exceptions go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(String message) {
        Log.w("Crashlytics", String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", String.valueOf(throwable), throwable);
    }
}
