/*
 * Sends errors and messages to Crashlytics; an exception's message is logged as text before the
 * exception itself is recorded.
 */
package ovh.oft.apkextractor.util;

import com.crashlytics.android.Crashlytics;

public class ErrorLogger {
    public void logException(Throwable throwable) {
        Crashlytics.log(throwable.getMessage());
        Crashlytics.logException(throwable);
    }

    public void logMessage(String message) {
        Crashlytics.log(message);
    }
}
