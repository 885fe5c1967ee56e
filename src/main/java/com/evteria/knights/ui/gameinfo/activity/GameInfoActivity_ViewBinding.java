/*
 * Connects GameInfoActivity to its layout. The constructor looks up 25 views into the activity's
 * fields and attaches debounced click listeners to eight views, each one passing the clicked view
 * to the activity's onClick. Each view with a listener is also kept in a private field here, and
 * unbind uses those fields to remove the listeners after it nulls the activity's view fields. The
 * target is cleared last, so unbind can succeed only once.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.ui.gameinfo.view.DownloadBtn;
import com.evteria.knights.ui.gameinfo.view.GameInfoDetailPopView;
import com.evteria.knights.ui.gameinfo.view.GameInfoTitleBar;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.ui.gameinfo.view.PicWallCover;
import com.evteria.knights.ui.gameinfo.view.sidebar.GameInfoSideBar;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;

public class GameInfoActivity_ViewBinding<T extends GameInfoActivity> implements Unbinder {
  protected T target;

  /**
   * These eight fields hold the views that carry click listeners so unbind can detach them. Three
   * of them, the back, title download and feedback buttons, are held only here and have no field
   * on the activity.
   */
  private View downloadBtnView;

  private View sendBtnView;

  private View detailBtnView;

  private View sendBtnSubView;

  private View retryAreaView;

  private View titleBackBtnView;

  private View titleDownloadBtnView;

  private View titleFeedbackBtnView;

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws during binding, and
   * the quoted text names the field or method in that error.
   */
  @UiThread
  public GameInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    target.mRootVG = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootVG'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", GameInfoTitleBar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mGameInfoSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mGameInfoSideBar'", GameInfoSideBar.class);
    target.mBottomArea = Utils.findRequiredViewAsType(source, R.id.bottom_area, "field 'mBottomArea'", ViewGroup.class);
    // Fetched first as a plain View because the same view also gets the listener; castView then
    // checks that it is a DownloadBtn before storing it.
    view = Utils.findRequiredView(source, R.id.download_btn, "field 'mDownloadBtn' and method 'onClick'");
    target.mDownloadBtn = Utils.castView(view, R.id.download_btn, "field 'mDownloadBtn'", DownloadBtn.class);
    downloadBtnView = view;
    // Each listener passes on the clicked view itself, which lets one onClick method serve all
    // eight views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDiscount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'mDiscount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'mSendBtn' and method 'onClick'");
    // mSendBtn is declared as a plain View, so no cast is needed; the same holds for mDetailBtn
    // and mSendBtnSub below.
    target.mSendBtn = view;
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_btn, "field 'mDetailBtn' and method 'onClick'");
    target.mDetailBtn = view;
    detailBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_btn_sub, "field 'mSendBtnSub' and method 'onClick'");
    target.mSendBtnSub = view;
    sendBtnSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPicWallOsvLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout_pic_wall, "field 'mPicWallOsvLayout'", OverScrollViewLayout.class);
    target.mPicWallRv = Utils.findRequiredViewAsType(source, R.id.recycler_view_pic_wall, "field 'mPicWallRv'", RecyclerView.class);
    target.mPicWallCover = Utils.findRequiredViewAsType(source, R.id.pic_wall_cover, "field 'mPicWallCover'", PicWallCover.class);
    target.mGameinfoOsvLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout_gameinfo, "field 'mGameinfoOsvLayout'", OverScrollViewLayout.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", ViewPagerScrollTabBar.class);
    target.mViewPagerEx = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPagerEx'", ViewPagerEx.class);
    target.mCollapsBtn = Utils.findRequiredViewAsType(source, R.id.collaps_btn, "field 'mCollapsBtn'", ImageView.class);
    target.mCollapsBtnHint = Utils.findRequiredViewAsType(source, R.id.collaps_btn_hint, "field 'mCollapsBtnHint'", TextView.class);
    target.mVideoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'mVideoArea'", ViewGroup.class);
    target.mVideoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'mVideoPreview'", RecyclerImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", DataNetVideoPlayBtn.class);
    target.mDetailPopView = Utils.findRequiredViewAsType(source, R.id.gameinfo_detail_pop_view, "field 'mDetailPopView'", GameInfoDetailPopView.class);
    // The empty cover itself gets no listener; taps go to the retry area bound below.
    target.mEmptyCover = Utils.findRequiredViewAsType(source, R.id.empty_cover, "field 'mEmptyCover'", ViewGroup.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'mEmptyHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retry_area, "field 'mRetryArea' and method 'onClick'");
    // As with the download button, the cast checks that the retry area is a ViewGroup.
    target.mRetryArea = Utils.castView(view, R.id.retry_area, "field 'mRetryArea'", ViewGroup.class);
    retryAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three title bar buttons are bound for clicks only, so the activity gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.title_back_btn, "method 'onClick'");
    titleBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_download_btn, "method 'onClick'");
    titleDownloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_feedback_btn, "method 'onClick'");
    titleFeedbackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means an earlier unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls all 25 view fields so the activity no longer refers to the views after unbinding.
    target.mRootVG = null;
    target.mTitleBar = null;
    target.mDrawerLayout = null;
    target.mGameInfoSideBar = null;
    target.mBottomArea = null;
    target.mDownloadBtn = null;
    target.mDiscount = null;
    target.mSendBtn = null;
    target.mDetailBtn = null;
    target.mSendBtnSub = null;
    target.mPicWallOsvLayout = null;
    target.mPicWallRv = null;
    target.mPicWallCover = null;
    target.mGameinfoOsvLayout = null;
    target.mTabBar = null;
    target.mViewPagerEx = null;
    target.mCollapsBtn = null;
    target.mCollapsBtnHint = null;
    target.mVideoArea = null;
    target.mVideoPreview = null;
    target.mPlayBtn = null;
    target.mDetailPopView = null;
    target.mEmptyCover = null;
    target.mEmptyHint = null;
    target.mRetryArea = null;

    // Each listener refers to target, so removing it also cuts that view's link back to the
    // activity.
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
    detailBtnView.setOnClickListener(null);
    detailBtnView = null;
    sendBtnSubView.setOnClickListener(null);
    sendBtnSubView = null;
    retryAreaView.setOnClickListener(null);
    retryAreaView = null;
    titleBackBtnView.setOnClickListener(null);
    titleBackBtnView = null;
    titleDownloadBtnView.setOnClickListener(null);
    titleDownloadBtnView = null;
    titleFeedbackBtnView.setOnClickListener(null);
    titleFeedbackBtnView = null;

    // Cleared last; this is the value the check at the start of unbind tests.
    this.target = null;
  }
}
