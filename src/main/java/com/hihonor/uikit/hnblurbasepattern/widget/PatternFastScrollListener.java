package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * Forwards fast scroll changes of a ScrollView or an AbsListView to HnPatternHelper.
 */
public final class PatternFastScrollListener implements HwScrollbarView.OnFastScrollListener {
    /**
     * The view group is a ScrollView
     */
    public static final int MODE_SCROLL_VIEW = 0;

    /**
     * The view group is an AbsListView, also used for any other value
     */
    public static final int MODE_ABS_LIST_VIEW = 1;

    public final int mode;

    public final ViewGroup viewGroup;

    /**
     * The caller must pair viewGroup with the matching mode constant, since the constructor does
     * not check the view type.
     */
    public PatternFastScrollListener(ViewGroup viewGroup, int mode){
        this.mode = mode;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onFastScrollChanged(int scrollYInEabled, int scrollYInDisabled, float percent) {
        // The cast depends on mode matching the view type; a ScrollView passed with an unknown
        // mode takes the default branch and the AbsListView cast throws ClassCastException.
        switch (mode) {
            case MODE_SCROLL_VIEW:
                HnPatternHelper.onScrollViewFastScrollChanged((ScrollView) viewGroup, scrollYInEabled, scrollYInDisabled, percent);
                break;
            case MODE_ABS_LIST_VIEW:
            default:
                HnPatternHelper.onListViewFastScrollChanged((AbsListView) viewGroup, scrollYInEabled, scrollYInDisabled, percent);
                break;
        }
    }
}
