package com.evteria.knights.widget.recyclerview;

import android.view.View;

/***
 * Description:条目的点击事件
 */
public interface OnItemClickListener {
    /***
     * Item的点击回调
     *
     * @param view 被点击的view
     * @param position 位置
     */
    public void onItemClick(View view, int position);
}
