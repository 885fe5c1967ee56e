/*
 * Shows the user's favorites as a paged vertical list with dividers and an empty-state view.
 * onCreate wires up the adapter and presenter and requests page 1. The presenter later calls
 * showFavorites, which appends the items and advances page and hasMore. A scroll listener asks for
 * the next page whenever scrolling settles at the bottom while hasMore is true. The presenter's
 * own loading flag drops any request made while another is still running.
 */
package com.evteria.knights.ui.favorite.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.BackTitleBar;
import com.evteria.knights.ui.favorite.adapter.FavoriteAdapter;
import com.evteria.knights.ui.favorite.decoration.ListDivider;
import com.evteria.knights.ui.favorite.model.FavoriteItem;
import com.evteria.knights.ui.favorite.presenter.FavoritePresenter;
import com.evteria.knights.ui.favorite.view.FavoriteView;
import com.evteria.knights.util.LaunchUtils;

import java.util.List;

/**
 * 用户收藏的列表
 */
public class FavoriteActivity extends BaseActivity implements FavoriteView {

    @BindView(R.id.title_bar)
    BackTitleBar mTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    View mEmptyView;

    private FavoriteAdapter adapter;
    private FavoritePresenter presenter;
    /**
     * Next page to request, starting at 1. It advances only after a non-null page arrives, so a
     * failed load is retried with the same number.
     */
    private int page = 1;
    /**
     * Copied from each delivered page; once it is false, the scroll listener stops asking for
     * more.
     */
    private boolean hasMore = true;

    @Override
    protected StatusBarStyle getImmersiveMode() {
        setStatusBarEnabled(true);
        return BaseActivity.StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);
        ButterKnife.bind(this);
        setStatusBarEnabled(false);
        mTitleBar.getTitleView().setText(R.string.favorited);
        mTitleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        presenter = new FavoritePresenter(this);
        adapter = new FavoriteAdapter(this);
        adapter.setEmptyView(mEmptyView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        ListDivider divider = new ListDivider(
                ListDivider.VERTICAL_LIST, getResources().getColor(R.color.color_white_trans_15));
        divider.setOffset(getResources().getDimensionPixelSize(R.dimen.view_dimen_40));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically with direction 1 is false once the list cannot move further
                // down. The request uses page size 10 and type 7, the one type
                // FavoriteItem.fromCollect turns into game entries.
                if(hasMore && !ViewCompat.canScrollVertically(recyclerView, 1)){
                    presenter.loadFavorites(page, 10, 7);
                }
            }
        });
        presenter.loadFavorites(page, 10, 7);
    }


    /**
     * A null context is ignored and nothing is launched.
     */
    static  public void openActivity(Context mContext) {
        if (mContext != null) {
            LaunchUtils.startActivity(mContext, new Intent(mContext, FavoriteActivity.class));
        }
    }

    /**
     * Left empty because this screen never calls addFavorite.
     */
    @Override
    public void showFavoriteState(boolean isSuccess, long gameId, boolean action) {
    }

    @Override
    public void showFavorites(List<FavoriteItem> items, int totalCount, boolean hasMore) {
        // A null list means the request failed, so page and hasMore stay unchanged and the next
        // scroll to the bottom retries that page. Example: after pages 1 and 2 succeed, page is 3.
        if(items != null){
            this.hasMore = hasMore;
            this.page += 1;
            adapter.addItems(items);
        }
    }
}
