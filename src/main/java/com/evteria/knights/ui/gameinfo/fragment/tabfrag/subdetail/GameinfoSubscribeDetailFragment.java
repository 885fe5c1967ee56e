/*
 * Shows a game's detail tab. onCreate reads the game data from the arguments and makes a loader.
 * onViewCreated sets up a vertical RecyclerView with a DetailAdapter and starts a load for the
 * game's id, passing the fragment as the callback. When the result arrives, onDetailLoaded builds
 * the rows in a fixed order (intro, comment, game list) and gives them to the adapter.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.fragment.GameInfoBaseFragment;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.CommentItem;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.GameListItem;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.IntroItem;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.request.GameInfoResult;

import java.util.ArrayList;
import java.util.List;

public class GameinfoSubscribeDetailFragment extends GameInfoBaseFragment implements DetailCallback {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.empty_cover)
    TextView mEmptycover;

    public SubscribeDetailLoader loader;
    public DetailAdapter adapter;
    private GameInfoActData gameInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle that holds this key. Without it
        // gameInfo is null and onViewCreated throws when it reads the game id.
        gameInfo = getArguments().getParcelable("extra_gameinfo_act_data");
        // The loader is made once per fragment instance, so its running flag stops a second load
        // while the first is still pending.
        loader = new SubscribeDetailLoader();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_sub_detail_layout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before the load starts, so onDetailLoaded always finds adapter
        // non-null.
        adapter = new DetailAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);

        // The cover stays hidden while the load is in flight; onDetailLoaded sets it again
        // afterwards.
        mEmptycover.setVisibility(View.GONE);

        // The loader holds this callback only weakly, so a fragment that has been collected just
        // drops the result.
        loader.load(gameInfo.getGameId(), GameinfoSubscribeDetailFragment.this);
    }

    @Override
    public void showFragment() {
        super.showFragment();
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
    }

    @Override
    public void onDetailLoaded(GameInfoResult data) {
        List<BaseHolderData> list = new ArrayList<BaseHolderData>();
        // The intro row is added even when data is null or the introduction is null, so the list
        // always has at least one row.
        list.add(IntroItem.fromText(gameInfo.getIntroduction()));
        // Each fromResponse returns null when data is null or lacks its part, and that row is then
        // left out.
        CommentItem commentItem = CommentItem.fromResponse(data);
        if (commentItem != null) {
            list.add(commentItem);
        }
        GameListItem gameListItem = GameListItem.fromResponse(data);
        if (gameListItem != null) {
            list.add(gameListItem);
        }
        adapter.setItems(list);

        mEmptycover.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
