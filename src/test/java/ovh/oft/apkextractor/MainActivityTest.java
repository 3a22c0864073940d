/*
 * Robolectric tests of what MainActivity does on start: the APK list holds only the app itself,
 * the app pings its server, and the storage permission request waits behind a rationale dialog
 * when the system asks for one.
 */
package ovh.oft.apkextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheAppItselfInTheApkList() {
        MainActivity activity = Screens.start();

        GridView grid = activity.findViewById(R.id.apklistGV);
        // No other package is installed here, so the only row is the app under test, labelled with
        // app_name.
        assertEquals(1, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.appName);
        assertEquals(activity.getString(R.string.app_name), name.getText().toString());
        // Start sends an "open" ping to the server whose URL Screens stored in the preferences;
        // waitFor keeps pumping the looper until it arrives.
        Screens.waitFor(() -> Screens.server.pings.contains("open"));
    }

    @Test
    public void startAsksForTheStoragePermissionWithTheRationaleWhenTheSystemWantsOne() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = Screens.start();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith(activity.getString(R.string.permission_write_external_storage_name)));
        // Nothing is requested while the rationale dialog is open; the request follows its
        // positive button, with code 786.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(786, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
