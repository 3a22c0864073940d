/*
 * Toggles an app's selection when its whole row is tapped: it flips the item's "selected" entry,
 * sets the row's checkbox to match and asks ApkListFragment to update its bottom bar.
 */
package ovh.oft.apkextractor.adapter;

import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;

class AppRowClickListener implements View.OnClickListener {

    final AppListAdapter adapter;
    final int position;
    final CheckBox checkBox;

    AppRowClickListener(AppListAdapter adapter, int position, CheckBox checkBox) {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> app;

        if (adapter.items.get(position).get("selected").equals("true")) {
            app = adapter.items.get(position);
            app.put("selected", "false");
            adapter.items.set(position, app);
            // When the box's state actually changes, setChecked also fires the
            // AppCheckedChangeListener bound in getView. That listener stores the same value and
            // calls updateBottomBar, so the bar is updated twice.
            checkBox.setChecked(false);
        } else {
            app = adapter.items.get(position);
            app.put("selected", "true");
            adapter.items.set(position, app);
            checkBox.setChecked(true);
        }
        adapter.selectionListener.updateBottomBar();
    }
}
