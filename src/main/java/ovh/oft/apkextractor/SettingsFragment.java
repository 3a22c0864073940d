/*
 * Shows the settings screen from the preferences XML, wiring the removeAds entry to
 * RemoveAdsPreferenceListener and filling the app_version summary from VersionProvider. It listens
 * for shared preference changes only between onResume and onPause, and its change callback does
 * nothing.
 */
package ovh.oft.apkextractor;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ovh.oft.apkextractor.util.ErrorLogger;
import ovh.oft.apkextractor.util.VersionProvider;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Preferences are loaded in onCreate, after super, so the findPreference calls below
            // can find the removeAds and app_version keys; a load failure is logged.
            addPreferencesFromResource(R.xml.preferences);
        } catch (Exception e) {
            new ErrorLogger().logMessage("Settings addPref Exception");
            new ErrorLogger().logException(e);
        }

        (this.findPreference("removeAds")).setOnPreferenceClickListener(new RemoveAdsPreferenceListener(this));

        (this.findPreference("app_version")).setSummary(new VersionProvider().provide(getContext()));
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, the mirror of the registration after super.onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }
}
