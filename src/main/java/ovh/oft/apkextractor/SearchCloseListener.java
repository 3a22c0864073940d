package ovh.oft.apkextractor;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {

    private final ApkListFragment fragment;
    private final LinearLayout layout;

    SearchCloseListener(ApkListFragment fragment, LinearLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public boolean onClose() {
        // Shows the layout again, since a search hides it, then re-filters with the search closed
        // and rebuilds the list, as filterApps replaces the list the adapter holds.
        layout.setVisibility(View.VISIBLE);
        this.fragment.filterApps();
        this.fragment.updateAppsList();
        // Returning false leaves the SearchView's own close handling in place.
        return false;
    }
}
