/*
 * Looks up the six views of a GameInfoTitleBar by id under source and stores them in its fields;
 * unbind() clears them again. A missing or wrongly typed view fails during construction, and a
 * second unbind() throws IllegalStateException.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class GameInfoTitleBar_ViewBinding<T extends GameInfoTitleBar> implements Unbinder {
  protected T target;

  @UiThread
  public GameInfoTitleBar_ViewBinding(T target, View source) {
    // Kept until unbind(), whose null check relies on it.
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.title_download_btn, "field 'mDownloadBtn'", ImageView.class);
    target.mFeedbackBtn = Utils.findRequiredViewAsType(source, R.id.title_feedback_btn, "field 'mFeedbackBtn'", ImageView.class);
    target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.title_like_btn, "field 'mLikeBtn'", ImageView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.title_share_btn, "field 'mShareBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the title bar's getters return null, and setSelected throws NullPointerException
    // when it touches the title.
    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mDownloadBtn = null;
    target.mFeedbackBtn = null;
    target.mLikeBtn = null;
    target.mShareBtn = null;

    this.target = null;
  }
}
