/*
 * A callback that receives the layout, the tapped view and its position when a tag is clicked.
 */
package com.briratec.momo.view.tag;

import android.view.View;

public interface OnTagClickListener {
    /**
     * この tag をクリックした時の処理
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
