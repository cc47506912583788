package com.hihonor.uikit.hnblurbasepattern.widget;

/*
 * Stand-in for the UI kit's HnBlurCallBack interface, which no registry serves: only the members
 * this program calls.
 */
public interface HnBlurCallBack {
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
