package ovh.oft.apkextractor.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ColumnCalculator {
    /**
     * size is the item width in dp; for example, 1080 px at density 3 with size 120 gives 3
     * columns.
     */
    public int calculateColumns(Context context, int size) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen width in dp divided by the item width, never less than one column
        int columns = (int) (displayMetrics.widthPixels / displayMetrics.density / size);
        if (columns == 0) {
            columns = 1;
        }

        return columns;
    }
}
