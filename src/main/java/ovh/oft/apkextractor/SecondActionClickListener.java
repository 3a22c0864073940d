/*
 * Shares the selected APKs on click, but only when at least one app is selected;
 * checkWritePermission is called only in that case, and sharing runs only if it returns true.
 */
package ovh.oft.apkextractor;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {

    private final ApkListFragment fragment;

    SecondActionClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.countSelected() > 0 && this.fragment.checkWritePermission()) {
            this.fragment.shareSelectedApks();
        }
    }
}
