/*
 * Shows a user's played games and picks a game row or an empty-state row for each item from the
 * model's view type. The owner flag and the usage-open listener are kept as adapter state. Set
 * them before the empty-state view is created, because that view copies them only once, at
 * creation. Game rows read the owner flag again on every bind.
 */
package com.evteria.knights.ui.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.personal.model.PlayGameInfoModel;
import com.evteria.knights.ui.personal.model.RefreshListener;
import com.evteria.knights.ui.personal.widget.PersonalPlayGamesEmptyItem;
import com.evteria.knights.ui.personal.widget.PlayGameItem;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

public class PlayGameAdapter extends BaseListAdapter<PlayGameInfoModel> {

    private LayoutInflater inflater;

    /**
     * Whether the list belongs to the viewing user; it is given to both kinds of row.
     */
    private boolean mySelf;

    private RefreshListener usageOpenListener;

    public PlayGameAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setMySelf(boolean isMySelf) {
        mySelf = isMySelf;
    }

    public void setOnUsageOpenClickListener(RefreshListener l) {
        usageOpenListener = l;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view;
        // View type 1 yields a game row. Any other value, including the 0 returned for a null
        // item, yields the inflated empty-state row.
        if (viewType == 1) {
            PlayGameItem item = new PlayGameItem(context);
            view = item;
        } else {
            PersonalPlayGamesEmptyItem item = (PersonalPlayGamesEmptyItem) inflater.inflate(R.layout.wid_personal_play_games_empty_item, parent, false);
            // Copied once at creation, so a later setMySelf or listener change does not reach an
            // empty-state row that already exists.
            item.setMySelf(mySelf);
            item.setOnUsageOpenClickListener(usageOpenListener);
            view = item;
        }
        return view;
    }

    @Override
    public void bindItemView(View itemView, final int position, PlayGameInfoModel item) {
        // Empty-state rows take no per-item data, so only game rows are bound, with the item, its
        // position and the current owner flag.
        if (itemView instanceof PlayGameItem) {
            ((PlayGameItem) itemView).bindData(item, position, mySelf);
        }
    }

    @Override
    public int getItemViewType(int position) {
        PlayGameInfoModel model = getItem(position);
        // A null item maps to type 0, which createItemView turns into the empty-state row.
        return model == null ? 0 : model.getViewType();
    }
}
