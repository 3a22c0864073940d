/*
 * Passes the select-all checkbox's current checked state to the fragment on every click, so the
 * list selection follows the box.
 */
package ovh.oft.apkextractor;

import android.view.View;

class CheckedChangeClickListener implements View.OnClickListener {

    private final ApkListFragment fragment;

    CheckedChangeClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.applySelectAll(this.fragment.selectAllBox.isChecked());
    }
}
