/*
 * Switches from the exported-files grid to the installed-APK list by asking the hosting
 * MainActivity. If the host is not a MainActivity or is gone, the exception is logged instead.
 */
package ovh.oft.apkextractor;

import android.view.View;

import ovh.oft.apkextractor.util.ErrorLogger;

class GoToApkListListener implements View.OnClickListener {
    final ApkExportedFragment fragment;

    GoToApkListListener(ApkExportedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        try {
            ((MainActivity) fragment.getActivity()).showApkList();
        } catch (Exception e) {
            new ErrorLogger().logMessage("APKExportedFrag onCreateView goToAPKList Exception : " + e.getMessage());
            new ErrorLogger().logException(e);
        }
    }
}
