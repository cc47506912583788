package com.hihonor.uikit.hnblurbasepattern.widget;

/*
 * Stand-in for the UI kit's BottomInsetsHeightCallback interface, which no registry serves: only
 * the members this program calls.
 */
public interface BottomInsetsHeightCallback {
    void onKeyboardHeightReceived(int keyboardHeight);

    void onTotalBottomHeightReceived(int totalBottomHeight);

    void onNavigationHeightReceived(int navigationHeight);
}
