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
        // Shows the layout again, since a search hides it, and re-filters with the search closed.
        layout.setVisibility(View.VISIBLE);
        this.fragment.filterApps();
        // Returning false leaves the SearchView's own close handling in place.
        return false;
    }
}
