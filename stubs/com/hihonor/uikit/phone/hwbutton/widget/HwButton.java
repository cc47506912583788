package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's button, which no registry serves: only the members this program calls.
 * A plain Button.
 */
public class HwButton extends android.widget.Button {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
