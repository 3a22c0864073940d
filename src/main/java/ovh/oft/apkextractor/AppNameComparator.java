/*
 * Orders PackageInfo entries by their visible app label using the fragment's package manager, so
 * the fragment must be attached. Labels compare as case-sensitive strings, so "Zoom" sorts before
 * "apple".
 */
package ovh.oft.apkextractor;

import android.content.pm.PackageInfo;

import java.util.Comparator;

class AppNameComparator implements Comparator<PackageInfo> {
    final ApkListFragment apkListFragment;

    AppNameComparator(ApkListFragment f) {
        this.apkListFragment = f;
    }

    @Override
    public int compare(PackageInfo a, PackageInfo b) {
        return a.applicationInfo.loadLabel(apkListFragment.getContext().getPackageManager()).toString().compareTo(b.applicationInfo.loadLabel(apkListFragment.getContext().getPackageManager()).toString());
    }
}
