package ovh.oft.apkextractor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionProvider {
    /**
     * The app's version name, or "" when the package can't be read.
     */
    public String provide(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            new ErrorLogger().logException(e);
            return "";
        }
    }
}
