/*
 * Renders ViewpointSummary entries as comment rows. Each row view is a PersonalCommentItem built
 * in code, and binding casts the row back to that type and hands it the summary.
 */
package com.evteria.knights.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.ui.personal.model.ViewpointSummary;
import com.evteria.knights.ui.personal.widget.PersonalCommentItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class PersonalCommentAdapter extends BaseListAdapter<ViewpointSummary> {

    public PersonalCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return new PersonalCommentItem(context);
    }

    @Override
    public void bindItemView(View itemView, final int position, final ViewpointSummary viewpoint) {
        PersonalCommentItem commentItem = (PersonalCommentItem) itemView;
        // Every row is bound with the flag set to false, and the position is not passed on.
        commentItem.bindComment(viewpoint, false);
    }
}
