package com.hihonor.hidisk.strongbox.widget;

/**
 * 定义多选模式的方法
 */
public interface IMultiChoiceAdapter {
    /**
     * 设置是否选中
     *
     * @param id      item id
     * @param checked 选中状态
     */
    void setItemChecked(long id, boolean checked);

    /**
     * 检查item的状态
     *
     * @param id item Id
     * @return 是否被选中
     */
    boolean isChecked(long id);

    /**
     * 当前位置的item是否可选中
     *
     * @param position 当前位置
     * @return true 可选中
     */
    boolean isItemCheckable(int position);
}
