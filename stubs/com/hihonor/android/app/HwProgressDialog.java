package com.hihonor.android.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/*
 * Stand-in for the platform SDK's progress dialog, which no registry serves: only the members this
 * program calls. A plain ProgressDialog with a Cancel button.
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
