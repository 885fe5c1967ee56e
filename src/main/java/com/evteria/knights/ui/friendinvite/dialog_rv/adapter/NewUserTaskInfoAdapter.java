/*
 * Feeds a list of NewUserTaskInfo items into a RecyclerView, one row layout per task.
 * RecyclerView's create and bind callbacks go through createHolder and bindHolder. Those inflate
 * the row and hand each task, its position and the list size to NewUserTaskInfoItemHolder.
 * setTasks swaps in a new list and redraws every row.
 */
package com.evteria.knights.ui.friendinvite.dialog_rv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.data.NewUserTaskInfo;
import com.evteria.knights.ui.friendinvite.dialog_rv.holder.NewUserTaskInfoItemHolder;

import java.util.ArrayList;
import java.util.List;

public class NewUserTaskInfoAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    protected List<NewUserTaskInfo> tasks = new ArrayList<>();

    public NewUserTaskInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every row reports view type 0, so the cast in onBindViewHolder holds for every holder this
     * adapter creates.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public NewUserTaskInfoItemHolder createHolder(ViewGroup parent, int viewType) {
        View view;

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params resolve.
        view = inflater.inflate(R.layout.friend_invite_dialog_task_list_item, parent, false);
        return new NewUserTaskInfoItemHolder(view);
    }

    public void bindHolder(NewUserTaskInfoItemHolder holder, int position) {
        holder.bind(tasks.get(position), position, tasks.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewUserTaskInfoItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * A null list is ignored and the previous rows stay; a non-null list is kept by reference, not
     * copied.
     */
    public void setTasks(List<NewUserTaskInfo> tasks) {
        if (tasks != null) {
            this.tasks = tasks;
            notifyDataSetChanged();
        }
    }
}
