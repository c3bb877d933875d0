/*
 * A callback that hands a FlowTagLayout and its selected positions, as integers, to the listener.
 */
package com.briratec.momo.view.tag;

import java.util.List;

public interface OnTagSelectListener {
    /**
     * 选中
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
