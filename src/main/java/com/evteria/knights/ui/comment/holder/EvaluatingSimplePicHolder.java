/*
 * A picture holder identical to its parent except that, once the parent constructor has run, the
 * mAvatar view's minimum height is set to ReplyItem.limit.
 */
package com.evteria.knights.ui.comment.holder;

import android.view.View;

import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.item.ReplyItem;

public class EvaluatingSimplePicHolder extends EvaluatingPicHolder {

    public EvaluatingSimplePicHolder(View itemView, CommentListener listener) {
        super(itemView, listener);
        mAvatar.setMinimumHeight(ReplyItem.limit);
    }
}
