/*
 * Finds the game-info holder's avatar, name and description views in the item view and stores them
 * in its fields. unbind sets the same three fields to null. The constructor must run first, and
 * unbind may be called only once.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class TavernGameinfoHolder_ViewBinding<T extends TavernGameinfoHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TavernGameinfoHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mGameAvatar = Utils.findRequiredViewAsType(source, R.id.game_avatar, "field 'mGameAvatar'", RecyclerImageView.class);
    target.mGameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameName'", TextView.class);
    // If any id is missing or has the wrong view type, lookup fails right away, and the quoted
    // field name is used to report it.
    target.mGameDesc = Utils.findRequiredViewAsType(source, R.id.game_desc, "field 'mGameDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared below, a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGameAvatar = null;
    target.mGameName = null;
    target.mGameDesc = null;

    this.target = null;
  }
}
