/*
 * Flips a file's selection when its row is tapped: the item's "selected" entry switches between
 * "true" and "false", the checkbox is set to match, and ApkExportedFragment updates its buttons.
 */
package ovh.oft.apkextractor.adapter;

import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;

class FileRowClickListener implements View.OnClickListener {

    final int position;
    final CheckBox checkBox;
    final ExportedFileAdapter adapter;

    FileRowClickListener(ExportedFileAdapter adapter, int position, CheckBox checkBox) {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> file;
        if (adapter.items.get(position).get("selected").equals("true")) {
            file = adapter.items.get(position);
            file.put("selected", "false");
            adapter.items.set(position, file);
            // A real state change here also runs FileCheckedChangeListener, which stores the same
            // value and calls updateButtons, so the buttons are updated twice per tap.
            checkBox.setChecked(false);
        } else {
            file = adapter.items.get(position);
            file.put("selected", "true");
            adapter.items.set(position, file);
            checkBox.setChecked(true);
        }
        adapter.selectionListener.updateButtons();
    }
}
