/*
 * Keeps an app row's "selected" entry in step with its checkbox by storing "true" or "false" in
 * the adapter's shared item map, then asks ApkListFragment to refresh its bottom bar.
 */
package ovh.oft.apkextractor.adapter;

import android.widget.CompoundButton;

import java.util.HashMap;

class AppCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final int position;
    final AppListAdapter adapter;

    AppCheckedChangeListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> app = adapter.items.get(position);
        app.put("selected", isChecked ? "true" : "false");
        adapter.items.set(position, app);
        adapter.selectionListener.updateBottomBar();
    }
}
