package com.hihonor.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's spinner, which no registry serves: only the members this program calls.
 * A plain Spinner, whose drop-down is not blurred.
 */
public class HwSpinner extends android.widget.Spinner {
    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropdownBlurEnabled(boolean enabled) {
    }
}
