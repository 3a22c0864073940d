/*
 * Gives the fixed export folder under the external storage root, computed once when the class
 * loads.
 */
package ovh.oft.apkextractor;

import android.os.Environment;

public class ExportPaths {
    /**
     * Ends with a slash because callers add file names straight onto it.
     */
    public static final String exportPath = Environment.getExternalStorageDirectory().getPath() + "/APKExtractor/";
}
