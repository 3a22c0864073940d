/*
 * Closes its dialog when any button is pressed; the stored ApkListFragment is never read here.
 */
package ovh.oft.apkextractor;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final ApkListFragment fragment;

    DismissListener(ApkListFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
