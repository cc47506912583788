package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the platform SDK's grid view; a plain GridView, which no registry serves: only the members this program calls.
 */
public class HwGridView extends android.widget.GridView {
    public HwGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
