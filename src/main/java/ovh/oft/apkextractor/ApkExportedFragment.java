/*
 * Shows the APK files found in the export folder as a selectable grid, with share, delete and
 * select-all controls, or a popup with a button back to the APK list when the folder holds none.
 * onCreateView loads the list through FileUtils and then inflates one of the two layouts; in the
 * grid layout it wires listener classes that each hold this fragment. Each row map stores its
 * selection as the string "true" or "false" under "selected". The counting, sharing and deleting
 * methods all read that entry, and refreshList redraws the grid and updates the buttons after any
 * change. Deleting reloads the list from disk and rebuilds the adapter.
 */
package ovh.oft.apkextractor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ovh.oft.apkextractor.adapter.ExportedFileAdapter;
import ovh.oft.apkextractor.util.BillingManager;
import ovh.oft.apkextractor.util.ErrorLogger;
import ovh.oft.apkextractor.util.FileUtils;
import ovh.oft.apkextractor.util.NativeAdLoader;
import ovh.oft.apkextractor.util.ShareHelper;

public class ApkExportedFragment extends Fragment {
    private GridView apkGrid;
    /**
     * Package-private so that SelectAllListener can read its checked state after a click.
     */
    CheckBox selectAllCheckBox;
    /**
     * Read once when the fragment is built; CopyPathListener copies this same string, and pathText
     * displays it.
     */
    String exportPath = ExportPaths.exportPath;

    private ExportedFileAdapter adapter;
    private ArrayList<HashMap<String, String>> apkList;
    private Button shareButton;
    private ConstraintLayout buttonContainer;
    private ExportedListener listener;
    private ImageButton deleteButton;
    private LinearLayout noFilesLayout;
    private TextView goToListText;
    private TextView pathText;
    private View rootView;

    /**
     * Compares the selected count with the list size, so an empty list gives 0 == 0 and counts as
     * all selected.
     */
    private boolean allSelected() {
        return apkList.size() == this.countSelected();
    }

    private void hideButtons() {
        buttonContainer.setVisibility(View.GONE);
    }

    /**
     * Needs rootView, so it can only run after inflation; onCreateView calls it only in the grid
     * branch.
     */
    private void loadAd() {
        NativeAdLoader loader = new NativeAdLoader(getContext(), rootView, getString(R.string.admob_app_id));
        loader.load(R.id.adViewNativeContainer, R.layout.admob_native_advanced, getString(R.string.admob_ad_id_apk_native_goo));
    }

    /**
     * Every row must hold a "selected" entry, because a missing one makes get return null and the
     * equals call throw.
     */
    final int countSelected() {
        int selected = 0;
        for (int i = 0; i < apkList.size(); i++) {
            if (apkList.get(i).get("selected").equals("true")) {
                selected++;
            }
        }
        return selected;
    }

    /**
     * The adapter redraws first, then updateButtons brings the checkbox and share label in line
     * with the new selection.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private void selectAll() {
        for (int i = 0; i < apkList.size(); i++) {
            apkList.get(i).put("selected", "true");
        }
        refreshList();
    }

    /**
     * Builds a fresh adapter over the current apkList, handing it this fragment, so it must run
     * again whenever loadFilesList replaces that list.
     */
    private void showFilesList() {
        noFilesLayout.setVisibility(View.GONE);
        apkGrid.invalidate();
        adapter = new ExportedFileAdapter(getContext(), apkList, R.layout.list_apk_exported, this);
        apkGrid.setAdapter(adapter);
        // When the list is empty, for example after every file was deleted, MainActivity swaps in
        // a new exported-list fragment, and that fragment inflates the no-files popup.
        if (apkList.size() == 0) {
            noFilesLayout.setVisibility(View.VISIBLE);
            hideButtons();
            // The cast fails if the host is not a MainActivity or the fragment is no longer
            // attached; the exception is logged and the empty layout stays shown.
            try {
                ((MainActivity) getActivity()).showApkExportedList();
            } catch (Exception e) {
                new ErrorLogger().logMessage("APKExportedFrag showFilesList Exception : " + e.getMessage());
                new ErrorLogger().logException(e);
            }
        }
    }

    private void deselectAll() {
        for (int i = 0; i < apkList.size(); i++) {
            apkList.get(i).put("selected", "false");
        }
        refreshList();
    }

