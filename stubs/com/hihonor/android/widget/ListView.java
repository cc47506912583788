package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the platform SDK's list view; a plain ListView, which no registry serves: only the members this program calls.
 */
public class ListView extends android.widget.ListView {
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
