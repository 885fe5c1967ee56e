/*
 * Wires GameInfoSideBar's views and click handling after inflation, in the ButterKnife binding
 * pattern. The constructor looks up each required view, assigns the view fields on the target and
 * routes clicks from the share, recommend and favorite views through debouncing listeners to the
 * target's onClick. The favorite click view is favorite_btn, while the mFavoriteBtn field is bound
 * to favorite_tv. unbind undoes all of this once and throws if it is called again.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class GameInfoSideBar_ViewBinding<T extends GameInfoSideBar> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listeners after the target fields are cleared.
   */
  private View shareView;
  private View recommendView;
  private View favoriteView;

  @UiThread
  public GameInfoSideBar_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFavoriteBtn = Utils.findRequiredViewAsType(source, R.id.favorite_tv, "field 'mFavoriteBtn'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.share_btn, "field 'mShareBtn' and method 'onClick'");
    target.mShareBtn = view;
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    View view1 = Utils.findRequiredView(source, R.id.recommend_btn, "field 'mRecommendBtn' and method 'onClick'");
    target.mRecommendBtn = view1;
    recommendView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.favorite_btn, "method 'onClick'");
    favoriteView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mFavoriteBtn = null;
    target.mShareBtn = null;
    target.mRecommendBtn = null;

    // Removing the listeners drops the click handlers' references to the target.
    shareView.setOnClickListener(null);
    shareView = null;
    recommendView.setOnClickListener(null);
    recommendView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;

    this.target = null;
  }
}
