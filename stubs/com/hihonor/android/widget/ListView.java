package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the platform SDK's list view, which no registry serves: only the members this
 * program calls. A plain ListView.
 */
public class ListView extends android.widget.ListView {
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
