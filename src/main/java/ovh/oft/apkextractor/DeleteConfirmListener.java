/*
 * Runs the deletion once the user accepts the dialog, reaching the fragment through the
 * DeleteClickListener that built it; the button index is ignored.
 */
package ovh.oft.apkextractor;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteListener;

    DeleteConfirmListener(DeleteClickListener listener) {
        deleteListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        deleteListener.fragment.deleteSelected();
    }
}
