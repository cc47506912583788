package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurTopPatternInterface;

/*
 * Stand-in for the UI kit's top bar container of the blur pattern, which no registry serves: only
 * the members this program calls. It holds the toolbar.
 */
public class HnBlurTopContainer extends FrameLayout {
    public int mCountableBlurState;
    public Drawable mOriginalBackground;

    public HnBlurTopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(com.hihonor.uikit.hnblurbasepattern.R.color.magic_toolbar_bg));
        }
        mOriginalBackground = getBackground();
    }

    public void setTopCornerRadius(float radius) {
    }

    /**
     * The first child that is a top pattern, or null.
     */
    public HnBlurTopPatternInterface getTopPattern() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof HnBlurTopPatternInterface) {
                return (HnBlurTopPatternInterface) getChildAt(i);
            }
        }
        return null;
    }
}
