/*
 * Robolectric tests for the exported-files screen, opened from the drawer. openWith starts the app
 * through Screens, which empties the export folder, then writes the named files there, 1024 bytes
 * for the first, 2048 for the second and so on, and opens the screen. Tests read rows from the
 * grid's adapter and check both what the screen shows and which files remain on disk.
 */
package ovh.oft.apkextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The exported list: listing, selection, share, delete, copy path and the empty popup. */
@RunWith(RobolectricTestRunner.class)
public class ExportedListTest {
    /** Starts the app, puts the files (of 1024 bytes times their place) in the export folder, opens the list. */
    private static MainActivity openWith(String... names) throws Exception {
        MainActivity activity = Screens.start();
        new File(ExportPaths.exportPath).mkdirs();
        for (int i = 0; i < names.length; i++) {
            Files.write(new File(ExportPaths.exportPath, names[i]).toPath(), new byte[1024 * (i + 1)]);
        }
        // The files are written before the drawer tap, so they are in the listing the screen shows
        // when it opens.
        Screens.tapDrawer(activity, R.string.apk_exported_list);
        return activity;
    }

    private static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.apkExportedListGV);
    }

    private static View row(MainActivity activity, int position) {
        // A fresh view for the item, whether or not it is laid out on screen.
        return grid(activity).getAdapter().getView(position, null, grid(activity));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String shareText(MainActivity activity) {
        return text(activity.findViewById(R.id.FragmentContainer), R.id.exported_btn_share);
    }

    @Test
    public void listsOnlyTheApkFilesWithNameDateSizeAndThePath() throws Exception {
        MainActivity activity = openWith("b.apk", "notes.txt", "a.apk");

        // notes.txt is left out: only the two .apk files are listed, and a.apk comes first though
        // written last.
        assertEquals(2, grid(activity).getAdapter().getCount());
        View first = row(activity, 0);
        assertEquals("a.apk", text(first, R.id.fileName));
        // a.apk is the third file written, 3072 bytes, which is 3.0 units of 1024, shown as "3.0
        // Ko".
        assertEquals("3.0 Ko", text(first, R.id.fileSize));
        File a = new File(ExportPaths.exportPath, "a.apk");
        // The date uses the default locale's date format on the file's modification time.
        assertEquals(DateFormat.getDateInstance().format(new Date(a.lastModified())), text(first, R.id.fileLastModifiedDate));
        assertEquals("b.apk", text(row(activity, 1), R.id.fileName));
        assertEquals(ExportPaths.exportPath, text(activity.findViewById(R.id.FragmentContainer), R.id.exported_files_path));
    }

    @Test
    public void rowTapCheckboxAndSelectAllCountOnTheShareButtonAboveOne() throws Exception {
        MainActivity activity = openWith("a.apk", "b.apk", "c.apk");
        CheckBox all = activity.findViewById(R.id.exported_btn_select_all);

        row(activity, 0).performClick();
        // With one file selected the label carries no count; the count appears from two on.
        assertEquals("Share", shareText(activity));
        ((CheckBox) row(activity, 1).findViewById(R.id.fileCheckbox)).setChecked(true);
        assertEquals("Share (2)", shareText(activity));
        // Select all stays unchecked while only some files are selected.
        assertFalse(all.isChecked());

        all.performClick();
        assertEquals("Share (3)", shareText(activity));
        assertTrue(((CheckBox) row(activity, 2).findViewById(R.id.fileCheckbox)).isChecked());
        // A second click on select all clears every selection, bringing the label back to plain
        // "Share".
        all.performClick();
        assertEquals("Share", shareText(activity));
    }

    @Test
    public void shareOffersTheSelectedFilesAndNothingWithoutSelection() throws Exception {
        MainActivity activity = openWith("a.apk", "b.apk");
        View share = activity.findViewById(R.id.exported_btn_share);
        // Clears activities started while opening, so the null check below sees only what the
        // first share tap started.
        shadowOf(activity).clearNextStartedActivities();

        share.performClick();
        // With nothing selected, share starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, 1).performClick();
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // Only the selected row, b.apk, is sent, as a content URI under the export folder.
        assertTrue(uris.get(0).getPath().endsWith("/APKExtractor/b.apk"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static void delete(MainActivity activity, int button) {
        activity.findViewById(R.id.exported_btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every delete goes through this confirmation; the given button then answers it, and idle
        // lets the result reach the screen.
        assertEquals(activity.getString(R.string.confirmation_delete_file),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    @Test
    public void deleteAsksThenDeletesExactlyTheSelectedFilesAndShowsThePopupWhenNoneIsLeft() throws Exception {
        MainActivity activity = openWith("a.apk", "b.apk", "c.apk");

        row(activity, 0).performClick();
        row(activity, 2).performClick();
        // Cancelling deletes nothing: all three files remain.
        delete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, new File(ExportPaths.exportPath).list().length);

        // Confirming removes exactly a.apk and c.apk, the two selected rows, and the grid is
        // reloaded to the one file left.
        delete(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("b.apk"), List.of(new File(ExportPaths.exportPath).list()));
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals("b.apk", text(row(activity, 0), R.id.fileName));
        assertEquals(activity.getString(R.string.files_deleted), ShadowToast.getTextOfLatestToast());

        row(activity, 0).performClick();
        delete(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new File(ExportPaths.exportPath).list().length);
        // With the folder empty the screen shows the no-files popup message.
        assertEquals(activity.getString(R.string.apk_exported_no_files), text(activity.findViewById(R.id.FragmentContainer), R.id.popup_info_message));
    }

    @Test
    public void tapOnThePathCopiesItToTheClipboard() throws Exception {
        MainActivity activity = openWith("a.apk");

        activity.findViewById(R.id.exported_files_path).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ExportPaths.exportPath, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.apk_exported_path_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFolderShowsThePopupWhoseButtonOpensTheApkList() throws Exception {
        MainActivity activity = Screens.start();
        // delete only removes an empty directory; start() has just emptied the export folder, so
        // this removes the folder itself.
        new File(ExportPaths.exportPath).delete();
        Screens.tapDrawer(activity, R.string.apk_exported_list);

        View container = activity.findViewById(R.id.FragmentContainer);
        assertEquals(activity.getString(R.string.apk_exported_no_files), text(container, R.id.popup_info_message));
        TextView button = activity.findViewById(R.id.popup_info_btn);
        assertTrue(button.isShown());
        assertEquals(activity.getString(R.string.apk_exported_go_to_list), button.getText().toString());
        // The popup's button leads back to the APK list grid.
        button.performClick();
        Screens.idle();
        assertTrue(activity.findViewById(R.id.apklistGV).isShown());
    }
}
