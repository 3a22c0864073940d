/*
 * Asks for confirmation before deleting the selected exported APKs. The Yes button hands off to
 * DeleteConfirmListener, which reaches the fragment through this listener's field.
 */
package ovh.oft.apkextractor;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DeleteClickListener implements View.OnClickListener {
    final ApkExportedFragment fragment;

    DeleteClickListener(ApkExportedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // With nothing selected, the tap does nothing, so no dialog appears for an empty deletion;
        // the null No listener just closes the dialog.
        if (fragment.countSelected() > 0) {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(fragment.getContext());
            confirmDialog.setMessage(fragment.getText(R.string.confirmation_delete_file));
            confirmDialog.setPositiveButton(fragment.getText(R.string.yes), new DeleteConfirmListener(this));
            confirmDialog.setNegativeButton(fragment.getText(R.string.no), null);
            confirmDialog.show();
        }
    }
}
