/*
 * A callback that tells a tag layout whether the item at a given position starts out selected.
 */
package com.briratec.momo.view.tag;

public interface OnInitSelectedPosition {
    /**
     * 获取item的默认选中状态
     */
    boolean isSelectedPosition(int position);
}
