/*
 * Binds the views of a GameinfoFragment to its fields and wires its two title-bar buttons, then
 * clears those fields again on unbind. bind looks up each view in the source by resource id and
 * stores it, cast to the field's type, in the matching field of the target. unbind nulls the same
 * thirteen fields that bind set.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.R;

public class GameinfoFragment$$ViewBinder<T extends GameinfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a string naming the field or method it serves, so a failed lookup can
    // report which member it was for.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.scroll_layout_data_list, "field 'dataListlOsvLayout'");
    target.dataListlOsvLayout = finder.castView(view, R.id.scroll_layout_data_list, "field 'dataListlOsvLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view_data_list, "field 'mRecyclerViewDataList'");
    target.mRecyclerViewDataList = finder.castView(view, R.id.recycler_view_data_list, "field 'mRecyclerViewDataList'");
    view = finder.findRequiredView(source, R.id.scroll_layout_pic_wall, "field 'picWallOsvLayout'");
    target.picWallOsvLayout = finder.castView(view, R.id.scroll_layout_pic_wall, "field 'picWallOsvLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view_pic_wall, "field 'mRecyclerViewPicWall'");
    target.mRecyclerViewPicWall = finder.castView(view, R.id.recycler_view_pic_wall, "field 'mRecyclerViewPicWall'");
    view = finder.findRequiredView(source, R.id.pic_wall_cover, "field 'mPicWallCover'");
    target.mPicWallCover = finder.castView(view, R.id.pic_wall_cover, "field 'mPicWallCover'");
    view = finder.findRequiredView(source, R.id.video_area, "field 'mVideoArea'");
    target.mVideoArea = finder.castView(view, R.id.video_area, "field 'mVideoArea'");
    view = finder.findRequiredView(source, R.id.video_preview, "field 'videoPreview'");
    target.videoPreview = finder.castView(view, R.id.video_preview, "field 'videoPreview'");
    // mCollapsBtn is declared as a plain View, so the found view is stored directly and needs no
    // cast.
    view = finder.findRequiredView(source, R.id.collaps_btn, "field 'mCollapsBtn'");
    target.mCollapsBtn = view;
    view = finder.findRequiredView(source, R.id.collaps_btn_hint, "field 'mCollapsBtnHint'");
    target.mCollapsBtnHint = finder.castView(view, R.id.collaps_btn_hint, "field 'mCollapsBtnHint'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = finder.castView(view, R.id.play_btn, "field 'playBtn'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRootVG'");
    target.mRootVG = finder.castView(view, R.id.root, "field 'mRootVG'");
    view = finder.findRequiredView(source, R.id.gameinfo_detail_pop_view, "field 'detailPopView'");
    target.detailPopView = finder.castView(view, R.id.gameinfo_detail_pop_view, "field 'detailPopView'");
    // The back and download buttons are not stored in fields. They only get click listeners, which
    // are built from this binder and the target.
    view = finder.findRequiredView(source, R.id.title_back_btn, "method 'onClick'");
    ((View) view).setOnClickListener(new TitleBackClickListener(this, target));
    view = finder.findRequiredView(source, R.id.title_download_btn, "method 'onClick'");
    ((View) view).setOnClickListener(new TitleDownloadClickListener(this, target));
  }

  /**
   * Only field references are cleared here. The click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.dataListlOsvLayout = null;
    target.mRecyclerViewDataList = null;
    target.picWallOsvLayout = null;
    target.mRecyclerViewPicWall = null;
    target.mPicWallCover = null;
    target.mVideoArea = null;
    target.videoPreview = null;
    target.mCollapsBtn = null;
    target.mCollapsBtnHint = null;
    target.playBtn = null;
    target.mRootVG = null;
    target.detailPopView = null;
  }
}
