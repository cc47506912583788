package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's text field, which no registry serves: only the members this program
 * calls. A plain EditText.
 */
public class HwEditText extends android.widget.EditText {
    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
