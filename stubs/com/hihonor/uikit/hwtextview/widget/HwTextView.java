package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's text view, which no registry serves: only the members this program
 * calls. A plain TextView.
 */
public class HwTextView extends android.widget.TextView {
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
