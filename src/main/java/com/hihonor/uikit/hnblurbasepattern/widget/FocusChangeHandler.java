/*
 * A focus listener for an HnBlurTopPattern's search view: gaining focus runs the pattern's show
 * animation and losing it runs the hide animation. If the search view is not attached to a window
 * yet, the dispatch is posted to it through FocusRunnable and runs later.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

public class FocusChangeHandler implements View.OnFocusChangeListener {
    private final HnBlurTopPattern blurTopPattern;

    public FocusChangeHandler(HnBlurTopPattern blurTopPattern) {
        this.blurTopPattern = blurTopPattern;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (blurTopPattern.searchView.isAttachedToWindow()) {
            dispatchFocus(hasFocus);
        } else {
            blurTopPattern.searchView.post(new FocusRunnable(this, hasFocus));
        }
    }

    void dispatchFocus(boolean hasFocus) {
        // Nothing happens unless the ceiling animation is enabled on the pattern.
        if (!blurTopPattern.searchCeilingAnim) {
            return;
        }
        if (hasFocus) {
            blurTopPattern.showSearchView();
        } else {
            blurTopPattern.hideSearchView();
        }
    }
}
