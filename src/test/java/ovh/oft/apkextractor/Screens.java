package ovh.oft.apkextractor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import ovh.oft.apkextractor.stubs.StandInServer;

/** Drives MainActivity the way a person would, for the tests. */
final class Screens {
    /** The stand-in server that start() points the app at, unless a test set its own. */
    static StandInServer server;
    /** The last start's controller: its get() is the activity after a recreate. */
    static ActivityController<MainActivity> controller;

    /**
     * Static helpers only.
     */
    private Screens() {
    }

    /**
     * Starts MainActivity. External storage is one existing folder for every test, since ExportPaths
     * keeps the first path it reads; the export folder in it is emptied first. Unless a test set it, the
     * "server_url" setting points at a stand-in server, so that no test reaches the written hosts.
     */
    static MainActivity start() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        // A test that set "server_url" itself keeps its own value.
        if (!prefs.contains("server_url")) {
            try {
                // One server is made once and reused by every later start.
                server = server == null ? new StandInServer(0) : server;
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // commit writes the value before the activity is created and reads it.
            prefs.edit().putString("server_url", server.url()).commit();
        }
        // This path is relative to the working directory, so every test shares the same folder.
        File external = new File("target", "external").getAbsoluteFile();
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        // listFiles is null when the folder doesn't exist yet, and the loop guard covers that.
        File[] exported = new File(ExportPaths.exportPath).listFiles();
        for (int i = 0; exported != null && i < exported.length; i++) {
            exported[i].delete();
        }
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        // Runs everything posted to the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds back the background tasks started after this call (they run one after another) until the
     * returned latch is counted down.
     */
    static CountDownLatch holdTasks() {
        CountDownLatch release = new CountDownLatch(1);
        // This task occupies the serial executor, so tasks queued after it wait. If the latch is
        // never counted down, every later serial task waits forever.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return release;
    }

    /** Taps the drawer item with that title. */
    static void tapDrawer(MainActivity activity, int title) {
        ViewGroup drawer = activity.findViewById(R.id.nav_view);
        String text = activity.getString(title);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // Every drawer child is assumed to be a TextView. Any other child makes the cast
            // throw.
            TextView item = (TextView) drawer.getChildAt(i);
            if (item.getText().toString().equals(text)) {
                item.performClick();
                idle();
                return;
            }
        }
        fail("no drawer item " + text);
    }

    /** Whether a TextView under root shows that text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            // A matching view that is hidden gives false.
            return root.isShown();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void waitFor(BooleanSupplier condition) {
        // Fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A 20 ms pause lets background threads move on between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
