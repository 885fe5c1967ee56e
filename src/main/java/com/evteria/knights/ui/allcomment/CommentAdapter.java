/*
 * Feeds the all-comments list. Each ItemBase carries an ItemType whose ordinal becomes the view
 * type, createItemView inflates the matching row layout, and bindItemView casts the item to its
 * concrete class and hands it to that row. The title and ClickCallback set on the adapter are
 * passed down to content and reply rows.
 */
package com.evteria.knights.ui.allcomment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.allcomment.listener.ClickCallback;
import com.evteria.knights.ui.allcomment.item.ContentItem;
import com.evteria.knights.ui.allcomment.item.EmptyItem;
import com.evteria.knights.ui.allcomment.item.ItemBase;
import com.evteria.knights.ui.allcomment.item.ItemType;
import com.evteria.knights.ui.allcomment.item.ReplyItem;
import com.evteria.knights.ui.allcomment.item.UserItem;
import com.evteria.knights.ui.allcomment.widget.CommentAllItem;
import com.evteria.knights.ui.allcomment.widget.CommentEmptyItem;
import com.evteria.knights.ui.allcomment.widget.CommentReplyItem;
import com.evteria.knights.ui.allcomment.widget.CommentUserItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class CommentAdapter extends BaseListAdapter<ItemBase> {

    /**
     * Copied into content and reply rows only when they are created, so set it before the rows are
     * built; rows already built keep the old title.
     */
    private String title;

    private LayoutInflater inflater;

    private ClickCallback listener;

    public CommentAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(ClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // Any viewType that is not an ItemType ordinal, including the -1 from getItemViewType,
        // matches no branch and yields a null view.
        if (viewType == ItemType.COMMENT_CONTENT.ordinal()) {
            CommentAllItem allItem = (CommentAllItem) inflater.inflate(R.layout.comment_all_item, parent, false);
            view = allItem;
            if (!TextUtils.isEmpty(title)) {
                allItem.setTitle(title);
            }
            // Content rows get the listener once at creation, unlike reply rows, which receive it
            // again on every bind.
            allItem.setListener(listener);
        } else if (viewType == ItemType.COMMENT_USER.ordinal()) {
            view = inflater.inflate(R.layout.comment_all_user_item, parent, false);
        } else if (viewType == ItemType.COMMENT_EMPTY.ordinal()) {
            view = inflater.inflate(R.layout.comment_all_empty_item, parent, false);
        } else if (viewType == ItemType.COMMENT_REPLY.ordinal()) {
            CommentReplyItem replyItem = (CommentReplyItem) inflater.inflate(R.layout.comment_all_reply_item, parent, false);
            view = replyItem;
            if (!TextUtils.isEmpty(title)) {
                replyItem.setTitle(title);
            }
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int index, ItemBase item) {
        if (item != null) {
            // The instanceof checks skip binding, instead of throwing on the cast, when the view
            // does not match the item's type.
            switch (item.getType()) {
                case COMMENT_CONTENT:
                    if (view instanceof CommentAllItem) {
                        ((CommentAllItem) view).bind(((ContentItem) item), index);
                    }
                    break;
                case COMMENT_EMPTY:
                    if (view instanceof CommentEmptyItem) {
                        ((CommentEmptyItem) view).setData(((EmptyItem) item));
                    }
                    break;
                case COMMENT_USER:
                    if (view instanceof CommentUserItem) {
                        ((CommentUserItem) view).bind(((UserItem) item), index);
                    }
                    break;
                case COMMENT_REPLY:
                    if (view instanceof CommentReplyItem) {
                        ((CommentReplyItem) view).bind(((ReplyItem) item), index);
                        ((CommentReplyItem) view).setmListener(listener);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an empty list or for a position outside 0 to size-1, for example position
        // 5 in a 5-item list.
        if (AppUtils.isListEmpty(dataList) || position < 0 || position >= dataList.size()) {
            return -1;
        }
        return dataList.get(position).getType().ordinal();
    }

}
