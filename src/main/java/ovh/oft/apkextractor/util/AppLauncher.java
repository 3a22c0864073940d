package ovh.oft.apkextractor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLauncher {
    /**
     * Starts the app when it is installed, else opens its store page.
     */
    public void launch(Context context, String packageName) {
        // This is null when the package isn't installed or has no launcher activity. The store
        // page is the fallback for both cases.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        context.startActivity(intent);
    }
}
