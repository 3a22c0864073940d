/*
 * On swipe-to-refresh, reloads the installed apps, then filters them, redraws the list and updates
 * the bottom bar; loading comes first so the filter works on fresh data.
 */
package ovh.oft.apkextractor;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final ApkListFragment fragment;

    RefreshListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.loadInstalledApps();
        this.fragment.filterApps();
        this.fragment.updateAppsList();
        this.fragment.updateBottomBar();
    }
}
