/*
 * Forwards a click on a row of the other-apps list to the adapter's OnAppClickListener, passing
 * the app map that was bound when the row was last shown.
 */
package ovh.oft.apkextractor.adapter;

import android.view.View;

import java.util.HashMap;

class OurAppClickListener implements View.OnClickListener {

    final OurAppsAdapter.OurAppViewHolder holder;
    final OurAppsAdapter.OnAppClickListener listener;
    final HashMap app;

    OurAppClickListener(OurAppsAdapter.OurAppViewHolder holder, OurAppsAdapter.OnAppClickListener listener, HashMap app) {
        this.holder = holder;
        this.listener = listener;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        listener.onAppClicked(app);
    }
}
