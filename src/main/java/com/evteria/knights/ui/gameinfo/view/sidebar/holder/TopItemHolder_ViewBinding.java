/*
 * Binds the nine views of TopItemHolder by id under the source view: the root and main layout
 * containers, the three RecyclerImageView images, the three text lines and the guard area. unbind
 * sets each back to null and then drops the target.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class TopItemHolder_ViewBinding<T extends TopItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TopItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing or the class differs, so the layout must
    // supply exactly these types.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    target.mMainArea = Utils.findRequiredViewAsType(source, R.id.main_area, "field 'mMainArea'", LinearLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", RecyclerImageView.class);
    target.mGameAvatar = Utils.findRequiredViewAsType(source, R.id.game_avatar, "field 'mGameAvatar'", RecyclerImageView.class);
    target.mNameCn = Utils.findRequiredViewAsType(source, R.id.name_cn, "field 'mNameCn'", TextView.class);
    target.mNameEn = Utils.findRequiredViewAsType(source, R.id.name_en, "field 'mNameEn'", TextView.class);
    // guard_area only needs to be a ViewGroup, so any container class passes.
    target.mGuardArea = Utils.findRequiredViewAsType(source, R.id.guard_area, "field 'mGuardArea'", ViewGroup.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRoot = null;
    target.mMainArea = null;
    target.mBanner = null;
    target.mGameAvatar = null;
    target.mNameCn = null;
    target.mNameEn = null;
    target.mGuardArea = null;
    target.mAvatar = null;
    target.mName = null;

    // Clearing target last lets the null check above catch a repeat call.
    this.target = null;
  }
}
