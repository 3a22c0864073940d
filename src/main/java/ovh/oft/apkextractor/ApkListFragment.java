package ovh.oft.apkextractor;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ovh.oft.apkextractor.adapter.AppListAdapter;
import ovh.oft.apkextractor.util.BillingManager;
import ovh.oft.apkextractor.util.ErrorLogger;
import ovh.oft.apkextractor.util.FileNameBuilder;
import ovh.oft.apkextractor.util.FileUtils;
import ovh.oft.apkextractor.util.NativeAdLoader;
import ovh.oft.apkextractor.util.PermissionChecker;
import ovh.oft.apkextractor.util.ShareHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Lists installed packages, filters them by user/system type or by a search query, and copies or
 * shares the selected APK files through a background task with a progress dialog and a
 * notification.
 */
public class ApkListFragment extends Fragment {

    // ----------- Handle variables -----------

    // On fragment interaction listener
    private FragmentInteractionListener listener;

    // View
    private View rootView;

    // Array lists
    private ArrayList<HashMap<String, String>> allApps;
    /**
     * Holds copies of the rows in allApps, so the "selected" flags live only here and are reset to
     * "false" each time filterApps runs.
     */
    private ArrayList<HashMap<String, String>> visibleApps;

    // Search variables
    public SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Empty means no query. In that case filterApps falls back to the user/system toggles, and any
     * non-empty query ignores them.
     */
    private String searchQuery = "";

    // Filter bar
    private RelativeLayout filterBar;

    // Filter icons
    private LinearLayout userAppsLayout, systemAppsLayout;
    ImageView userAppsCheckIcon, userAppsOutlineIcon, systemAppsCheckIcon, systemAppsOutlineIcon;
    TextView userAppsText, systemAppsText;

    // Filter values
    boolean showUserApps, showSystemApps;

    // Swipe to Refresh
    private SwipeRefreshLayout swipeRefresh;

    // GridView
    private GridView appsGrid;
    private AppListAdapter appsAdapter;

    // Buttons
    private LinearLayout exportedButtonsLayout;
    private TextView goToExportedButton;
    private ConstraintLayout buttonContainer;
    private Button exportButton;
    private ImageButton shareButton;
    CheckBox selectAllBox;

    // Export folder
    String exportDirectory = ExportPaths.exportPath;

    // Progress dialog
    ProgressDialog copyProgressDialog;

    // Async task
    CopyApkTask copyTask;

    // Notification
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;


    // ----------- Basic functions -----------

