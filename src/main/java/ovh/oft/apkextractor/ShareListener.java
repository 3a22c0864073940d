/*
 * Shares the selected exported APKs when the share button is tapped, and does nothing while no
 * file is selected.
 */
package ovh.oft.apkextractor;

import android.view.View;

class ShareListener implements View.OnClickListener {
    final ApkExportedFragment fragment;

    ShareListener(ApkExportedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (fragment.countSelected() > 0) {
            fragment.shareSelected();
        }
    }
}
