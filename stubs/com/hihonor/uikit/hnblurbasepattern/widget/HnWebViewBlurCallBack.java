package com.hihonor.uikit.hnblurbasepattern.widget;

/*
 * Stand-in for the UI kit's HnWebViewBlurCallBack interface, which no registry serves: only the
 * members this program calls.
 */
public interface HnWebViewBlurCallBack {
    void setPadding(int left, int top, int right, int bottom);
}
