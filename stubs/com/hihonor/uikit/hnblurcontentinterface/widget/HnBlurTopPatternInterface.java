package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.view.View;

/*
 * Stand-in for the UI kit's top pattern (a search bar in the top container), which no registry
 * serves: only the members this program calls.
 */
public interface HnBlurTopPatternInterface {
    View getSearchView();

    void setSearchView(int searchViewId);

    void setSearchCeilingAnim(boolean isCeiling, View view, HnSearchCeilingListener listener);

    void setMaskLayout(View view);
}
