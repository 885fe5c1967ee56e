/*
 * Connects DownloadItemUpdateHolder to its item view. The constructor looks up each required view
 * by id, assigns the annotated fields, and attaches debouncing click listeners to the download
 * button, the expand hint and the root item; all three listeners call the holder's onClick. The
 * three clickable views are kept in fields so that unbind can detach their listeners after
 * clearing the holder's view fields. unbind may run only once.
 */
package com.evteria.knights.ui.download.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.widget.RecyclerImageView;

public class DownloadItemUpdateHolder_ViewBinding<T extends DownloadItemUpdateHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from this view; the next two fields
   * serve the same purpose.
   */
  private View downloadBtnView;

  private View extendHintView;

  private View rootItemView;

  @UiThread
  public DownloadItemUpdateHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing; the quoted text names the field or method in
    // that error.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'mGameIcon'", RecyclerImageView.class);
    target.mGameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameName'", TextView.class);
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionName'", TextView.class);
    target.mVersioUpdate = Utils.findRequiredViewAsType(source, R.id.version_update, "field 'mVersioUpdate'", TextView.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.size_tv, "field 'mSizeTv'", TextView.class);
    target.mUpdateTsHint = Utils.findRequiredViewAsType(source, R.id.update_ts_hint, "field 'mUpdateTsHint'", TextView.class);
    View view;
    // One lookup serves both the field assignment and the click listener; castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.download_btn, "field 'mDownloadBtn' and method 'onClick'");
    target.mDownloadBtn = Utils.castView(view, R.id.download_btn, "field 'mDownloadBtn'", TextView.class);
    downloadBtnView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mChangeLog = Utils.findRequiredViewAsType(source, R.id.change_log, "field 'mChangeLog'", ExtendTextView.class);
    view = Utils.findRequiredView(source, R.id.extend_hint, "field 'mExtendHint' and method 'onClick'");
    target.mExtendHint = Utils.castView(view, R.id.extend_hint, "field 'mExtendHint'", TextView.class);
    extendHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root item has no field; it is looked up only to receive the click listener.
    view = Utils.findRequiredView(source, R.id.root_item, "method 'onClick'");
    rootItemView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLine = null;
    target.mGameIcon = null;
    target.mGameName = null;
    target.mVersionName = null;
    target.mVersioUpdate = null;
    target.mSizeTv = null;
    target.mUpdateTsHint = null;
    target.mDownloadBtn = null;
    target.mChangeLog = null;
    target.mExtendHint = null;

    // Detaching the listeners drops their reference to the holder, which they captured as target.
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
    extendHintView.setOnClickListener(null);
    extendHintView = null;
    rootItemView.setOnClickListener(null);
    rootItemView = null;

    this.target = null;
  }
}
