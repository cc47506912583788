package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's check box; a plain CheckBox, which no registry serves: only the members this program calls.
 */
public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
