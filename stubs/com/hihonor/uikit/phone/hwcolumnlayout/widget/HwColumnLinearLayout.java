package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/*
 * Stand-in for the UI kit's column layout, which no registry serves: only the members this program
 * calls. A plain LinearLayout that keeps its column settings.
 */
public class HwColumnLinearLayout extends android.widget.LinearLayout {
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int columnType;

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }

    public void configureColumn(int width, int height, float density) {
    }
}
