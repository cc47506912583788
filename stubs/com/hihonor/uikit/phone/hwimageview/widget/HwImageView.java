package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's image view, which no registry serves: only the members this program
 * calls. A plain AppCompatImageView.
 */
public class HwImageView extends androidx.appcompat.widget.AppCompatImageView {
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
