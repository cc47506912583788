package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's scroll view, which no registry serves: only the members this program
 * calls. A plain ScrollView.
 */
public class HwScrollView extends android.widget.ScrollView {
    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingAreaVisibleToUser(boolean visible) {
    }
}
