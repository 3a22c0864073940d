/*
 * Dialog button handler that asks the system for one permission on behalf of MainActivity, using
 * the "constant" entry of options as the request code.
 */
package ovh.oft.apkextractor;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;

class RequestPermissionClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final String permission;
    final HashMap options;

    RequestPermissionClickListener(MainActivity activity, String permission, HashMap options) {
        this.activity = activity;
        this.permission = permission;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // That entry must be a String holding a decimal integer, or the cast or parseInt throws
        // and no request is made. The same code comes back with the permission result.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, Integer.parseInt((String) options.get("constant")));
    }
}
