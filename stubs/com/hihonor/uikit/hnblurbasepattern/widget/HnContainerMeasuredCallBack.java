package com.hihonor.uikit.hnblurbasepattern.widget;

/*
 * Stand-in for the UI kit's HnContainerMeasuredCallBack interface, which no registry serves: only
 * the members this program calls.
 */
public interface HnContainerMeasuredCallBack {
    void onFinishMeasure();
}
