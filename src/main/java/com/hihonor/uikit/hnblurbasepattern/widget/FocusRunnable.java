/*
 * A runnable that carries one captured focus state and passes it to
 * FocusChangeHandler.dispatchFocus when the search view's queue runs it.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public class FocusRunnable implements Runnable {
    private final FocusChangeHandler focusChangeHandler;
    private final boolean hasFocus;

    public FocusRunnable(FocusChangeHandler focusChangeHandler, boolean hasFocus) {
        this.focusChangeHandler = focusChangeHandler;
        this.hasFocus = hasFocus;
    }

    @Override
    public void run() {
        focusChangeHandler.dispatchFocus(hasFocus);
    }
}
