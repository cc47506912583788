package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;

/*
 * Stand-in for the UI kit's column grid, which no registry serves: only the members this program
 * calls. It has a 12 dp gutter.
 */
public class HwColumnSystem {
    private float density;

    public HwColumnSystem(Context context, int columnType) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void updateConfigation(Context context, int width, int height, float density) {
        this.density = density;
    }

    public int getGutter() {
        return Math.round(12 * density);
    }
}