    /**
     * Replaces apkList with a new list of the files in exportPath that have the "apk" extension,
     * so any adapter built over the old list is left stale.
     */
    private void loadFilesList() {
        List<String> extensions = new ArrayList<String>();
        extensions.add("apk");

        FileUtils filesUtils = new FileUtils();
        apkList = filesUtils.listFiles(exportPath, false, true, extensions);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the marker interface or attaching throws; the reference is only
        // stored here and is cleared in onDetach.
        if (context instanceof ExportedListener) {
            listener = (ExportedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity title and the support action bar title are set in separate blocks, so a
        // failure in one is logged without stopping the other or the view creation.
        try {
            //noinspection ConstantConditions
            getActivity().setTitle(getString(R.string.apk_exported_list));
        } catch (Exception e) {
            new ErrorLogger().logMessage("APkExpFrag onCreateView Exception : " + e.getMessage());
            new ErrorLogger().logException(e);
        }
        try {
            //noinspection ConstantConditions
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.apk_exported_list));
        } catch (NullPointerException e) {
            new ErrorLogger().logMessage("APKExportedFrag onCreateView NullPointerException : " + e.getMessage());
            new ErrorLogger().logException(e);
        }

        loadFilesList();

        // The layout depends on the count at creation. With three APKs the grid layout is wired;
        // with none, popup_info appears and only its button gets a listener. The grid and button
        // fields are assigned only in the first branch.
        if (apkList.size() > 0) {
            rootView = inflater.inflate(R.layout.fragment_apkexported, container, false);

            // The ad container is shown and filled only while BillingManager reports that ads were
            // not removed.
            if(!(new BillingManager(getContext())).isAdRemoved()) {
                rootView.findViewById(R.id.adViewNativeContainer).setVisibility(View.VISIBLE);
                loadAd();
            } else {
                rootView.findViewById(R.id.adViewNativeContainer).setVisibility(View.GONE);
            }

            noFilesLayout = rootView.findViewById(R.id.noFilesYet);

            goToListText = rootView.findViewById(R.id.goToAPKList);
            goToListText.setOnClickListener(new GoToApkListListener(this));

            apkGrid = rootView.findViewById(R.id.apkExportedListGV);

            pathText = rootView.findViewById(R.id.exported_files_path);
            pathText.setText(exportPath);
            pathText.setOnClickListener(new CopyPathListener(this));

            buttonContainer = rootView.findViewById(R.id.exported_btn_container);
            shareButton = rootView.findViewById(R.id.exported_btn_share);
            deleteButton = rootView.findViewById(R.id.exported_btn_delete);
            shareButton.setOnClickListener(new ShareListener(this));
            deleteButton.setOnClickListener(new DeleteClickListener(this));
            selectAllCheckBox = rootView.findViewById(R.id.exported_btn_select_all);
            selectAllCheckBox.setOnClickListener(new SelectAllListener(this));

            // Runs last because it needs apkGrid, noFilesLayout and buttonContainer, which are
            // assigned above.
            showFilesList();
        } else {
            rootView = inflater.inflate(R.layout.popup_info, container, false);
            TextView msg = rootView.findViewById(R.id.popup_info_message);
            msg.setText(getString(R.string.apk_exported_no_files));

            TextView goToListButton = rootView.findViewById(R.id.popup_info_btn);
            goToListButton.setText(getString(R.string.apk_exported_go_to_list));
            goToListButton.setOnClickListener(new GoToApkListPopupListener(this));
            goToListButton.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The checkbox mirrors whether every row is selected. The share label gets a count only above
     * one: with 3 selected it becomes the label text followed by " (3)", and with 1 it stays
     * plain.
     */
    public void updateButtons() {
        selectAllCheckBox.setChecked(allSelected());
        int selectionCount = this.countSelected();

        String shareText = getText(R.string.share_btn).toString();
        if (selectionCount > 1) {
            shareText = shareText + " (" + selectionCount + ")";
        }
        shareButton.setText(shareText);
    }

    /**
     * Collects the "path" of each selected row and passes them to ShareHelper with the APK MIME
     * type; ShareListener calls this only when at least one row is selected.
     */
    public void shareSelected() {
        ArrayList<String> selected = new ArrayList<String>();
        for (int i = 0; i < apkList.size(); i++) {
            if (apkList.get(i).get("selected").equals("true")) {
                selected.add(apkList.get(i).get("path"));
            }
        }
        (new ShareHelper()).share(getContext(), "application/vnd.android.package-archive", selected);
    }

    /**
     * Called by SelectAllListener with the checkbox state as it is after the click.
     */
    final void setAllSelected(boolean b) {
        if (b) {
            this.selectAll();
        } else {
            this.deselectAll();
        }
    }

    /**
     * Deletes each selected file, then reloads the list from disk so the grid shows only what
     * remains. The toast follows the loop without reading any result from deleteFile.
     */
    public void deleteSelected() {
        for (int i = 0; i < apkList.size(); i++) {
            if (apkList.get(i).get("selected").equals("true")) {
                new FileUtils().deleteFile(apkList.get(i).get("path"));
            }
        }
        loadFilesList();
        showFilesList();
        Toast.makeText(getContext(), getText(R.string.files_deleted), Toast.LENGTH_LONG).show();
    }

    /**
     * An empty marker that the host activity must implement, checked in onAttach.
     */
    public interface ExportedListener {
    }
}
