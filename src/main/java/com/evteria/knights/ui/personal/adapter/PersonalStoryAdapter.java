/*
 * Renders ViewpointSummary entries as story rows. Each row view is a PersonalStoryItem built in
 * code, and binding casts the row back to that type and passes it the summary.
 */
package com.evteria.knights.ui.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.ui.personal.model.ViewpointSummary;
import com.evteria.knights.ui.personal.widget.PersonalStoryItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class PersonalStoryAdapter extends BaseListAdapter<ViewpointSummary> {

    public PersonalStoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return new PersonalStoryItem(context);
    }

    @Override
    public void bindItemView(View itemView, final int position, final ViewpointSummary viewpoint) {
        PersonalStoryItem storyItem = (PersonalStoryItem) itemView;
        // Every row gets the same false flag, and the position argument is not forwarded.
        storyItem.bindData(viewpoint, false);
    }
}
