package ovh.oft.apkextractor.util;

import android.content.Context;

public class VersionProvider {
    /**
     * The app's version name, as ApiClient reads it: "" when the package can't be read.
     */
    public String provide(Context context) {
        // A new ApiClient is built on every call, only to read the version.
        return new ApiClient(context).getAppVersion();
    }
}
