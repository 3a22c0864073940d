package ovh.oft.apkextractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.android.billingclient.api.BillingClient;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import ovh.oft.apkextractor.util.NativeAdLoader;

/** Settings, remove ads behind the billing stand-in, native ads and back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAdsTest {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static SettingsFragment settings(MainActivity activity) {
        Screens.tapDrawer(activity, R.string.settings);
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    private static Bundle npaExtras(MainActivity activity) throws Exception {
        NativeAdLoader loader = new NativeAdLoader(activity, activity.findViewById(R.id.FragmentContainer), "app");
        Method build = NativeAdLoader.class.getDeclaredMethod("buildAdRequest");
        build.setAccessible(true);
        return ((AdRequest) build.invoke(loader)).getNetworkExtrasBundle(AdMobAdapter.class);
    }

    /** The ad shown in that screen's container, or null when the container is hidden or empty. */
    private static String shownAd(MainActivity activity) {
        ViewGroup container = activity.findViewById(R.id.adViewNativeContainer);
        if (!container.isShown() || container.getChildCount() == 0) {
            return null;
        }
        UnifiedNativeAdView ad = (UnifiedNativeAdView) container.getChildAt(0);
        return ((TextView) ad.getHeadlineView()).getText().toString();
    }

    private static String removedKey() {
        return RuntimeEnvironment.getApplication().getString(R.string.pref_remove_ads_key);
    }

    @Test
    public void settingsShowTheVersionAndThePersonalizedAdsSwitchThatTheAdRequestFollows() throws Exception {
        MainActivity activity = Screens.start();
        SettingsFragment settings = settings(activity);

        assertEquals("1.0", settings.findPreference("app_version").getSummary().toString());
        assertNull(npaExtras(activity));
        SwitchPreferenceCompat personalized = (SwitchPreferenceCompat) settings.findPreference("showPersonalizedAds");
        assertTrue(personalized.isChecked());
        personalized.performClick();
        assertFalse(prefs().getBoolean("showPersonalizedAds", true));
        assertEquals("1", npaExtras(activity).getString("npa"));
    }

    @Test
    public void removeAdsStaysUnpaidFromTheDrawerAndFromSettings() {
        MainActivity activity = Screens.start();

        Screens.tapDrawer(activity, R.string.remove_ads);
        Preference removeAds = settings(activity).findPreference("removeAds");
        removeAds.performClick();
        Screens.idle();

        assertFalse(prefs().contains(removedKey()));
        assertFalse(activity.isFinishing());
        Screens.tapDrawer(activity, R.string.apk_list);
        assertEquals("Ad", shownAd(activity));
    }

    @Test
    public void aPurchaseThatSucceedsRemovesTheAdsFromBothLists() throws Exception {
        MainActivity activity = Screens.start();
        new File(ExportPaths.exportPath).mkdirs();
        new File(ExportPaths.exportPath, "a.apk").createNewFile();

        BillingClient.succeedNextPurchaseForTest();
        settings(activity).findPreference("removeAds").performClick();
        Screens.idle();

        assertTrue(prefs().getBoolean(removedKey(), false));
        MainActivity recreated = Screens.controller.get();
        assertNotSame(activity, recreated);
        assertEquals(View.GONE, recreated.findViewById(R.id.adViewNativeContainer).getVisibility());
        Screens.tapDrawer(recreated, R.string.apk_exported_list);
        assertEquals(View.GONE, recreated.findViewById(R.id.adViewNativeContainer).getVisibility());
    }

    @Test
    public void nativeAdsShowOnTheApkListAndTheExportedList() throws Exception {
        MainActivity activity = Screens.start();
        assertEquals("Ad", shownAd(activity));

        new File(ExportPaths.exportPath).mkdirs();
        new File(ExportPaths.exportPath, "a.apk").createNewFile();
        Screens.tapDrawer(activity, R.string.apk_exported_list);
        assertEquals("Ad", shownAd(activity));
    }

    @Test
    public void backClosesTheOpenDrawerThenGoesBackAScreenThenCloses() {
        MainActivity activity = Screens.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        // The drawer slides shut as frames are drawn; draw them.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        Screens.tapDrawer(activity, R.string.contact);
        activity.onBackPressed();
        Screens.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer) instanceof ApkListFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
