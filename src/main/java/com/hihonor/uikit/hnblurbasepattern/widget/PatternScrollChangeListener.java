/*
 * Adapts View scroll-change callbacks to a blur controller. Each change is forwarded with all four
 * coordinates to one of three HnPatternHelper handlers, picked by the mode fixed at construction.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

/**
 * Forwards scroll changes of a view to HnPatternHelper, chosen by mode.
 */
public final class PatternScrollChangeListener implements View.OnScrollChangeListener {

    private static final int MODE_SCROLL_VIEW = 0;

    private static final int MODE_NESTED_SCROLL = 1;

    private static final int MODE_ON_SCROLL_CHANGE = 2;

    /**
     * The mode constants are private, so callers pass the raw ints 0, 1 or 2. Any other value
     * behaves like 2 and reaches onViewScrollChange.
     */
    public final int mode;

    public final HnBlurController blurController;

    public PatternScrollChangeListener(HnBlurController controller, int mode) {
        this.mode = mode;
        this.blurController = controller;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The view that fired the callback is passed through, so one listener can serve several
        // views.
        switch (mode) {
            case MODE_SCROLL_VIEW:
                HnPatternHelper.onScrollViewScrollChange(blurController, view, scrollX, scrollY, oldScrollX, oldScrollY);
                break;
            case MODE_NESTED_SCROLL:
                HnPatternHelper.onNestedScrollChange(blurController, view, scrollX, scrollY, oldScrollX, oldScrollY);
                break;
            case MODE_ON_SCROLL_CHANGE:
            default:
                HnPatternHelper.onViewScrollChange(blurController, view, scrollX, scrollY, oldScrollX, oldScrollY);
                break;
        }

    }
}
