/*
 * Receives the blur pattern's bottom-inset callbacks and applies only the keyboard height, as the
 * bottom margin of one view.
 */
package app.garlarex;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hnblurbasepattern.widget.BottomInsetsHeightCallback;

public final class KeyboardMarginAdjuster implements BottomInsetsHeightCallback {
    public final View view;
    public KeyboardMarginAdjuster(View view) {
        this.view = view;
    }

    @Override
    public void onKeyboardHeightReceived(int keyboardHeight) {
        // The view comes from findViewById and may be null, in which case nothing is adjusted.
        if (this.view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        // Only margin layout params carry bottomMargin; views with other param types are left
        // unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = keyboardHeight;
            // Reassigning the params makes the view lay out again with the new margin.
            this.view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onTotalBottomHeightReceived(int totalBottomHeight) {
    }

    @Override
    public void onNavigationHeightReceived(int navigationHeightReceived) {
    }
}
