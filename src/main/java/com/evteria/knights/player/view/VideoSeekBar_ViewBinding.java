/*
 * Wires VideoSeekBar's annotated fields and its click handler from an inflated view tree, and
 * later tears them down. The constructor looks up each required child by id and casts it to the
 * field's type; for the three buttons it also installs a debouncing click listener that forwards
 * to target.onClick. It keeps those three views so that unbind can detach their listeners. unbind
 * nulls every bound field and listener and then clears target, so a second call throws.
 */
package com.evteria.knights.player.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class VideoSeekBar_ViewBinding<T extends VideoSeekBar> implements Unbinder {
  protected T target;

  /**
   * These three view fields are kept only so unbind can remove the click listeners.
   */
  private View soundsClickView;

  private View fullScreenClickView;

  private View playClickView;

  @UiThread
  public VideoSeekBar_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the description string names the
    // field in that error.
    target.mBottomBGIv = Utils.findRequiredViewAsType(source, R.id.bottom_bg, "field 'mBottomBGIv'", ImageView.class);
    // For a view bound both to a field and to the method, one lookup serves both, followed by a
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.sounds_btn, "field 'mSoundsBtn' and method 'onClick'");
    target.mSoundsBtn = Utils.castView(view, R.id.sounds_btn, "field 'mSoundsBtn'", ImageView.class);
    soundsClickView = view;
    // ButterKnife's debouncing listener ignores repeat taps that come before the previous click
    // has finished being posted, across all bound buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on, so VideoSeekBar.onClick can tell the buttons apart by id.
        target.onClick(clickedView);
      }
    });
    target.mPlayTimeTv = Utils.findRequiredViewAsType(source, R.id.play_time_tv, "field 'mPlayTimeTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.full_screen_btn, "field 'mFullScreenBtn' and method 'onClick'");
    target.mFullScreenBtn = Utils.castView(view, R.id.full_screen_btn, "field 'mFullScreenBtn'", ImageView.class);
    fullScreenClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mRemainTimeTv = Utils.findRequiredViewAsType(source, R.id.remain_time_tv, "field 'mRemainTimeTv'", TextView.class);
    target.mVideoProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mVideoProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
    playClickView = view;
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
    // A second unbind fails fast instead of dereferencing the listener views, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBottomBGIv = null;
    target.mSoundsBtn = null;
    target.mPlayTimeTv = null;
    target.mSeekBar = null;
    target.mFullScreenBtn = null;
    target.mRemainTimeTv = null;
    target.mVideoProgressBar = null;
    // From here on, VideoSeekBar methods that touch these fields without a null check would fail;
    // only the two progress-bar setters guard against it.
    target.mPlayBtn = null;

    // The anonymous listeners capture target, so they are removed to stop the views from holding
    // the VideoSeekBar.
    soundsClickView.setOnClickListener(null);
    soundsClickView = null;
    fullScreenClickView.setOnClickListener(null);
    fullScreenClickView = null;
    playClickView.setOnClickListener(null);
    playClickView = null;

    this.target = null;
  }
}
