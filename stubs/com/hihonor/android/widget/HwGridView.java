package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the platform SDK's grid view, which no registry serves: only the members this
 * program calls. A plain GridView.
 */
public class HwGridView extends android.widget.GridView {
    public HwGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
