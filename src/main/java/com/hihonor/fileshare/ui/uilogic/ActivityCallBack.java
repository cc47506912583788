/*
 * Declares two callbacks: one taking a type and FileItem, one cancelling.
 */
package com.hihonor.fileshare.ui.uilogic;

import model.FileItem;

public interface ActivityCallBack {
    void onReplaceFragment(int type, FileItem fileItem);

    void onCancel();
}