    // Required constructor
    public ApkListFragment() {}

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host activity must implement the listener interface. Attaching to any other context
        // fails at once instead of failing later.
        if (context instanceof FragmentInteractionListener)
            listener = (FragmentInteractionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Update list
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter so the grid lays out again for the new configuration. Rows and
        // selections are kept because visibleApps is not reloaded.
        updateAppsList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get apps and set list
        super.onCreate(savedInstanceState);
        // The package list is loaded once per fragment instance. Later refreshes depend on the
        // refresh listener and do not happen here.
        loadInstalledApps();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflate menu
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Get search item and set visible
        if (searchMenuItem == null) {
            searchMenuItem = menu.findItem(R.id.toolbar_search);
        }
        searchMenuItem.setVisible(true);

        // Get search view and set query listener
        try {
            // If the cast fails, searchView keeps its previous value, possibly null. The next
            // block then logs the failure instead of crashing.
            searchView = (SearchView) searchMenuItem.getActionView();
        }
        catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag Search Exception 1 : " + e.getMessage());
            new ErrorLogger().logException(e);
        }
        // The same view is handed to both search listeners so they can show or hide it as the
        // query changes.
        LinearLayout typeFilters = rootView.findViewById(R.id.appsUserSys);
        try {
            searchView.setOnCloseListener(new SearchCloseListener(this, typeFilters));
            searchView.setOnQueryTextListener(new SearchTextListener(this, typeFilters));
        }
        catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag Search Exception 2 : " + e.getMessage());
            new ErrorLogger().logException(e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate view
        rootView = inflater.inflate(R.layout.fragment_apk, container, false);
        setHasOptionsMenu(true);

        // Set action bar title
        try {
            getActivity().setTitle(getString(R.string.apk_list));
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.apk_list));
        }
        catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag onCreateView Exception : " + e.getMessage());
            new ErrorLogger().logException(e);
        }

        // Show or hide native ad
        BillingManager billing = new BillingManager(getContext());
        // The ad container is hidden when ads are removed, so no ad request is made.
        if (billing.isAdRemoved()) {
            rootView.findViewById(R.id.adViewNativeContainer).setVisibility(View.GONE);
        }
        else {
            rootView.findViewById(R.id.adViewNativeContainer).setVisibility(View.VISIBLE);
            loadNativeAd();
        }

        // Filter bar
        filterBar = rootView.findViewById(R.id.apkSelectAFilter);

        // Filter icons
        userAppsCheckIcon = rootView.findViewById(R.id.appsUserIVChecked);
        userAppsOutlineIcon = rootView.findViewById(R.id.appsUserIVOutline);
        systemAppsCheckIcon = rootView.findViewById(R.id.appsSysIVChecked);
        systemAppsOutlineIcon = rootView.findViewById(R.id.appsSysIVOutline);

        // Setting up SwipeRefresh
        swipeRefresh = rootView.findViewById(R.id.apkListRefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // GridView
        appsGrid = rootView.findViewById(R.id.apklistGV);

        // Filter text
        userAppsText = rootView.findViewById(R.id.appsUserTV);
        systemAppsText = rootView.findViewById(R.id.appsSysTV);

        // Filter layout
        userAppsLayout = rootView.findViewById(R.id.appsUserLL);
        systemAppsLayout = rootView.findViewById(R.id.appsSysLL);
        userAppsLayout.setOnClickListener(new PrimaryToggleClickListener(this));
        systemAppsLayout.setOnClickListener(new SecondaryToggleClickListener(this));

        // Select button
        buttonContainer = rootView.findViewById(R.id.apk_btn_container);
        exportButton = rootView.findViewById(R.id.apk_btn_export);
        shareButton = rootView.findViewById(R.id.apk_btn_share);
        exportButton.setOnClickListener(new FirstActionClickListener(this));
        shareButton.setOnClickListener(new SecondActionClickListener(this));
        selectAllBox = rootView.findViewById(R.id.apk_btn_select_all);
        selectAllBox.setOnClickListener(new CheckedChangeClickListener(this));

        // Go to exported button
        exportedButtonsLayout = rootView.findViewById(R.id.go_to_exported_btn_container);
        goToExportedButton = rootView.findViewById(R.id.go_to_exported_btn);
        goToExportedButton.setOnClickListener(new GoToExportedClickListener(this));

        // Set default filter values
        showUserApps = true;
        showSystemApps = false;

        // Filter apps and refresh list
        filterApps();
        updateAppsList();
        updateBottomBar();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    // ----------- Interfaces -----------

    public interface FragmentInteractionListener {}


    // ----------- Additional functions -----------

    // Getting installed apps
    final void loadInstalledApps() {
        allApps = new ArrayList<>();
        // getContext() is used directly, so this must only run while the fragment is attached.
        PackageManager packageManager = getContext().getPackageManager();
        List<PackageInfo> packagesList = packageManager.getInstalledPackages(0);

        // sorting app list by names
        Collections.sort(packagesList, new AppNameComparator(this));

        // Adding list data
        for (PackageInfo packageInfo : packagesList) {
            HashMap<String, String> appInfo = new HashMap<>();
            File file = new File(packageInfo.applicationInfo.publicSourceDir);
            // This is the size of the base APK file only. File.length() returns 0 if the path is
            // missing.
            long appSize = file.length();
            String appSizeString = new FileUtils().formatSize(appSize);
            appInfo.put("appSystem", ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) ? "1" : "0");
            appInfo.put("appName", packageInfo.applicationInfo.loadLabel(packageManager).toString());
            appInfo.put("appNameWithSize", packageInfo.applicationInfo.loadLabel(packageManager).toString() + " (" + appSizeString + ")");
            appInfo.put("packageName", packageInfo.packageName);
            appInfo.put("versionName", packageInfo.versionName);
            appInfo.put("versionCode", String.valueOf(packageInfo.versionCode));
            appInfo.put("dir", packageInfo.applicationInfo.publicSourceDir);
            appInfo.put("size", appSizeString);
            // The raw byte count is kept as a string so the space check and progress code can
            // parse it back with Long.parseLong.
            appInfo.put("size_long", Long.toString(appSize));
            // Every row starts unselected. Selection is tracked as the strings "true" and "false",
            // not as booleans.
            appInfo.put("selected", "false");
            allApps.add(appInfo);
        }
    }

    private void hideButtonContainer() {
        buttonContainer.setVisibility(View.GONE);
    }

    private void hideExportedButton() {
        exportedButtonsLayout.setVisibility(View.GONE);
    }

    // Checking if write permission is granted
    final boolean checkWritePermission() {
        // When permission is missing, the user only sees a toast and nothing is requested here.
        if (!new PermissionChecker().isPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getContext(), getString(R.string.permissions_requires_write_storage), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // Loading native ad
    private void loadNativeAd() {
        // New native ad loader
        NativeAdLoader nativeAdLoader = new NativeAdLoader(getContext(), rootView, getString(R.string.admob_app_id));

        // Loading ad
        nativeAdLoader.load(
                R.id.adViewNativeContainer,
                R.layout.admob_native_advanced,
                getString(R.string.admob_ad_id_apk_native_goo)
        );
    }

    // Counting selected apps
    final int countSelected() {
        int selectedApps = 0;
        // Only rows currently visible are counted. Selections from before the last filter are
        // gone, because filterApps builds fresh rows.
        for (int i = 0; i < visibleApps.size(); i++) {
            if (visibleApps.get(i).get("selected").equals("true"))
                selectedApps += 1;
        }
        return selectedApps;
    }

    // Sharing selected apps
    final void shareSelectedApks() {
        // Creating lists of paths and apps to share
        ArrayList<String> sharesSelected = new ArrayList<>();
        ArrayList<HashMap<String, String>> appsToShare = new ArrayList<>();
        for (int i = 0; i < visibleApps.size(); i++) {
            if (visibleApps.get(i).get("selected").equals("true")) {
                // These paths are the installed source files. What actually gets shared is the
                // copies listed in the task's copiedPaths.
                sharesSelected.add(visibleApps.get(i).get("dir"));
                appsToShare.add(visibleApps.get(i));
            }
        }

        // Exporting apps if permission granted
        try {
            if (new PermissionChecker().isPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Sharing first copies the files into the export folder. The true flag makes
                // onPostExecute open the share sheet instead of the "go to exported" button.
                // Unlike exporting, this path does not check free space.
                copyTask = new CopyApkTask(appsToShare, true);
                copyTask.execute();
            }
            else {
                // Request missing permissions
                ((MainActivity) getActivity()).setPendingApps(appsToShare, true);
            }
        }
        catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag preShareAPKs Exception : " + e.getMessage());
            new ErrorLogger().logException(e);
        }
    }

    // Refreshing list
    private void refreshList() {
        // The rows are updated in place, so notifying the existing adapter is enough and no new
        // adapter is built.
        appsAdapter.notifyDataSetChanged();
        updateBottomBar();
    }

    // Select all apps
    private void selectAllApps() {
        // Select all apps
        for (int i = 0; i < visibleApps.size(); i++) {
            visibleApps.get(i).put("selected", "true");
        }

        // Refresh list
        refreshList();
    }

    // Showing or hiding apps list
    final void updateAppsList() {
        // If apps list empty add no app found
        filterBar.setVisibility(View.GONE);
        boolean searchOpen = false;
        try {
            if (searchView != null) {
                searchOpen = !searchView.isIconified();
            }
        }
        catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag showAppsList Exception : " + e.getMessage());
            new ErrorLogger().logException(e);
        }
        // An empty list with search closed shows the bar. This covers the case where both type
        // toggles are off.
        if (visibleApps.size() == 0 && searchView != null) {
            if (!searchOpen) {
                filterBar.setVisibility(View.VISIBLE);
            }
        }

        // Showing apps
        appsGrid.invalidate();
        // A fresh adapter is built every time, because filterApps replaces the visibleApps list
        // object rather than changing it.
        appsAdapter = new AppListAdapter(getContext(), visibleApps, R.layout.list_apk, this);
        appsGrid.setAdapter(appsAdapter);
        // This also ends a pull-to-refresh that the refresh listener started.
        swipeRefresh.setRefreshing(false);
    }

    // Show go to extracted folder button
    private void showExportedButton() {
        exportedButtonsLayout.setVisibility(View.VISIBLE);
    }

    final void deselectAllApps() {
        // Deselect all apps
        for (int i = 0; i < visibleApps.size(); i++) {
            visibleApps.get(i).put("selected", "false");
        }

        // Refresh list
        refreshList();
    }

    // Filtering apps by visibility
    final void filterApps() {
        visibleApps = new ArrayList<>();
        HashMap<String, String> app;

        // For each installed app
        for (int i = 0; i < allApps.size(); i++) {
            boolean addApp = false;
            app = allApps.get(i);

            // Add app to list
            if (!searchQuery.equals("")) {          // If a query is present
                // Both the app name and the query are lowercased, so the match ignores case.
                if (app.get("appName").toLowerCase().contains(searchQuery.toLowerCase())) {
                    addApp = true;
                }
            }
            else {                                  // Else: filter by app type
                // Type filtering applies only when there is no query. Search results therefore
                // include system apps even if that toggle is off.
                if (((app.get("appSystem")).equals("1") && showSystemApps) || ((app.get("appSystem")).equals("0") && showUserApps))
                    addApp = true;   // If app type is shown
            }

            // Copy matching app to visible list
            if (addApp) {
                // The copy leaves out appSystem and sets selected to "false", so every new filter
                // clears all selections.
                HashMap<String, String> listRowData = new HashMap<>();
                listRowData.put("appName", app.get("appName"));
                listRowData.put("appNameWithSize", app.get("appNameWithSize"));
                listRowData.put("packageName", app.get("packageName"));
                listRowData.put("versionName", app.get("versionName"));
                listRowData.put("versionCode", app.get("versionCode"));
                listRowData.put("dir", app.get("dir"));
                listRowData.put("size", app.get("size"));
                listRowData.put("size_long", app.get("size_long"));
                listRowData.put("selected", "false");
                visibleApps.add(listRowData);
            }
        }
    }

    // Checking if all apps are selected
    private boolean allAppsSelected() {
        // An empty visible list counts as "all selected", since 0 == 0. That leaves the select-all
        // box checked when nothing is shown.
        return visibleApps.size() == countSelected();
    }

    // Exporting selected apps
    final void exportSelectedApks() {
        ArrayList<HashMap<String, String>> appsToExport = new ArrayList<>();
        // Export keeps only visible selected rows. If nothing is selected, the task starts with an
        // empty list.
        for (int i = 0; i < visibleApps.size(); i++) {
            if (visibleApps.get(i).get("selected").equals("true")) {
                appsToExport.add(visibleApps.get(i));
            }
        }

        // If enough space
        if (hasEnoughSpace(appsToExport)) {
            // New copy task
            copyTask = new CopyApkTask(appsToExport, false);

            // Start copy task
            copyTask.execute();
        }
        else {
            showNoSpaceDialog(appsToExport);
        }
    }

    // Showing not enough space dialog
    private void showNoSpaceDialog(ArrayList<HashMap<String, String>> appsToExport) {
        // Calculating app size
        long totalSize = 0;
        for (int i = 0; i < appsToExport.size(); i++) {
            // Every size is added up, for example 12000000 + 3500000 = 15500000 bytes, which is
            // shown formatted in the message.
            totalSize += Long.parseLong(appsToExport.get(i).get("size_long"));
        }

        // Dialog content
        String message = getResources().getString(R.string.dialog_no_space_txt) + " " + new FileUtils().formatSize(totalSize) + " " + getResources().getString(R.string.dialog_no_space_size_required);

        // Initializing dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Adding message
        builder.setMessage(message);

        // Adding dismiss button
        builder.setNegativeButton(R.string.dialog_export_cancel_btn, new DismissListener(this));

        // Show dialog
        builder.create();
        // The dialog only tells the user and offers dismissal. No copy is started from here.
        builder.show();
    }

    // Updating bottom bar with button text and export button according to number of selected apps
    public void updateBottomBar() {
        // The "go to exported" button is hidden on any selection change. It reappears only after a
        // successful export.
        hideExportedButton();

        // Updating check all checkbox
        selectAllBox.setChecked(allAppsSelected());

        // Getting number of selected apps
        int selected = countSelected();

        // Updating button with new text
        String btnString = getText(R.string.export_btn) + " (" + selected + ")";
        exportButton.setText(btnString);

        // Showing button container
        buttonContainer.setVisibility(View.VISIBLE);
    }

    // Sharing apks with selected app
    private void shareApks(ArrayList<String> listOfPaths) {
        // An empty path list skips sharing entirely.
        if (listOfPaths.size() > 0) {
            try {
                new ShareHelper().share(getContext(), "application/vnd.android.package-archive", listOfPaths);
            }
            catch (Exception e) {
                new ErrorLogger().logMessage("APKFrag shareAPKs Exception : " + e.getMessage());
                new ErrorLogger().logException(e);
            }
        }
    }

    // Select all apps or deselect all depending on selectAllBox status
    void applySelectAll(boolean isChecked) {
        // Checked: select all, else deselect all
        if (isChecked) {
            selectAllApps();
        }
        else {
            deselectAllApps();
        }
    }

    // Applying search query
    void applySearchQuery(String query) {
        // Get query
        searchQuery = query;

        // Filter apps with new query
        filterApps();

        // Update list
        updateAppsList();
    }

    // Check space
    private boolean hasEnoughSpace(ArrayList<HashMap<String, String>> apps) {
        // Calculate necessary space
        long necessarySize = 0;
        for (int i = 0; i < apps.size(); i++) {
            // The total is the sum of APK byte sizes. The comparison uses strict less-than, so
            // needing exactly the free space counts as not enough.
            necessarySize += Long.parseLong(apps.get(i).get("size_long"));
        }
        boolean hasSpace = false;

        // Calculate available space
        if (necessarySize < new FileUtils().getExternalFreeSpace()) {
            hasSpace = true;
        }

        return hasSpace;
    }

    // ----------- Async task -----------

    public class CopyApkTask extends AsyncTask<Void, Integer, Void> {

        // Async task variables
        ArrayList<HashMap<String, String>> selectedApps;                        // List of apps to export
        final ApkListFragment fragment = ApkListFragment.this;                  // Fragment that runs the task
        /**
         * A path is added before its copy is tried, so failed or skipped files still appear here.
         */
        private ArrayList<String> copiedPaths = new ArrayList<>();              // Paths of the exported APKs
        private boolean copySucceeded = true;                                   // Marking copy completion or failure
        private long totalSize;                                                 // Total size of apps
        /**
         * This runs across all apps, so progress covers the whole batch, not each file.
         */
        private long copiedBytes = 0;                                           // Copied size to calculate completion percentage
        private String progressText;                                            // Current progress text for notification
        HashMap<String, String> currentApp;                                     // Current app being exported
        private boolean shareAfterCopy = false;                                 // Share the copied APKs instead of only exporting them
        /**
         * This is kept apart from copySucceeded, so onPostExecute reports the folder problem
         * first.
         */
        private boolean folderCreationFailed = false;
        /**
         * Taken while the list is attached, so the copy goes on after the screen is left or rotated.
         */
        private final Context context = getContext();

        // Getting list of selected apps
        CopyApkTask(ArrayList<HashMap<String, String>> appsAryList, boolean share) {
            selectedApps = appsAryList;
            shareAfterCopy = share;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Creating dialog text to show app name in dialog
                String dialogText;

                // If multiple apps to copy
                if (selectedApps.size() > 1) {
                    dialogText = getResources().getString(R.string.frag_apk_copy_popup) + " " + selectedApps.size() + " APKs";
                }
                // If single app to copy
                else {
                    dialogText = getResources().getString(R.string.frag_apk_copy_popup) + " " + selectedApps.get(0).get("appName");
                }

                // Initialize progressDialog
                copyProgressDialog = new ProgressDialog(getContext());

                // Show progressDialog
                copyProgressDialog.setMessage(dialogText);
                // The bar stays indeterminate until the first progress update arrives from the
                // copy loop.
                copyProgressDialog.setIndeterminate(true);
                copyProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                copyProgressDialog.setCancelable(true);
                copyProgressDialog.setProgress(0);
                copyProgressDialog.setMax(100);
                // Cancel is passed to the task's own listener. doInBackground checks isCancelled
                // only between apps, so the current file finishes copying.
                copyProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogCancelListener(this));
                copyProgressDialog.show();

                // Preparing notification
                notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(getContext());

                // Notification title
                String notifTitle;
                if (selectedApps.size() > 1) {
                    notifTitle = getResources().getString(R.string.notif_copying_apk) + " " + selectedApps.size() + " APKs";
                }
                else {
                    notifTitle = getResources().getString(R.string.notif_copying_apk) + " " + selectedApps.get(0).get("appName");
                }

                // Notification content
                progressText = "0% " + getResources().getString(R.string.notif_copying_in_progress);

                // Setting content to builder
                notificationBuilder.setContentTitle(notifTitle);
                notificationBuilder.setContentText(progressText);
                notificationBuilder.setSmallIcon(R.drawable.base_notif);
            }
            catch (Exception e) {
                new ErrorLogger().logMessage("APKFrag CopyAPKTask onPreExecute Exception : " + e.getMessage());
                new ErrorLogger().logException(e);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Getting total size of all apps
            for (int i = 0; i < selectedApps.size(); i++) {
                totalSize += Long.parseLong(selectedApps.get(i).get("size_long"));
            }

            // Copying selected apps
            for (int i = 0; i < selectedApps.size(); i++) {
                if (isCancelled()) {
                    break;
                }
                currentApp = selectedApps.get(i);
                copyApk(currentApp);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Update progress
            copyProgressDialog.setIndeterminate(false);
            copyProgressDialog.setProgress(progress[0]);
            copyProgressDialog.setMax(100);
        }

        private void copyApk(HashMap<String, String> app) {
            try {
                // Setting path variables
                String outputPath = exportDirectory + new FileNameBuilder().sanitize(app.get("appName").replace(' ', '-') + "." + app.get("versionName") + ".apk");
                copiedPaths.add(outputPath);
                File input = new File(app.get("dir"));
                File output = new File(outputPath);

                // If a file already exists, delete it
                if (output.isFile()) {
                    // Any old export with this name is removed first, so the new copy replaces it.
                    output.delete();
                }

                // Setting output folder to new file
                File outputFolder = new File(exportDirectory);

                // Creating folder if don't exists
                if (!outputFolder.isDirectory()) {
                    // If the folder cannot be created, the flag is set and the isDirectory check
                    // below skips the copy without marking copySucceeded false.
                    if (!outputFolder.mkdirs()) {
                        // Folder not created : the following isDirectory check will not be satisfied
                        folderCreationFailed = true;
                    }
                }

                // If both folder exists and input file exists start copy
                if (outputFolder.isDirectory() && input.isFile()) {
                    // The streams close also when a read or write fails.
                    try (FileInputStream inputFile = new FileInputStream(input);
                         FileOutputStream outputFile = new FileOutputStream(output)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        String notifContent = context.getResources().getString(R.string.notif_copying_in_progress);
                        int lastProgress = 0;
                        int p;

                        while ((length = inputFile.read(buffer)) > 0) {
                            copiedBytes += length;
                            // The percentage counts across all apps. For example, 3000 of 12000 bytes
                            // gives 25. A totalSize of 0 makes the division infinite, and the int cast
                            // then clamps it.
                            p = (int) ((copiedBytes / (double) totalSize) * 100);
                            // Progress is published and the notification posted only when the whole
                            // percent rises. This caps updates at about 100 for the batch.
                            if (p > lastProgress) {
                                // Publishing progress
                                publishProgress(p);

                                // Update progress text
                                progressText = p + "% " + notifContent;

                                // Update notification with progress bar
                                notificationBuilder.setContentText(progressText);
                                notificationBuilder.setProgress(100, p, false);

                                // Notifying notification change
                                notificationManager.notify(1, notificationBuilder.build());

                                // Last value
                                lastProgress = p;
                            }

                            // Writing bytes read to new file
                            outputFile.write(buffer, 0, length);
                        }
                    }

                    // Checking copy completion
                    if (output.isFile()) {
                        // If all apps completely copied : show final notification
                        if (copiedBytes == totalSize) {
                            notificationBuilder.setContentText(context.getResources().getString(R.string.notif_copying_complete));
                            notificationBuilder.setProgress(0, 0, false);
                            notificationManager.notify(12345, notificationBuilder.build());
                        }
                    }
                    else {
                        // Copy not successful
                        copySucceeded = false;
                    }
                }
            }
            catch (Exception e) {
                // Copy failed
                copySucceeded = false;

                // Log errors
                new ErrorLogger().logMessage("APKFrag CopyAPKTask Exception : " + e.getMessage());
                // An exception stops this app only. The loop goes on with the next one.
                new ErrorLogger().logException(e);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // If progressDialog still shown : hide it
                if (copyProgressDialog != null && copyProgressDialog.isShowing()) {
                    copyProgressDialog.dismiss();
                }

                // Cancelling notifications
                if (notificationManager != null) {
                    // This removes the progress notification once the task ends, and keeps the
                    // completion one just posted.
                    notificationManager.cancel(1);
                }

                // If folder not created, say it
                if (folderCreationFailed) {
                    Toast.makeText(getContext(), getText(R.string.folder_not_created) + " : " + exportDirectory, Toast.LENGTH_LONG).show();
                }
                else if (copySucceeded) {
                    Toast.makeText(getContext(), getText(R.string.apk_exported), Toast.LENGTH_SHORT).show();
                    // Order matters: deselectAllApps refreshes the bar, and updateAppsList then
                    // builds a fresh adapter over the same rows.
                    updateBottomBar();
                    deselectAllApps();
                    updateAppsList();
                    if (!shareAfterCopy) {
                        hideButtonContainer();
                        showExportedButton();
                    }
                    else {
                        // The copies in the export folder are shared, not the installed source
                        // files.
                        shareApks(copiedPaths);
                    }
                }
                else {
                    Toast.makeText(getContext(), getText(R.string.apk_not_exported), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                new ErrorLogger().logMessage("APKFrag CopyAPKTask onPostExecute Exception : " + e.getMessage());
                new ErrorLogger().logException(e);
            }


        }

    }

}
