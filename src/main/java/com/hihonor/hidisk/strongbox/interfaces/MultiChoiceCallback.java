package com.hihonor.hidisk.strongbox.interfaces;

/**
 * Callbacks regarding the multi choice mode.
 */
public interface MultiChoiceCallback {
    /**
     * 当item被选中和取消选中时触发
     *
     * @param totalChecked count
     */
    void onItemSelectedChange(int totalChecked);
}
