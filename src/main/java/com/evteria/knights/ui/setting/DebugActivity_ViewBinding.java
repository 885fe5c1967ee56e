/*
 * Binds DebugActivity's views by id into its fields and routes clicks on the sdcard, ping and game
 * info views to its onClick. The constructor runs once per bind. unbind reverses it: it nulls the
 * fields, detaches the click listeners and clears the target. The required-view lookups throw if
 * the layout lacks an id. A second unbind throws because the target is already null.
 */
package com.evteria.knights.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.setting.widget.CheckedBoxPreference;
import com.evteria.knights.ui.setting.widget.NormalPreference;

/**
 * Typed on T so the same binding also serves subclasses of DebugActivity.
 */
public class DebugActivity_ViewBinding<T extends DebugActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept only so unbind can remove their listeners.
   */
  private View viewSdcardLoc;

  private View viewPingLog;

  private View viewGameinfoBtn;

  @UiThread
  public DebugActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mUserIdNP = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserIdNP'", NormalPreference.class);
    target.mChannelNP = Utils.findRequiredViewAsType(source, R.id.channel, "field 'mChannelNP'", NormalPreference.class);
    target.mVersionNameNP = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionNameNP'", NormalPreference.class);
    target.mScreenInfo = Utils.findRequiredViewAsType(source, R.id.screen_info, "field 'mScreenInfo'", NormalPreference.class);
    target.mLogLevelCP = Utils.findRequiredViewAsType(source, R.id.log_level, "field 'mLogLevelCP'", CheckedBoxPreference.class);
    // sdcard_loc is both a field and a click target, so one lookup serves both and castView then
    // checks its type.
    view = Utils.findRequiredView(source, R.id.sdcard_loc, "field 'mSdcardLoc' and method 'onClick'");
    target.mSdcardLoc = Utils.castView(view, R.id.sdcard_loc, "field 'mSdcardLoc'", NormalPreference.class);
    viewSdcardLoc = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ping_log, "field 'mPingLog' and method 'onClick'");
    target.mPingLog = Utils.castView(view, R.id.ping_log, "field 'mPingLog'", NormalPreference.class);
    viewPingLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGameIdEt = Utils.findRequiredViewAsType(source, R.id.game_id, "field 'mGameIdEt'", EditText.class);
    // gameinfo_btn has only a method binding, so no field is assigned.
    view = Utils.findRequiredView(source, R.id.gameinfo_btn, "method 'onClick'");
    viewGameinfoBtn = view;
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
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserIdNP = null;
    target.mChannelNP = null;
    target.mVersionNameNP = null;
    target.mScreenInfo = null;
    target.mLogLevelCP = null;
    target.mSdcardLoc = null;
    target.mPingLog = null;
    target.mGameIdEt = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // click listeners.
    viewSdcardLoc.setOnClickListener(null);
    viewSdcardLoc = null;
    viewPingLog.setOnClickListener(null);
    viewPingLog = null;
    viewGameinfoBtn.setOnClickListener(null);
    viewGameinfoBtn = null;

    this.target = null;
  }
}
