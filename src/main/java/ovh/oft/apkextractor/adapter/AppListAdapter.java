/*
 * Fills each row of the installed-app list from a map of strings and binds its selection controls.
 * Every row is inflated fresh, and its checkbox shows the item's "selected" value. Both a checkbox
 * change and a tap on the row write that value back into the shared item list, which the two
 * listeners in this package reach through the package-private fields.
 */
package ovh.oft.apkextractor.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ovh.oft.apkextractor.ApkListFragment;
import ovh.oft.apkextractor.R;
import ovh.oft.apkextractor.util.ErrorLogger;

/**
 * Each item map must hold appName, versionName, size, packageName and selected; selected must be
 * present because it is compared with equals.
 */
@SuppressWarnings("ALL")
public class AppListAdapter extends ArrayAdapter {

    ArrayList<HashMap<String, String>> items;
    ApkListFragment selectionListener;
    private Context context;
    private LayoutInflater inflater;
    private int layoutResId;

    public AppListAdapter(Context context, ArrayList<HashMap<String, String>> items, int layout, ApkListFragment listener) {
        super(context, layout, items);
        this.layoutResId = layout;
        this.items = items;
        this.context = context;
        this.selectionListener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String appName = items.get(position).get("appName");
        String versionName = items.get(position).get("versionName");
        String appSize = items.get(position).get("size");

        // convertView is not reused, so every call builds new views and no state carries over from
        // another row.
        View rowView = inflater.inflate(layoutResId, parent, false);

        ((TextView) rowView.findViewById(R.id.appName)).setText(appName);
        ((TextView) rowView.findViewById(R.id.versionName)).setText(versionName);
        ((TextView) rowView.findViewById(R.id.appSize)).setText(appSize);
        RelativeLayout container = rowView.findViewById(R.id.appContainer);
        CheckBox cBox = rowView.findViewById(R.id.appCheckbox);
        ImageView icon = rowView.findViewById(R.id.appIcon);

        // If the package is no longer installed, the icon stays as the layout set it and the error
        // is logged.
        try {
            icon.setImageDrawable(this.context.getPackageManager().getApplicationIcon(this.items.get(position).get("packageName")));
        } catch (PackageManager.NameNotFoundException e) {
            new ErrorLogger().logMessage("RVAPKListAdapter PackageManager.NameNotFoundException : "+e.getMessage());
            new ErrorLogger().logException(e);
        }
        // The listener is removed first so that applying the stored state cannot fire
        // AppCheckedChangeListener, which would write back to the item or refresh the bar during
        // binding.
        cBox.setOnCheckedChangeListener(null);
        // Any value other than exactly "true" shows as unchecked.
        cBox.setChecked(this.items.get(position).get("selected").equals("true"));
        cBox.setOnCheckedChangeListener(new AppCheckedChangeListener(this, position));
        // Each listener captures this row's position, so it always updates the item at that index.
        container.setOnClickListener(new AppRowClickListener(this, position, cBox));

        return rowView;
    }
}
