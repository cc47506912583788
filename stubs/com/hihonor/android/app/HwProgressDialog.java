package com.hihonor.android.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/*
 * Stand-in for the platform SDK's progress dialog; a plain ProgressDialog with a Cancel button, which no registry serves: only the members this program calls.
 */
public class HwProgressDialog extends ProgressDialog {
    public HwProgressDialog(Context context) {
        super(context);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public View getCancelButton() {
        return getButton(BUTTON_NEGATIVE);
    }
}
