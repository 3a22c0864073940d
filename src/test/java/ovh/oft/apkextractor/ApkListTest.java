/*
 * Robolectric tests that drive the APK list screen of MainActivity through Screens. Before each
 * test, installApps registers two user apps and one system app with the shadow package manager,
 * each backed by a real APK file in a temporary folder, so shown sizes and copied bytes can be
 * checked. Rows are read by asking the grid's adapter for fresh views, and export tests wait on
 * the fragment's copyTask by pumping the main looper until it reaches FINISHED.
 */
package ovh.oft.apkextractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import androidx.appcompat.app.AlertDialog;

/** The APK list: filters, search, selection, export, cancel, share and refresh. */
@RunWith(RobolectricTestRunner.class)
public class ApkListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private byte[] calculatorBytes;

    @Before
    public void installApps() throws Exception {
        calculatorBytes = install("Calculator", "2.0", 3000, false);
        install("Notes", "1.4", 5000, false);
        install("Android System", "15", 2000, true);
    }

    /** Installs a package whose APK is a real file of that many known bytes. */
    private byte[] install(String label, String version, int size, boolean system) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte depends on its index and the label's length, so different apps get
            // different files; the cast wraps, e.g. index 9 of "Calculator" gives 9*31+10 = 289,
            // stored as 33.
            bytes[i] = (byte) (i * 31 + label.length());
        }
        File apk = folder.newFile(label + ".apk");
        Files.write(apk.toPath(), bytes);
        installFile(label, version, apk, system);
        return bytes;
    }

    /** Installs version "1" of a package whose APK is a sparse file of that length. */
    private void installSparse(String label, long length) throws Exception {
        File apk = folder.newFile(label + ".apk");
        try (RandomAccessFile sparse = new RandomAccessFile(apk, "rw")) {
            // Setting the length of the new, empty file writes no data, so on file systems with
            // sparse files the APK can claim far more bytes than the disk holds.
            sparse.setLength(length);
        }
        installFile(label, "1", apk, false);
    }

    private static void installFile(String label, String version, File apk, boolean system) {
        PackageInfo info = new PackageInfo();
        // The package name comes from the label, lower-cased with spaces turned to dots: "Android
        // System" becomes "org.example.android.system".
        info.packageName = "org.example." + label.toLowerCase().replace(' ', '.');
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // PackageManager returns a non-localized label as the app's label, so this is the name the
        // row shows and the name the export file starts with.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void grantStorage() {
        // Export and share check this permission; a test that skips it gets the permission toast
        // and no copy task.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ApkListFragment list(MainActivity activity) {
        return (ApkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    private static List<String> rows(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.apklistGV);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no view to reuse inflates each row anew, so names are read from every
            // adapter item, not only the rows laid out on screen.
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.appName));
        }
        return names;
    }

    private static View row(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.apklistGV);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForCopy(MainActivity activity) {
        // copyTask must already exist; waitFor pumps the main looper so the task's completion,
        // posted to that looper, can run and set FINISHED.
        Screens.waitFor(() -> list(activity).copyTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void rowsAreSortedByLabelWithNameVersionAndSize() {
        MainActivity activity = Screens.start();

        // Sorted by label, with the system app hidden by default and the app under test listed as
        // "APK Extractor".
        assertEquals(List.of("APK Extractor", "Calculator", "Notes"), rows(activity));
        View calculator = row(activity, 1);
        assertEquals("2.0", text(calculator, R.id.versionName));
        // 3000 / 1024 is about 2.93, shown with one decimal and the "Ko" unit as "2.9 Ko".
        assertEquals("2.9 Ko", text(calculator, R.id.appSize));
    }

    @Test
    public void typeTogglesFilterTheListAndRestyleTheirLabels() {
        MainActivity activity = Screens.start();
        TextView system = activity.findViewById(R.id.appsSysTV);

        // Turning system apps on adds them to the user apps already shown, and restyles the system
        // toggle as active: bold, accent colour, checked icon.
        activity.findViewById(R.id.appsSysLL).performClick();
        assertEquals(List.of("APK Extractor", "Android System", "Calculator", "Notes"), rows(activity));
        assertEquals(Typeface.BOLD, system.getTypeface().getStyle());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), system.getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.appsSysIVChecked).isShown());
        assertFalse(activity.findViewById(R.id.appsSysIVOutline).isShown());

        // Turning user apps off then leaves only the system app, and the user toggle goes back to
        // the plain font colour and outline icon.
        activity.findViewById(R.id.appsUserLL).performClick();
        assertEquals(List.of("Android System"), rows(activity));
        TextView user = activity.findViewById(R.id.appsUserTV);
        assertEquals(ContextCompat.getColor(activity, R.color.colorFont), user.getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.appsUserIVOutline).isShown());
    }

    @Test
    public void filterBarShowsForAnEmptyListOnlyWhileTheSearchIsClosed() {
        MainActivity activity = Screens.start();
        View bar = activity.findViewById(R.id.apkSelectAFilter);
        SearchView search = list(activity).searchView;

        // With user apps off and system apps off by default, no type is selected, the list is
        // empty and the bar asking for a filter shows.
        activity.findViewById(R.id.appsUserLL).performClick();
        assertEquals(List.of(), rows(activity));
        assertTrue(bar.isShown());

        // An empty result from an open search is not the no-filter case, so the bar stays hidden
        // while the search is open.
        search.setIconified(false);
        search.setQuery("nothing like this", false);
        assertEquals(List.of(), rows(activity));
        assertFalse(bar.isShown());
    }

    @Test
    public void searchMatchesNamesWhateverTheCaseAndClosingRestoresTheTypeFilter() {
        MainActivity activity = Screens.start();
        SearchView search = list(activity).searchView;

        search.setIconified(false);
        search.setQuery("Calc", false);
        assertEquals(List.of("Calculator"), rows(activity));
        // The system app is found though the system filter is off, so a query looks across both
        // types and ignores case.
        search.setQuery("SYSTEM", false);
        assertEquals(List.of("Android System"), rows(activity));

        search.setQuery("", false);
        // Closing the search must bring back the earlier type filter, user apps only, and the
        // toggles bar; idle lets work posted to the main looper run first.
        search.setIconified(true);
        Screens.idle();
        assertEquals(List.of("APK Extractor", "Calculator", "Notes"), rows(activity));
        assertTrue(activity.findViewById(R.id.appsUserSys).isShown());
        row(activity, 1).performClick();
        assertEquals("Export (1)", ((TextView) activity.findViewById(R.id.apk_btn_export)).getText().toString());
    }

    @Test
    public void rowTapCheckboxAndSelectAllCountInTheExportButton() {
        MainActivity activity = Screens.start();
        TextView export = activity.findViewById(R.id.apk_btn_export);

        // A row tap selects it, checking a row's checkbox selects too, and a second tap on the
        // same row deselects; the button shows the count in brackets.
        row(activity, 1).performClick();
        assertEquals("Export (1)", export.getText().toString());
        ((CheckBox) row(activity, 2).findViewById(R.id.appCheckbox)).setChecked(true);
        assertEquals("Export (2)", export.getText().toString());
        row(activity, 1).performClick();
        assertEquals("Export (1)", export.getText().toString());

        activity.findViewById(R.id.apk_btn_select_all).performClick();
        assertEquals("Export (3)", export.getText().toString());
        assertTrue(((CheckBox) row(activity, 0).findViewById(R.id.appCheckbox)).isChecked());
    }

    @Test
    public void exportCopiesTheSelectedApkAndOffersTheExportedList() throws Exception {
        grantStorage();
        MainActivity activity = Screens.start();

        row(activity, 1).performClick();
        activity.findViewById(R.id.apk_btn_export).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitForCopy(activity);

        // The copy is named label.version.apk in the export folder.
        File copy = new File(ExportPaths.exportPath, "Calculator.2.0.apk");
        assertArrayEquals(calculatorBytes, Files.readAllBytes(copy.toPath()));
        assertEquals(activity.getString(R.string.apk_exported), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once the copy is done a button to the exported list appears; tapping it shows the
        // exported screen with the export path.
        View goToExported = activity.findViewById(R.id.go_to_exported_btn);
        assertTrue(goToExported.isShown());
        goToExported.performClick();
        Screens.idle();
        assertEquals(ExportPaths.exportPath, text(activity.findViewById(R.id.FragmentContainer), R.id.exported_files_path));
    }

    @Test
    public void exportStartedJustBeforeTheScreenIsRecreatedStillCopiesTheApk() throws Exception {
        grantStorage();
        MainActivity activity = Screens.start();
        ApkListFragment list = list(activity);

        // A blocking task is queued on the serial executor before the tap, so the export task
        // cannot run until the screen has been recreated and the latch released.
        CountDownLatch recreated = Screens.holdTasks();
        row(activity, 1).performClick();
        activity.findViewById(R.id.apk_btn_export).performClick();
        Screens.controller.recreate();
        recreated.countDown();
        // The fragment captured before the recreate is the one whose copyTask the tap started; its
        // copy must still be written.
        Screens.waitFor(() -> list.copyTask.getStatus() == AsyncTask.Status.FINISHED);

        File copy = new File(ExportPaths.exportPath, "Calculator.2.0.apk");
        assertArrayEquals(calculatorBytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void exportWithoutTheStoragePermissionAsksForItAndCopiesNothing() {
        MainActivity activity = Screens.start();

        row(activity, 1).performClick();
        activity.findViewById(R.id.apk_btn_export).performClick();
        assertEquals(activity.getString(R.string.permissions_requires_write_storage), ShadowToast.getTextOfLatestToast());
        assertEquals(null, list(activity).copyTask);
        assertFalse(new File(ExportPaths.exportPath, "Calculator.2.0.apk").exists());
    }

    @Test
    public void exportLargerThanTheFreeSpaceShowsTheNoSpaceDialog() throws Exception {
        // The APK claims a gibibyte (1L << 30 bytes) more than the free space, so it cannot fit;
        // sorted, it is row 2 after "APK Extractor" and "Calculator".
        installSparse("Huge", folder.getRoot().getFreeSpace() + (1L << 30));
        grantStorage();
        MainActivity activity = Screens.start();

        row(activity, 2).performClick();
        activity.findViewById(R.id.apk_btn_export).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(activity.getString(R.string.dialog_no_space_txt)));
        assertEquals(null, list(activity).copyTask);
        assertFalse(new File(ExportPaths.exportPath, "Huge.1.apk").exists());
    }

    @Test
    public void cancelStopsTheCopyAndRemovesThePartialFile() throws Exception {
        // 256L << 20 = 268,435,456 bytes keeps the copy running long enough to be cancelled; "Big"
        // sorts to row 1.
        installSparse("Big", 256L << 20);
        grantStorage();
        MainActivity activity = Screens.start();
        File copy = new File(ExportPaths.exportPath, "Big.1.apk");

        row(activity, 1).performClick();
        activity.findViewById(R.id.apk_btn_export).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Cancel only after the copy file exists, so it interrupts a copy in progress rather than
        // one not yet started.
        Screens.waitFor(copy::exists);
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(list(activity).copyTask.isCancelled());
        assertFalse(progress.isShowing());
        // The partial copy is gone as soon as cancel is handled, and still gone once the task has
        // finished, with no success toast.
        assertFalse(copy.exists());
        waitForCopy(activity);
        assertFalse(copy.exists());
        assertNotEquals(activity.getString(R.string.apk_exported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCopiesTheSelectedAppsAndOffersTheCopies() {
        grantStorage();
        MainActivity activity = Screens.start();

        row(activity, 1).performClick();
        row(activity, 2).performClick();
        // Share first copies the selected APKs, Calculator and Notes, into the export folder, then
        // opens a chooser.
        activity.findViewById(R.id.apk_btn_share).performClick();
        waitForCopy(activity);

        assertTrue(new File(ExportPaths.exportPath, "Notes.1.4.apk").isFile());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("application/vnd.android.package-archive", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // URIs follow list order: the first is Calculator's copy under the APKExtractor folder.
        assertTrue(uris.get(0).getPath().endsWith("/APKExtractor/Calculator.2.0.apk"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pullToRefreshShowsAnAppInstalledMeanwhile() throws Exception {
        MainActivity activity = Screens.start();
        install("Maps", "3.1", 100, false);

        SwipeRefreshLayout refresh = activity.findViewById(R.id.apkListRefresh);
        // The listener is a private field of SwipeRefreshLayout, read by reflection to call
        // onRefresh as a pull would; getDeclaredField throws if the field name differs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Maps was installed after the screen loaded, so it only shows after the refresh, sorted
        // between Calculator and Notes.
        assertEquals(List.of("APK Extractor", "Calculator", "Maps", "Notes"), rows(activity));
        assertFalse(refresh.isRefreshing());
    }
}
