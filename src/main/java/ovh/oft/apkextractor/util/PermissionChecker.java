/*
 * Reports whether the given context holds a permission by comparing ContextCompat's self-check
 * result with PackageManager's granted constant.
 */
package ovh.oft.apkextractor.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
