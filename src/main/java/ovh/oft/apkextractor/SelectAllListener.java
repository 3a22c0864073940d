/*
 * Applies the select-all checkbox to every exported file, using the checked state as it is after
 * the click.
 */
package ovh.oft.apkextractor;

import android.view.View;

class SelectAllListener implements View.OnClickListener {
    final ApkExportedFragment fragment;

    SelectAllListener(ApkExportedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.setAllSelected(fragment.selectAllCheckBox.isChecked());
    }
}
