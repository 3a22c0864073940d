/*
 * Toggles whether user apps are shown. Each click flips showUserApps and restyles its label and
 * icons to match. It then clears the selection, re-filters and redraws the list, and updates the
 * bottom bar.
 */
package ovh.oft.apkextractor;

import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

class PrimaryToggleClickListener implements View.OnClickListener {

    private final ApkListFragment fragment;

    PrimaryToggleClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // The on state uses bold accent-coloured text with the check icon. The off state uses
        // normal font-coloured text with the outline icon, so exactly one of the two icons is
        // visible.
        if (this.fragment.showUserApps) {
            this.fragment.showUserApps = false;
            this.fragment.userAppsText.setTypeface(null, Typeface.NORMAL);
            this.fragment.userAppsText.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.colorFont));
            this.fragment.userAppsCheckIcon.setVisibility(View.GONE);
            this.fragment.userAppsOutlineIcon.setVisibility(View.VISIBLE);
        } else {
            this.fragment.showUserApps = true;
            this.fragment.userAppsText.setTypeface(null, Typeface.BOLD);
            this.fragment.userAppsText.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.colorAccent));
            this.fragment.userAppsCheckIcon.setVisibility(View.VISIBLE);
            this.fragment.userAppsOutlineIcon.setVisibility(View.GONE);
        }

        // Runs after the flag changes, so filterApps sees the new value; the bottom bar is updated
        // last.
        this.fragment.deselectAllApps();
        this.fragment.filterApps();
        this.fragment.updateAppsList();
        this.fragment.updateBottomBar();
    }
}
