package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's check box, which no registry serves: only the members this program
 * calls. A plain CheckBox.
 */
public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
