/*
 * Copies the export folder path shown on the exported-files screen to the clipboard when it is
 * tapped, then confirms with a short toast.
 */
package ovh.oft.apkextractor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

class CopyPathListener implements View.OnClickListener {
    final ApkExportedFragment fragment;

    CopyPathListener(ApkExportedFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the fragment's exportPath, the same string shown in pathText; "text" is
        // only the clip's label.
        ClipData clip = ClipData.newPlainText("text", fragment.exportPath);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(fragment.getContext(), fragment.getText(R.string.apk_exported_path_copied), Toast.LENGTH_SHORT).show();
    }
}
