package com.hihonor.fileshare.ui.uilogic;

import model.FragmentInfo;

/**
 * Callback from a fragment to its host activity for swapping fragments and cancelling.
 */
public interface ActivityCallBack {
    void onReplaceFragment(int type, FragmentInfo fileItem);

    void onCancel();
}
