/*
 * Acts like GoToApkListListener, but for the button on the no-exported-files popup: it asks
 * MainActivity to show the APK list and logs any failure, such as a missing host or one of another
 * type.
 */
package ovh.oft.apkextractor;

import android.view.View;

import ovh.oft.apkextractor.util.ErrorLogger;

class GoToApkListPopupListener implements View.OnClickListener {
    final ApkExportedFragment fragment;

    GoToApkListPopupListener(ApkExportedFragment f) {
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
