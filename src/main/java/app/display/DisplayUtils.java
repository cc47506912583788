/*
 * Works out how many thumbnail columns fit across the activity's display width and how wide each
 * one is, in pixels, and returns them with the gap as an immutable GridMetrics.
 */
package app.display;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes the thumbnail grid from the window width.
 */
public final class DisplayUtils {
    /**
     * Cells of at least 90 dp with 2 dp between them; at least 3 columns.
     */
    public static GridMetrics getGridMetrics(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int spacing = Math.round(2 * metrics.density);
        int minCell = Math.round(90 * metrics.density);
        int width = metrics.widthPixels;
        // n cells fit when n*cell + (n-1)*spacing <= width, which is n*(cell+spacing) <=
        // width+spacing; at density 2 and width 1080 this is 1084/184 = 5 columns, and narrow
        // screens are still forced to 3.
        int numColumns = Math.max(3, (width + spacing) / (minCell + spacing));
        // Splits the width left after the gaps evenly, so with 5 columns (1080-16)/5 = 212; the
        // remainder of the division is left unused.
        int columnWidth = (width - spacing * (numColumns - 1)) / numColumns;
        return new GridMetrics(columnWidth, numColumns, spacing);
    }

    public static final class GridMetrics {
        public final int columnWidth;
        public final int numColumns;
        public final int spacing;

        public GridMetrics(int columnWidth, int numColumns, int spacing) {
            this.columnWidth = columnWidth;
            this.numColumns = numColumns;
            this.spacing = spacing;
        }

        public int getColumnWidth() {
            return columnWidth;
        }

        public int getNumColumns() {
            return numColumns;
        }

        public int getSpacing() {
            return spacing;
        }
    }
}
