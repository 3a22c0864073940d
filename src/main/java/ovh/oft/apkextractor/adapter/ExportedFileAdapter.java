/*
 * Row adapter for exported files that works like the installed-app list: each row is inflated
 * fresh from a map of strings, and its checkbox shows the "selected" entry. Checkbox changes and
 * row taps, through the two listeners in this package, write that entry back into the shared item
 * list and ask ApkExportedFragment to update its buttons.
 */
package ovh.oft.apkextractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;

import ovh.oft.apkextractor.ApkExportedFragment;
import ovh.oft.apkextractor.R;
import ovh.oft.apkextractor.util.ErrorLogger;

/**
 * Each item map must hold type and selected, since both are compared with equals; name,
 * last_modified and size are shown as given.
 */
@SuppressWarnings("all")
public class ExportedFileAdapter extends ArrayAdapter {

	ArrayList<HashMap<String, String>> items;
	ApkExportedFragment selectionListener;
	private Context context; 
	private LayoutInflater inflater;
	private int layoutResId;
	
	public ExportedFileAdapter(Context context, ArrayList<HashMap<String, String>> items, int layout, ApkExportedFragment listener) {
		super(context, layout, items);
		this.items = items;
		this.context = context;
		this.selectionListener = listener;
		this.layoutResId = layout;
		this.inflater = LayoutInflater.from(context);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		String fileName = this.items.get(position).get("name");
		String lastModifiedDate = this.items.get(position).get("last_modified");
		String fileSize = this.items.get(position).get("size");

		// convertView is ignored, so each call builds new views.
		View rowView = inflater.inflate(layoutResId, parent, false);

		((TextView)rowView.findViewById(R.id.fileName)).setText(fileName);
		((TextView)rowView.findViewById(R.id.fileLastModifiedDate)).setText(lastModifiedDate);
		((TextView)rowView.findViewById(R.id.fileSize)).setText(fileSize);
		RelativeLayout container = rowView.findViewById(R.id.appContainer);
		CheckBox cBox = rowView.findViewById(R.id.fileCheckbox); 
		ImageView icon = rowView.findViewById(R.id.fileIcon);

		// Only items whose type is exactly "file" get the file drawable; any other type keeps the
		// icon from the layout.
		if(this.items.get(position).get("type").equals("file")) {
			try {
				icon.setImageDrawable(ResourcesCompat.getDrawable(icon.getContext().getResources(), R.drawable.ic_file, null));
			} catch (Exception e) {
				new ErrorLogger().logMessage("APKExportedAdapter getView Exception : "+e.getMessage());
				new ErrorLogger().logException(e);
			}
		}
		
		// Clearing the listener first stops setChecked from firing FileCheckedChangeListener while
		// the stored state is applied.
		cBox.setOnCheckedChangeListener(null);
		cBox.setChecked(this.items.get(position).get("selected").equals("true"));
		cBox.setOnCheckedChangeListener(new FileCheckedChangeListener(this, position));
		// Both listeners capture this position, so they always change the item at that index.
		container.setOnClickListener(new FileRowClickListener(this, position, cBox));

	    return rowView;
	}

}
