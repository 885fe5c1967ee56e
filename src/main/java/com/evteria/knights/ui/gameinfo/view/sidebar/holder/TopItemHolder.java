/*
 * Renders the sidebar header: banner, game icon, name and English name lines, and a guard area
 * with a user avatar and label. The guard area appears only when the item's act id is positive.
 * The constructor sizes the root to reach under the status bar and moves the main area below it by
 * a top margin of the same height. Tapping the guard area sends the last bound item's act id to
 * onCupClick.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.GameInfoHeaderItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class TopItemHolder extends BaseItemHolder<GameInfoHeaderItem> {
    @BindView(R.id.root)
    RelativeLayout mRoot;
    @BindView(R.id.main_area)
    LinearLayout mMainArea;
    @BindView(R.id.banner)
    RecyclerImageView mBanner;
    @BindView(R.id.game_avatar)
    RecyclerImageView mGameAvatar;
    @BindView(R.id.name_cn)
    TextView mNameCn;
    @BindView(R.id.name_en)
    TextView mNameEn;
    @BindView(R.id.guard_area)
    ViewGroup mGuardArea;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;

    private GameInfoHeaderItem item;
    private SidebarListener listener;

    public TopItemHolder(View itemView, SidebarListener listener) {
        super(itemView);
        this.listener = listener;
        // Height in pixels is the status bar height plus the view_dimen_270 size: with a 60 px bar
        // and a 540 px dimension, the root is 600 px tall, and the next line gives the main area a
        // 60 px top margin.
        mRoot.getLayoutParams().height = ScreenUtils.getStatusBarHeight() + KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_270);
        ((RelativeLayout.LayoutParams) mMainArea.getLayoutParams()).setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        // The backgrounds of the three image views are cleared once here, not on every bind.
        mBanner.setBackground(null);
        mGameAvatar.setBackground(null);
        mAvatar.setBackground(null);
        mGuardArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TopItemHolder.this.listener != null && item != null) {
                    TopItemHolder.this.listener.onCupClick(item.getActId());
                }
            }
        });
        // The layout params above were changed in place, which does not start a layout pass by
        // itself, so one is requested.
        mRoot.requestLayout();
    }

    @Override
    public void bindData(GameInfoHeaderItem item, int position, int pageId) {
        ImageUrlBuilder.displayImage(mBanner, item.getImageUrl(), R.drawable.tavern_default_banner);
        ImageUrlBuilder.displayImage(mGameAvatar, item.getGameAvatarUrl(), R.drawable.game_icon_empty);
        // TextUtils.isEmpty treats null as empty, so a missing name or English name hides its
        // line.
        if (!TextUtils.isEmpty(item.getName())) {
            mNameCn.setVisibility(View.VISIBLE);
            mNameCn.setText(item.getName());
        } else {
            mNameCn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getEnglishName())) {
            mNameEn.setVisibility(View.VISIBLE);
            mNameEn.setText(item.getEnglishName());
        } else {
            mNameEn.setVisibility(View.GONE);
        }
        // A non-positive act id hides the guard area with INVISIBLE, which keeps its space so the
        // header height does not change between items.
        if (item.getActId() > 0) {
            mGuardArea.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayUserImage(mAvatar, item.getActId(), item.getEndTime());
            mName.setText(item.getLink());
        } else {
            mGuardArea.setVisibility(View.INVISIBLE);
        }
        // item is assigned after the views are filled, so the guard-area click handler sees the
        // new item only once binding is done.
        this.item = item;
    }
}
