package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

/*
 * Stand-in for the UI kit's record of a fragment page's content header, which no registry serves:
 * only the members this program calls.
 */
public class HnBlurFragmentInfo {
    private final View blurArea;
    private boolean blur;

    public HnBlurFragmentInfo(int position, View blurArea) {
        this.blurArea = blurArea;
    }

    public boolean isFragmentHeadView() {
        return blurArea != null;
    }

    public View getBlurArea() {
        return blurArea;
    }

    public boolean isBlur() {
        return blur;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
    }
}
