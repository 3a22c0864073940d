/*
 * Hosts every screen in one fragment container beneath a toolbar and a navigation drawer. Each
 * show method replaces the container with a new fragment and pushes the change onto the back
 * stack, and drawer picks route to those methods or to sharing, ad removal and settings. It also
 * handles the storage permission: requests use code 786, and apps queued through setPendingApps
 * are copied by ApkListFragment's CopyApkTask once that permission is granted. The BillingManager
 * listens for preference changes only between onResume and onPause.
 */
package ovh.oft.apkextractor;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;

import ovh.oft.apkextractor.util.ApiClient;
import ovh.oft.apkextractor.util.BillingManager;
import ovh.oft.apkextractor.util.ConnectivityChecker;
import ovh.oft.apkextractor.util.ShareHelper;

public class MainActivity extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener, ApkListFragment.FragmentInteractionListener,
		ApkExportedFragment.ExportedListener, OurAppsFragment.OnFragmentInteractionListener,
		ContactFragment.ContactInteractionListener {
	private Toolbar toolbar;
	/**
	 * Holds the most recent APK list fragment, replaced on every showApkList, so a permission
	 * result can start a copy on the fragment now shown.
	 */
	private ApkListFragment apkListFragment;
	private ApkExportedFragment apkExportedFragment;
	private BillingManager adsManager;
	/**
	 * Together with pendingShare, this holds a copy request that waits for the storage permission;
	 * both are reset once the copy starts.
	 */
	private ArrayList<HashMap<String, String>> pendingApps;
	private boolean pendingShare;

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.menu_apk_list) {
			showApkList();
		} else if (id == R.id.menu_apk_exported_list) {
			showApkExportedList();
		} else if (id == R.id.menu_our_apps) {
			showOurApps();
		} else if (id == R.id.menu_share_this_app) {
			// The share ping goes out, in the background, only when connected. The share sheet
			// opens regardless.
			if ((new ConnectivityChecker(this)).isConnected()) {
				(new ApiClient(this)).sendPingAsync("share-this-app");
			}

			(new ShareHelper()).shareApp(this);
		} else if (id == R.id.menu_remove_ads) {
			removeAds();
		} else if (id == R.id.menu_contact) {
			showContact();
		} else if (id == R.id.settings) {
			showSettings();
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Creates the BillingManager if none exists yet, then starts the ad-removal flow; both the
	 * drawer and the settings screen call this.
	 */
	void removeAds() {
		if (adsManager == null) {
			adsManager = new BillingManager(this);
		}
		adsManager.onAdRemovalClick();
	}

	/**
	 * A new fragment each time, so the exported list is read from disk again; ApkExportedFragment
	 * also calls this when its list becomes empty.
	 */
	public void showApkExportedList() {
		apkExportedFragment = new ApkExportedFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.FragmentContainer, apkExportedFragment)
				.addToBackStack(null)
				.commit();
	}

	public void showApkList() {
		apkListFragment = new ApkListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.FragmentContainer, apkListFragment)
				.addToBackStack(null)
				.commit();
	}

	public void showContact() {
		ContactFragment contactFragment = new ContactFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.FragmentContainer, contactFragment)
				.addToBackStack(null)
				.commit();
	}

	public void showOurApps() {
		OurAppsFragment appsFragment = new OurAppsFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.FragmentContainer, appsFragment)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes priority over going back a screen.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			// Every screen, the first APK list too, goes on the support back stack: back returns to
			// the previous screen, and closes the app from the first one.
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The open ping is sent only when connected, before the layout is set.
		if ((new ConnectivityChecker(getApplicationContext())).isConnected()) {
			(new ApiClient(getApplicationContext())).sendPingAsync("open");
		}

		setContentView(R.layout.activity_main);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// syncState runs after the listener is added so the toolbar icon matches the drawer's
		// current state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		adsManager = new BillingManager(this);

		// Both branches show the APK list; a request only prompts the user or shows a rationale,
		// and its result arrives later in onRequestPermissionsResult.
		if (hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			showApkList();
		} else {
			requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			showApkList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Unregistering in onPause pairs with registering in onResume, so preference updates reach the
	 * BillingManager only while the activity is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(adsManager != null) {
			adsManager.unregisterPreferenceListener(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		// 786 is the request code that getPermissionInfo assigns to the storage permission.
		switch(requestCode) {
			case 786:
				// A copy resumes only when the first result is granted, an APK list fragment
				// exists and at least one app is pending. For example, two apps queued for sharing
				// and then granted start CopyApkTask(apps, true), and the fields are reset. A
				// denial leaves the queue stored.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && apkListFragment != null) {
					if (pendingApps != null && pendingApps.size() > 0) {
						// The qualified new creates the inner task bound to that fragment
						// instance.
						apkListFragment.new CopyApkTask(pendingApps, pendingShare).execute();
						pendingApps = null;
						pendingShare = false;
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adsManager != null) {
			adsManager.registerPreferenceListener(this);
		}
	}

	public void showSettings() {
		SettingsFragment settings = new SettingsFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.FragmentContainer, settings)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Stores the apps to copy once the permission is granted. The share flag is passed on to
	 * CopyApkTask.
	 */
	public void setPendingApps(ArrayList<HashMap<String, String>> apps, boolean share) {
		pendingApps = apps;
		pendingShare = share;
	}

	/**
	 * Only the storage permission is described; any other name yields an empty map, so
	 * requestPermission would fail when it parses the missing constant.
	 */
	public HashMap<String, String> getPermissionInfo(String perm) {
		HashMap<String, String> info = new HashMap<String, String>();

		switch(perm) {
			case Manifest.permission.WRITE_EXTERNAL_STORAGE:
				info.put("constant", String.valueOf(786));
				info.put("ref", Manifest.permission.WRITE_EXTERNAL_STORAGE);
				info.put("name", getString(R.string.permission_write_external_storage_name));
				info.put("description", getString(R.string.permission_write_external_storage_desc));
				break;
		}

		return info;
	}

	public boolean hasPermission(Context context, String perm) {
		return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Does nothing once the permission is granted. If the system asks for a rationale, a dialog
	 * explains it first and its OK button goes to RequestPermissionClickListener; otherwise the
	 * request goes out directly with the mapped code.
	 */
	public void requestPermission(MainActivity activity, String perm) {
		HashMap<String, String> info = getPermissionInfo(perm);
		if (!hasPermission(activity, perm)) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				String permissionRequiredList = getString(R.string.permissions_required_list);
				// The message is the required-permissions text, a space, and the localized
				// permission name.
				String msg = permissionRequiredList + " " + info.get("name");
				DialogInterface.OnClickListener req = new RequestPermissionClickListener(this, perm, info);
				showRationaleDialog(msg, req);
			} else {
				ActivityCompat.requestPermissions(activity, new String[] {perm}, Integer.parseInt(info.get("constant")));
			}
		}
	}

	/**
	 * Cancel has a null listener, so it only closes the dialog and no request is made.
	 */
	private void showRationaleDialog(String msg, DialogInterface.OnClickListener req) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(msg);
		alert.setPositiveButton(getString(R.string.ok), req);
		alert.setNegativeButton(getString(R.string.cancel), null);
		alert.create().show();
	}
}
