/*
 * Butter Knife binder for DeveloperPersonalActivity. Its constructor looks up each bound view by
 * id in the source view and assigns it to the activity's public fields; a missing view or one of
 * the wrong class throws. It also hooks the title back button to the activity's onClick. unbind
 * reverses all of this, and a second call throws.
 */
package com.evteria.knights.ui.developer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.GameInfoTitleBar;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.ui.gameinfo.view.PicWallCover;
import com.evteria.knights.widget.RecyclerImageView;

public class DeveloperPersonalActivity_ViewBinding<T extends DeveloperPersonalActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from this view.
     */
    private View backBtn;

    @UiThread
    public DeveloperPersonalActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mDataListlOsvLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout_data_list, "field 'mDataListlOsvLayout'", OverScrollViewLayout.class);
        target.mPicWallOsvLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout_pic_wall, "field 'mPicWallOsvLayout'", OverScrollViewLayout.class);
        target.mRecyclerViewDataList = Utils.findRequiredViewAsType(source, R.id.recycler_view_data_list, "field 'mRecyclerViewDataList'", RecyclerView.class);
        target.mRecyclerViewPicWall = Utils.findRequiredViewAsType(source, R.id.recycler_view_pic_wall, "field 'mRecyclerViewPicWall'", RecyclerView.class);
        target.mPicWallCover = Utils.findRequiredViewAsType(source, R.id.pic_wall_cover, "field 'mPicWallCover'", PicWallCover.class);
        target.mCollapsBtn = Utils.findRequiredView(source, R.id.collaps_btn, "field 'mCollapsBtn'");
        target.mCollapsBtnHint = Utils.findRequiredViewAsType(source, R.id.collaps_btn_hint, "field 'mCollapsBtnHint'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", GameInfoTitleBar.class);
        target.mTopBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'mTopBanner'", RecyclerImageView.class);
        View view;
        // The description string appears in the error thrown when the view is missing.
        view = Utils.findRequiredView(source, R.id.title_back_btn, "method 'onClick'");
        backBtn = view;
        // The debouncing listener ignores rapid repeated clicks, so one burst of taps reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; clearing twice is treated as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDataListlOsvLayout = null;
        target.mPicWallOsvLayout = null;
        target.mRecyclerViewDataList = null;
        target.mRecyclerViewPicWall = null;
        target.mPicWallCover = null;
        target.mCollapsBtn = null;
        target.mCollapsBtnHint = null;
        target.mTitleBar = null;
        target.mTopBanner = null;

        // Removing the listener drops its reference to the target before the target itself is
        // cleared.
        backBtn.setOnClickListener(null);
        backBtn = null;

        this.target = null;
    }
}
