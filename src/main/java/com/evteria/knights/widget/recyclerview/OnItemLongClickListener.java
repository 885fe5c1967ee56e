package com.evteria.knights.widget.recyclerview;

import android.view.View;

/***
 * 条目的长按事件
 */
public interface OnItemLongClickListener {
    /***
     * Item的长按回调
     *
     * @param view 被点击的view
     * @param position 位置
     */
    public void onItemLongClick(View view, int position);
}
