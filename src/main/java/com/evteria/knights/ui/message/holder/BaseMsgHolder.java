/*
 * Base for push-message row holders: the constructor binds the row's annotated views and keeps the
 * click callback, and each subclass fills its row in bindData.
 */
package com.evteria.knights.ui.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.ui.message.callback.CommentActionListener;

public abstract class BaseMsgHolder<BD extends PushMsg> extends RecyclerView.ViewHolder {
    protected CommentActionListener presenter;

    public BaseMsgHolder(View itemView, CommentActionListener presenter) {
        super(itemView);
        // Binding runs inside this constructor, so a subclass field initializer on a bound view
        // would overwrite the bound value afterwards.
        ButterKnife.bind(this, itemView);
        this.presenter = presenter;
    }

    /**
     *
     * @param data 数据实体
     * @param position 位置
     * @param size the size of data
     */
    public abstract void bindData(BD data, int position, int size);
}
