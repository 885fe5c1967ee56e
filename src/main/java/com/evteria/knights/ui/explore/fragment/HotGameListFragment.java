/*
 * A single block's hot game list, shown on its own screen with a title and a back button. It
 * reuses the parent's list, loader and handler flow, but forces list type 1, adds the block id to
 * filterParams and uses its own layout. It starts loading at once in onActivityCreated instead of
 * lazily.
 */
package com.evteria.knights.ui.explore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * The hot game list of one discovery block. Arguments: "block" (the block id, sent as "block")
 * and an optional "title".
 */
public class HotGameListFragment extends ExploreSencodaryFragment implements View.OnClickListener {

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate already stored "type" from the arguments. Putting it again here replaces
        // that value with "1".
        listType = 1;
        filterParams.put("type", String.valueOf(listType));
        if (getArguments() != null) {
            title = getArguments().getString("title");
            // getInt returns 0 when "block" is absent, so the request then sends block "0".
            filterParams.put("block", String.valueOf(getArguments().getInt("block")));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_hot_games_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = (TextView) view.findViewById(R.id.title_name);
        // Without a title, the text from the layout stays as it is.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        view.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public boolean isLazy() {
        // The only page of its activity: load at once.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because isLazy is false, the load is started here with the same id 1 that the parent's
        // onCreateLoader and onDestroy use.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // Back simply closes the hosting activity.
            getActivity().finish();
        }
    }
}
