/*
 * Handles a tap on an app in the OurAppsFragment list: when connected, it sends a background ping
 * tagged with the app's package name, then launches that package through AppLauncher whether or
 * not the ping was sent.
 */
package ovh.oft.apkextractor;

import java.util.HashMap;

import ovh.oft.apkextractor.adapter.OurAppsAdapter;
import ovh.oft.apkextractor.util.ApiClient;
import ovh.oft.apkextractor.util.AppLauncher;
import ovh.oft.apkextractor.util.ConnectivityChecker;

class AppClickHandler implements OurAppsAdapter.OnAppClickListener {
    final OurAppsFragment fragment;

    AppClickHandler(OurAppsFragment f) {
        fragment = f;
    }

    @Override
    public void onAppClicked(HashMap<String, String> map) {
        if ((new ConnectivityChecker(fragment.getContext())).isConnected()) {
            (new ApiClient(fragment.getContext())).sendPingAsync("our-apps > " + map.get("appPackageName"));
        }

        (new AppLauncher()).launch(fragment.getContext(), map.get("appPackageName"));
    }
}
