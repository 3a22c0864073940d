/*
 * Starts exporting the selected APKs on click, but only when at least one app is selected;
 * checkWritePermission is called only in that case, because of short-circuit evaluation.
 */
package ovh.oft.apkextractor;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {

    private final ApkListFragment fragment;

    FirstActionClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.countSelected() > 0 && this.fragment.checkWritePermission()) {
            this.fragment.exportSelectedApks();
        }
    }
}
