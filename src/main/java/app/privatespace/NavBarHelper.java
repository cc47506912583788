package app.privatespace;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.math.BigDecimal;

/**
 * NavBarHelper NavBar
 *
 */
public final class NavBarHelper {

    /**
     * Reference value for the density check in configureColumnLayout. BigDecimal "0.0" compares as
     * zero.
     */
    public static final BigDecimal ZERO = new BigDecimal("0.0");

    public NavBarHelper() {
        // Empty Constructor
    }

    /**
     * Reads the dimension of theme attribute 33620173.
     *
     * @param context context
     * @return the size in pixels, or -1 if it is not set
     */
    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(33620173, value, true);
        int[] attributes = new int[1];
        attributes[0] = 33620173;

        // The attribute is read again from the style that the theme attribute resolved to, not
        // from the theme itself.
        TypedArray typedArray = context.obtainStyledAttributes(value.resourceId, attributes);
        int size = typedArray.getDimensionPixelSize(0, -1);
        // The TypedArray must be recycled after use. The size has already been copied out.
        typedArray.recycle();
        return size;
    }

    /**
     * Reads the system navigation bar height.
     *
     * @param context context
     * @return navigationBar height
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the name is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * configure column layout view in form layout.
     *
     * @param activity activity
     * @param columnLayout columnLayout
     */
    public static void configureColumnLayout(Activity activity, HwColumnLinearLayout columnLayout) {
        if (activity == null || columnLayout == null) {
            return;
        }

        // Counts how many of width, height and density are non-zero. The layout is configured only
        // when all three are.
        int needChange = 0;
        // This is the width from the window layout params. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // are no pixel widths, so the screen width stands for them.
        int width = activity.getWindow().getAttributes().width;
        if (width < 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
        }
        if (width != 0) {
            needChange++;
        }
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (height != 0) {
            needChange++;
        }

        float density = activity.getResources().getDisplayMetrics().density;
        BigDecimal deltaValue = new BigDecimal(density);
        // Density below 0.000001 counts as zero. A typical density such as 2.75 passes.
        if (!(deltaValue.subtract(ZERO).floatValue() < 0.000001f)) {
            needChange++;
        }

        if (needChange != 3) {
            return;
        }

        // Columns are sized from the window width, the screen height and the density.
        columnLayout.configureColumn(width, height, density);
    }

    /**
     * setEditTextCannotCopied
     *
     * @param editText HwEditText
     */
    public static void disableTextCopy(HwEditText editText) {
        if (editText == null) {
            Logger.logError("CommonSharedUtil", "setEditTextCannotCopied: The editText is null.");
            return;
        }
        // Long-click and selection are both turned off, and a callback refuses every action mode,
        // so no copy menu can appear.
        editText.setLongClickable(false); // disable long-press actions
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so the selection toolbar with copy is
                // never shown.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Empty method
            }
        });
    }
}
