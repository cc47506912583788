package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.graphics.Rect;
import android.view.View;

/*
 * Stand-in for the UI kit's listener of a blurred header layout, which no registry serves: only the
 * members this program calls.
 */
public interface HnBlurHeaderFrameLayoutListener {
    void setScrollbarView(View view);

    void searchViewLayoutChange();

    void aroundPaddingChange(Rect rect);
}
