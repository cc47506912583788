package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 * Stand-in for the UI kit's mask layer of the blur pattern, which no registry serves: only the
 * members this program calls.
 */
public class HnBlurMaskContainer extends FrameLayout {
    public HnBlurMaskContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
