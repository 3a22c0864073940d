/*
 * Handles the cancel button of the copy progress dialog. It cancels the fragment's copy task,
 * dismisses the dialog if it is showing, marks the notification as cancelled and clears
 * notifications, then deletes the APK file the current app was being copied to.
 */
package ovh.oft.apkextractor;

import android.content.DialogInterface;

import androidx.core.app.NotificationCompat;

import java.io.File;

import ovh.oft.apkextractor.util.ErrorLogger;
import ovh.oft.apkextractor.util.FileNameBuilder;

class DialogCancelListener implements DialogInterface.OnClickListener {

    private final ApkListFragment.CopyApkTask task;

    DialogCancelListener(ApkListFragment.CopyApkTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {

        this.task.fragment.copyTask.cancel(true);


        // Each field is null-checked, and any failure here is only logged, so the file removal
        // below still runs.
        try {
            if (this.task.fragment.copyProgressDialog != null && this.task.fragment.copyProgressDialog.isShowing()) {
                this.task.fragment.copyProgressDialog.dismiss();
            }
            if (this.task.fragment.notificationBuilder != null) {
                NotificationCompat.Builder builder = this.task.fragment.notificationBuilder;
                builder.setContentText(this.task.fragment.getResources().getString(R.string.notif_copy_cancelled));
                builder.setProgress(0, 0, false);
            }
            if (this.task.fragment.notificationManager != null) {
                this.task.fragment.notificationManager.cancelAll();
            }

        } catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag CopyAPKTask onClick1 : " + e.getMessage());
            new ErrorLogger().logException(e);
        }

        // Starts empty so the error log can still print a path when building it throws.
        String toPath = "";

        // Remove the partially copied APK file
        try {
            // Builds the target path from currentApp. For appName "My App" and versionName "1.2",
            // the string "My-App.1.2.apk" is sanitized and appended to exportDirectory.
            toPath = this.task.fragment.exportDirectory + new FileNameBuilder().sanitize(this.task.currentApp.get("appName").replace(' ', '-') + "." + task.currentApp.get("versionName") + ".apk");
            new File(toPath).delete();
        } catch (Exception e) {
            new ErrorLogger().logMessage("APKFrag CopyAPKTask onClick2 (" + task.selectedApps.size() + " - " + toPath + "): " + e.getMessage());
            new ErrorLogger().logException(e);
        }
    }
}
