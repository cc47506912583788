package com.hihonor.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's progress bar, which no registry serves: only the members this program
 * calls. A plain ProgressBar.
 */
public class HwProgressBar extends android.widget.ProgressBar {
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
