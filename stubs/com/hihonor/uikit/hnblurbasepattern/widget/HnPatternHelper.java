/*
 * Static helpers on views and system metrics. Each one reads or acts only on the view or context
 * it is passed, and the class keeps no state of its own.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

/*
 * Stand-in for the UI kit's pattern helper, which no registry serves: only the members this program
 * calls.
 */
public final class HnPatternHelper {
    public static void printDebugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    public static int getScreenRotate(Context context) {
        WindowManager manager = context.getSystemService(WindowManager.class);
        return manager == null ? 0 : manager.getDefaultDisplay().getRotation();
    }

    public static boolean checkPaddingChanged(View view, int left, int top, int right, int bottom) {
        return view.getPaddingLeft() != left || view.getPaddingTop() != top
                || view.getPaddingRight() != right || view.getPaddingBottom() != bottom;
    }

    public static void saveViewOriginPadding(View view) {
    }

    public static void adjustScrollableViewPosition(View view, int delta) {
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(delta);
        } else if (view != null) {
            view.scrollBy(0, delta);
        }
    }

    public static void bindListView(View listView, HnBlurBasePattern pattern) {
        if (listView != null && pattern != null) {
            pattern.setScrollableView(listView);
        }
    }
}
