/*
 * Performs GameHolder's view lookups: the constructor assigns its three view fields from the item
 * view, and unbind clears them and drops the target, so a second unbind throws.
 */
package com.evteria.knights.ui.topic.item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class GameHolder_ViewBinding<T extends GameHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GameHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or holds a view of another type, so layout
    // mismatches show up here at bind time.
    target.gameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'gameName'", TextView.class);
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'gameIcon'", RecyclerImageView.class);
    target.gameArea = Utils.findRequiredViewAsType(source, R.id.game_area, "field 'gameArea'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gameName = null;
    target.gameIcon = null;
    target.gameArea = null;

    this.target = null;
  }
}
