/*
 * Toggles whether system apps are shown. Each click flips showSystemApps and restyles its label
 * and icons to match. It then clears the selection, re-filters and redraws the list, and updates
 * the bottom bar.
 */
package ovh.oft.apkextractor;

import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;

class SecondaryToggleClickListener implements View.OnClickListener {

    private final ApkListFragment fragment;

    SecondaryToggleClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // The on state uses bold accent-coloured text with the check icon. The off state uses
        // normal font-coloured text with the outline icon, so exactly one of the two icons is
        // visible.
        if (this.fragment.showSystemApps) {
            this.fragment.showSystemApps = false;
            this.fragment.systemAppsText.setTypeface(null, Typeface.NORMAL);
            this.fragment.systemAppsText.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.colorFont));
            this.fragment.systemAppsCheckIcon.setVisibility(View.GONE);
            this.fragment.systemAppsOutlineIcon.setVisibility(View.VISIBLE);
        } else {
            this.fragment.showSystemApps = true;
            this.fragment.systemAppsText.setTypeface(null, Typeface.BOLD);
            this.fragment.systemAppsText.setTextColor(ContextCompat.getColor(this.fragment.getContext(), R.color.colorAccent));
            this.fragment.systemAppsCheckIcon.setVisibility(View.VISIBLE);
            this.fragment.systemAppsOutlineIcon.setVisibility(View.GONE);
        }

        // Runs after the flag changes, so filterApps sees the new value; the bottom bar is updated
        // last.
        this.fragment.deselectAllApps();
        this.fragment.filterApps();
        this.fragment.updateAppsList();
        this.fragment.updateBottomBar();
    }
}
