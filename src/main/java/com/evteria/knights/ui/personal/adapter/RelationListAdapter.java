/*
 * Lists related users, inflating each row from a layout and binding its RelationUserInfoModel,
 * with a divider hidden on the final row.
 */
package com.evteria.knights.ui.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.personal.model.RelationUserInfoModel;
import com.evteria.knights.ui.personal.widget.RelationListItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

/**
 * 关系列表adapter
 */
public class RelationListAdapter extends BaseListAdapter<RelationUserInfoModel> {

    /**
     * Created once in the constructor from the adapter's context.
     */
    private LayoutInflater inflater;

    public RelationListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.wid_relation_item, parent, false);
    }

    @Override
    public void bindItemView(View itemView, final int position, RelationUserInfoModel relationUserInfo) {
        // Rows whose root is not a RelationListItem are skipped. For the divider, with 5 items
        // only position 4 equals getDataCount() - 1 and gets GONE, while positions 0 to 3 stay
        // VISIBLE.
        if (itemView instanceof RelationListItem) {
            ((RelationListItem) itemView).bindRelation(relationUserInfo);
            //最后一个的分割线设置不可见
            ((RelationListItem) itemView).setDividerVisibility(position == getDataCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
