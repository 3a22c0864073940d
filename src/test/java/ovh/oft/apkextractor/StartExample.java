package ovh.oft.apkextractor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ovh.oft.apkextractor.stubs.StandInServer;

/**
 * The start example, kept out of the test run (its name matches no test pattern): it does only the
 * host's part, creating MainActivity up to resumed and visible with no permission granted, and
 * prints what the screen shows. It first starts the stand-in server and points the app's
 * "server_url" setting at it. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .edit().putString("server_url", server.url()).commit();
        System.out.println("Stand-in server: " + server.url());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Drawer:");
        ViewGroup drawer = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            System.out.println("  " + ((TextView) drawer.getChildAt(i)).getText());
        }
        System.out.println("APK list:");
        GridView grid = activity.findViewById(R.id.apklistGV);
        ListAdapter rows = grid.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getView(i, null, grid);
            System.out.println("  " + text(row, R.id.appName) + " | " + text(row, R.id.versionName)
                    + " | " + text(row, R.id.appSize));
        }
        TextView export = activity.findViewById(R.id.apk_btn_export);
        System.out.println("Bottom bar: " + export.getText());
        server.stop();
    }

    private static CharSequence text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
