package ovh.oft.apkextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ovh.oft.apkextractor.stubs.StandInServer;

/** Our apps, contact and share this app, against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .edit().putString("server_url", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        Glide.tearDown();
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static RecyclerView ourApps(MainActivity activity) {
        Screens.tapDrawer(activity, R.string.our_apps_title);
        RecyclerView list = activity.findViewById(R.id.ourAppsRV);
        Screens.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void ourAppsShowsTheServersAppsInEnglishWithTheirIcons() {
        RecyclerView list = ourApps(Screens.start());

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("APK Extractor", ((TextView) list.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        assertEquals("Flashlight", ((TextView) list.getChildAt(1).findViewById(R.id.appName)).getText().toString());
        ImageView icon = list.getChildAt(1).findViewById(R.id.appIcon);
        Screens.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tappingAnAppPingsAndStartsItOrOpensItsStorePage() {
        MainActivity activity = Screens.start();
        RecyclerView list = ourApps(activity);

        list.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=ovh.oft.flashlight", store.getDataString());
        Screens.waitFor(() -> server.pings.contains("our-apps > ovh.oft.flashlight"));

        list.getChildAt(0).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void ourAppsContactAndShareThisAppGoOnWhileThePingIsUnanswered() throws Exception {
        MainActivity activity = Screens.start();
        // This server takes each connection and answers nothing until it is closed, at the latest in 8 s.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE)
                .edit().putString("server_url", "http://127.0.0.1:" + silent.getLocalPort()).commit();
        new Thread(() -> {
            try {
                Thread.sleep(8000);
                silent.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();

        long start = System.currentTimeMillis();
        Screens.tapDrawer(activity, R.string.our_apps_title);
        Screens.tapDrawer(activity, R.string.contact);
        Screens.tapDrawer(activity, R.string.share_this_app);
        assertTrue(System.currentTimeMillis() - start < 5000);
        silent.close();
        TextView status = activity.findViewById(R.id.contactSendPB);
        Screens.waitFor(() -> status.getText().toString().equals(activity.getString(R.string.no_internet_message)));
    }

    @Test
    public void ideaButtonOpensContact() {
        MainActivity activity = Screens.start();
        ourApps(activity);

        activity.findViewById(R.id.idea_btn).performClick();
        Screens.idle();
        assertTrue(activity.findViewById(R.id.contact_send).isShown());
    }

    @Test
    public void ourAppsShowsNoInternetWhenOfflineOrWhenThePingFails() {
        MainActivity activity = Screens.start();
        String noInternet = activity.getString(R.string.no_internet_message);
        server.stop();
        Screens.tapDrawer(activity, R.string.our_apps_title);
        Screens.waitFor(() -> Screens.shows(activity.findViewById(R.id.FragmentContainer), noInternet));
        assertNull(activity.findViewById(R.id.ourAppsRV));

        goOffline();
        Screens.tapDrawer(activity, R.string.apk_list);
        Screens.tapDrawer(activity, R.string.our_apps_title);
        assertNull(activity.findViewById(R.id.ourAppsRV));
        assertTrue(Screens.shows(activity.findViewById(R.id.FragmentContainer), noInternet));
    }

    private static String send(MainActivity activity, String name, String mail, String message) {
        ((EditText) activity.findViewById(R.id.contact_name)).setText(name);
        ((EditText) activity.findViewById(R.id.contact_mail)).setText(mail);
        ((EditText) activity.findViewById(R.id.contact_message)).setText(message);
        activity.findViewById(R.id.contact_send).performClick();
        Screens.idle();
        TextView status = activity.findViewById(R.id.contactSendPB);
        return status.isShown() ? status.getText().toString() : null;
    }

    @Test
    public void contactChecksEachFieldAndSendsNothingWhenOneIsWrong() {
        MainActivity activity = Screens.start();
        Screens.tapDrawer(activity, R.string.contact);

        assertEquals(activity.getString(R.string.contact_send_name_empty), send(activity, "", "ann@example.org", "Hi"));
        assertEquals(activity.getString(R.string.contact_send_mail_format), send(activity, "Ann", "ann@", "Hi"));
        assertEquals(activity.getString(R.string.contact_send_mail_format), send(activity, "Ann", "", "Hi"));
        assertEquals(activity.getString(R.string.contact_send_message_empty), send(activity, "Ann", "ann@example.org", ""));
        assertTrue(server.messages.isEmpty());
    }

    @Test
    public void contactSendsAGoodFormShowsSuccessAndClearsTheFields() {
        MainActivity activity = Screens.start();
        Screens.tapDrawer(activity, R.string.contact);

        assertNull(send(activity, "Ann", "ann@example.org", "Hello there"));
        TextView success = activity.findViewById(R.id.contactSentSuccess);
        Screens.waitFor(success::isShown);
        assertEquals(activity.getString(R.string.contact_send_success), success.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.contact_message)).getText().toString());
        Map<String, String> received = server.messages.get(0);
        assertEquals("Ann", received.get("name"));
        assertEquals("ann@example.org", received.get("mail"));
        assertEquals("Hello there", received.get("message"));
    }

    @Test
    public void contactShowsTheProblemWhenTheServerDoesNotAnswerOk() {
        MainActivity activity = Screens.start();
        Screens.tapDrawer(activity, R.string.contact);
        server.stop();

        send(activity, "Ann", "ann@example.org", "Hello there");
        TextView status = activity.findViewById(R.id.contactSendPB);
        String problem = activity.getString(R.string.contact_send_problem);
        Screens.waitFor(() -> status.getText().toString().equals(problem));
        assertEquals("Ann", ((EditText) activity.findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void contactSentJustBeforeTheScreenIsRecreatedStillGoesOutWithoutACrash() throws Exception {
        MainActivity activity = Screens.start();
        Screens.tapDrawer(activity, R.string.contact);

        CountDownLatch recreated = Screens.holdTasks();
        send(activity, "Ann", "ann@example.org", "Hello there");
        Screens.controller.recreate();
        recreated.countDown();
        // Once this one runs, the send has posted its result.
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        Screens.idle();
        assertEquals(1, server.messages.size());
    }

    @Test
    public void contactOpenedOfflineShowsNoInternet() {
        MainActivity activity = Screens.start();
        goOffline();
        server.stop();
        Screens.tapDrawer(activity, R.string.contact);

        TextView status = activity.findViewById(R.id.contactSendPB);
        assertTrue(status.isShown());
        assertEquals(activity.getString(R.string.no_internet_message), status.getText().toString());
    }

    @Test
    public void shareThisAppPingsAndOffersTheStoreLink() {
        MainActivity activity = Screens.start();
        Screens.tapDrawer(activity, R.string.share_this_app);

        Screens.waitFor(() -> server.pings.contains("share-this-app"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=ovh.oft.apkextractor"));
    }
}
