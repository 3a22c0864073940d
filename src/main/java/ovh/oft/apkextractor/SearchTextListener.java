/*
 * Applies the search text to the fragment's list on every text change and on submit. The given
 * layout is hidden while a query is applied.
 */
package ovh.oft.apkextractor;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

class SearchTextListener implements SearchView.OnQueryTextListener {

    private final ApkListFragment fragment;
    private final LinearLayout layout;

    SearchTextListener(ApkListFragment fragment, LinearLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    private void applyQuery(String query) {
        layout.setVisibility(View.GONE);
        this.fragment.applySearchQuery(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        applyQuery(query);
        // Returning false leaves SearchView's default handling in place, here and on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        applyQuery(query);
        return false;
    }
}
