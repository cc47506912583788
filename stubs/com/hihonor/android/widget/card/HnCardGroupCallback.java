package com.hihonor.android.widget.card;

/*
 * Stand-in for the platform SDK's card group callback of a list adapter, which no registry serves:
 * only the members this program calls.
 */
public interface HnCardGroupCallback {
    int getCardGroupId(int position);

    int getDividerPaddingStart(int position);

    int getDividerPaddingEnd(int position);
}
