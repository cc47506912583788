package com.hihonor.uikit.hnblurcontentinterface.widget;

/*
 * Stand-in for the UI kit's listener of the search view's ceiling animation, which no registry
 * serves: only the members this program calls.
 */
public interface HnSearchCeilingListener {
}
