/*
 * Abstract base for comment-list view holders: the constructor binds annotated view fields to the
 * item view, and each subclass implements bindData for its own item type.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.comment.item.BaseCommentItem;

public abstract class BaseCommentHolder<BD extends BaseCommentItem> extends RecyclerView.ViewHolder {

    public BaseCommentHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindData(BD itemData);

}
