/*
 * Opens the contact screen when the bound view is clicked, by asking the host fragment's activity,
 * as MainActivity, to show it. Any exception, such as one from a fragment that has no activity, is
 * logged instead of thrown.
 */
package ovh.oft.apkextractor;

import android.view.View;

import ovh.oft.apkextractor.util.ErrorLogger;

class ActivityActionClickListener implements View.OnClickListener {

    final OurAppsFragment host;

    ActivityActionClickListener(OurAppsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        try {
            ((MainActivity)host.getActivity()).showContact();
        } catch (Exception e) {
            new ErrorLogger().logMessage("Contact onCreateView onClick Exception : "+e.getMessage());
            new ErrorLogger().logException(e);
        }
    }
}
