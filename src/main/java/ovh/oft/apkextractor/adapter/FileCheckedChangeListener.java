/*
 * Mirrors a file row's checkbox into its item map by storing "selected" as "true" or "false" at
 * the captured position in the adapter's list, then asks ApkExportedFragment to update its
 * buttons.
 */
package ovh.oft.apkextractor.adapter;

import android.widget.CompoundButton;

import java.util.HashMap;

class FileCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ExportedFileAdapter adapter;
    final int position;

    FileCheckedChangeListener(ExportedFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> file = adapter.items.get(position);
        file.put("selected", isChecked ? "true" : "false");
        adapter.items.set(position, file);
        adapter.selectionListener.updateButtons();
    }

}
