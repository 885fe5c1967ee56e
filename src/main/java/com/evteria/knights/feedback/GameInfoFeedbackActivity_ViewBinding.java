/*
 * ButterKnife binding for GameInfoFeedbackActivity: the constructor finds each required view by id
 * and stores it in the activity's fields. It routes clicks on the three thumbnails, the add
 * button, the post button and the title bar's back button to the activity's onClick through
 * DebouncingOnClickListener. It keeps its own references to those clickable views so unbind can
 * detach their listeners after the activity's fields are nulled.
 */
package com.evteria.knights.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class GameInfoFeedbackActivity_ViewBinding<T extends GameInfoFeedbackActivity> implements Unbinder {
  protected T target;

  /**
   * These view references are kept here so unbind can remove the click listeners without relying
   * on the activity's fields, which it nulls first.
   */
  private View uploadImg1View;

  private View uploadImg2View;

  private View uploadImg3View;

  private View imgAddBtnView;

  private View postBtnView;

  /**
   * The back button has no field on the activity and is bound only for its click. It is found in
   * source's view tree even though it lives inside the title bar's layout.
   */
  private View titleBackBtnView;

  @UiThread
  public GameInfoFeedbackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FeedbackTitleBar.class);
    target.mGameAvatar = Utils.findRequiredViewAsType(source, R.id.game_avatar, "field 'mGameAvatar'", RecyclerImageView.class);
    target.mGameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameName'", TextView.class);
    target.mRadioBtnArea = Utils.findRequiredViewAsType(source, R.id.radio_btn_area, "field 'mRadioBtnArea'", LinearLayout.class);
    target.mInputTxt = Utils.findRequiredViewAsType(source, R.id.input_txt, "field 'mInputTxt'", EditText.class);
    // A single lookup serves both the field and the click binding. The description names both, so
    // a missing view is reported for each use.
    view = Utils.findRequiredView(source, R.id.upload_img1, "field 'mUploadImg1' and method 'onClick'");
    target.mUploadImg1 = Utils.castView(view, R.id.upload_img1, "field 'mUploadImg1'", RecyclerImageView.class);
    uploadImg1View = view;
    // The debouncing listener filters repeat clicks before the activity's own ClickThrottle check
    // in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_img2, "field 'mUploadImg2' and method 'onClick'");
    target.mUploadImg2 = Utils.castView(view, R.id.upload_img2, "field 'mUploadImg2'", RecyclerImageView.class);
    uploadImg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_img3, "field 'mUploadImg3' and method 'onClick'");
    target.mUploadImg3 = Utils.castView(view, R.id.upload_img3, "field 'mUploadImg3'", RecyclerImageView.class);
    uploadImg3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add_btn, "field 'mImgAddBtn' and method 'onClick'");
    target.mImgAddBtn = Utils.castView(view, R.id.img_add_btn, "field 'mImgAddBtn'", ImageView.class);
    imgAddBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mInputNumber = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'mInputNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'mPostBtn' and method 'onClick'");
    target.mPostBtn = Utils.castView(view, R.id.post_btn, "field 'mPostBtn'", TextView.class);
    postBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.title_back_btn, "method 'onClick'");
    titleBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of clearing the
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mGameAvatar = null;
    target.mGameName = null;
    target.mRadioBtnArea = null;
    target.mInputTxt = null;
    target.mUploadImg1 = null;
    target.mUploadImg2 = null;
    target.mUploadImg3 = null;
    target.mImgAddBtn = null;
    target.mInputNumber = null;
    target.mPostBtn = null;
    target.mScrollView = null;

    // Removing each listener drops the anonymous class's captured reference to the activity held
    // by the view.
    uploadImg1View.setOnClickListener(null);
    uploadImg1View = null;
    uploadImg2View.setOnClickListener(null);
    uploadImg2View = null;
    uploadImg3View.setOnClickListener(null);
    uploadImg3View = null;
    imgAddBtnView.setOnClickListener(null);
    imgAddBtnView = null;
    postBtnView.setOnClickListener(null);
    postBtnView = null;
    titleBackBtnView.setOnClickListener(null);
    titleBackBtnView = null;
  }
}
