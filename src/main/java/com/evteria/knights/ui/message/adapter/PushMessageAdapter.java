/*
 * Adapts a list of PushMsg items to a RecyclerView that mixes five row kinds. getItemViewType maps
 * each message's class to a code from 1000 to 1004, and createHolder inflates the matching layout
 * and holder. Every holder is given the same CommentActionListener. bindHolder passes each holder
 * its message, position and the list size. setData replaces the list, while appendData and
 * prependData add to it; all three toggle the optional empty view and then redraw everything with
 * notifyDataSetChanged.
 */
package com.evteria.knights.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.push.data.AtMsgData;
import com.evteria.knights.push.data.LikePushData;
import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.push.data.ReplyMsg;
import com.evteria.knights.push.data.SystemNotifyPushData;
import com.evteria.knights.ui.message.callback.CommentActionListener;
import com.evteria.knights.ui.message.holder.AtPushMsgHolder;
import com.evteria.knights.ui.message.holder.BaseMsgHolder;
import com.evteria.knights.ui.message.holder.FollowPushMsgHolder;
import com.evteria.knights.ui.message.holder.LikePushMsgHolder;
import com.evteria.knights.ui.message.holder.NotifyPushMsgHolder;
import com.evteria.knights.ui.message.holder.ReplyPushMsgHolder;

import java.util.ArrayList;
import java.util.List;

public class PushMessageAdapter extends RecyclerView.Adapter {

    /**
     * After setData this field holds the caller's list itself; appendData and prependData also
     * store the incoming list directly when items is empty.
     */
    protected List<PushMsg> items = new ArrayList<>();
    private LayoutInflater inflater;
    protected RecyclerView recyclerView;
    protected View emptyView;
    protected CommentActionListener listener;

    public PushMessageAdapter(Context context, RecyclerView recyclerView, CommentActionListener listener) {
        super();
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setEmptyView(View v) {
        emptyView = v;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds BaseMsgHolder subclasses for the codes
        // getItemViewType returns.
        BaseMsgHolder vh = (BaseMsgHolder) holder;
        bindHolder(vh, position);
    }

    public BaseMsgHolder createHolder(ViewGroup parent, int viewType) {
        BaseMsgHolder holder = null;
        View v;
        // getItemViewType returns only 1000 to 1004, so the default branch, which returns null, is
        // not reached from this adapter.
        switch (viewType) {
            case 1000:
                v = inflater.inflate(R.layout.reply_push_message_list_item, parent, false);
                holder = new ReplyPushMsgHolder(v, listener);
                break;
            case 1001:
                v = inflater.inflate(R.layout.like_push_message_list_item, parent, false);
                holder = new LikePushMsgHolder(v, listener);
                break;
            case 1002:
                v = inflater.inflate(R.layout.notify_push_message_list_item, parent, false);
                holder = new NotifyPushMsgHolder(v, listener);
                break;
            case 1003:
                v = inflater.inflate(R.layout.follow_push_message_list_item, parent, false);
                holder = new FollowPushMsgHolder(v, listener);
                break;
            case 1004:
                v = inflater.inflate(R.layout.at_push_message_list_item, parent, false);
                holder = new AtPushMsgHolder(v, listener);
                break;
            default:
                break;
        }
        return holder;
    }

    public void setData(List<PushMsg> list) {
        // A null list is ignored, so the items already shown stay.
        if (list == null) {
            return;
        }
        this.items = list;
        if (emptyView != null) {
            // An empty list shows the empty view; a non-empty one hides it.
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    public void appendData(List<PushMsg> list) {
        if (list == null) {
            return;
        }
        // With nothing shown, the incoming list is taken as is. Otherwise a new list holds the old
        // items followed by the new ones, so 3 old plus 2 new gives 5, with the new ones at
        // indices 3 and 4.
        if (items.size() == 0) {
            this.items = list;
        } else {
            List<PushMsg> allList = new ArrayList<>(items);
            allList.addAll(list);
            this.items = allList;
        }
        if (emptyView != null) {
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    public void prependData(List<PushMsg> list) {
        if (list == null) {
            return;
        }
        if (items.size() == 0) {
            this.items = list;
        } else {
            List<PushMsg> allList = new ArrayList<>(items);
            // New items go in front: old [a, b] plus [c] gives [c, a, b].
            allList.addAll(0, list);
            this.items = allList;
        }
        // Prepending an empty list to an empty list leaves the empty view visible.
        if (emptyView != null) {
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    public void bindHolder(BaseMsgHolder vh, final int position) {
        PushMsg pushMessage = items.get(position);
        // The holder also gets items.size(), the total row count.
        vh.bindData(pushMessage, position, items.size());
    }


    @Override
    public int getItemViewType(int position) {
        PushMsg pushMessage = items.get(position);
        // Any PushMsg that is none of the four checked classes falls through to 1003, the follow
        // row.
        if (pushMessage instanceof ReplyMsg) {
            return 1000;
        } else if (pushMessage instanceof LikePushData) {
            return 1001;
        } else if (pushMessage instanceof SystemNotifyPushData) {
            return 1002;
        } else if (pushMessage instanceof AtMsgData) {
            return 1004;
        } else {
            return 1003;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
