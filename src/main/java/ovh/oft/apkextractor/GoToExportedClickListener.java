/*
 * Asks the hosting activity to show the list of exported APKs when the button is clicked.
 */
package ovh.oft.apkextractor;

import android.view.View;

import ovh.oft.apkextractor.util.ErrorLogger;

class GoToExportedClickListener implements View.OnClickListener {

    private final ApkListFragment fragment;

    GoToExportedClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A null activity, or one that is not MainActivity, throws here; the exception is logged
        // and the click has no other effect.
        try {
            ((MainActivity) this.fragment.getActivity()).showApkExportedList();
        } catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag go_to_exp_btn onClick Exception : " + e.getMessage());
            new ErrorLogger().logException(e);
        }
    }
}
