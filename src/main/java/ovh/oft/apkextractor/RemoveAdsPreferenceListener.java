/*
 * Starts the ad-removal flow from the settings screen through MainActivity.removeAds. A null
 * activity after detaching is skipped, and returning false reports the click as not handled.
 */
package ovh.oft.apkextractor;

import androidx.preference.Preference;

class RemoveAdsPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    RemoveAdsPreferenceListener(SettingsFragment f) {
        settingsFragment = f;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        MainActivity activity = (MainActivity) settingsFragment.getActivity();

        if(activity != null) {
            activity.removeAds();
        }

        return false;
    }
}
