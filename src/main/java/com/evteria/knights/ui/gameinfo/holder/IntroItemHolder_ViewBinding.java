/*
 * Assigns IntroItemHolder's five view fields from the row by id: the top line as a plain View, and
 * the rest cast to TextView or RecyclerView. A missing view or a wrong type makes the constructor
 * throw, with the quoted field name in the message. unbind sets the fields to null and then
 * target, so a second call throws IllegalStateException. The adapters the holder attaches are left
 * untouched.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class IntroItemHolder_ViewBinding<T extends IntroItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public IntroItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopLine = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
    target.tagsView = Utils.findRequiredViewAsType(source, R.id.tags_view, "field 'tagsView'", RecyclerView.class);
    target.supportsView = Utils.findRequiredViewAsType(source, R.id.supports_view, "field 'supportsView'", RecyclerView.class);
    target.showAll = Utils.findRequiredViewAsType(source, R.id.show_all, "field 'showAll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopLine = null;
    target.intro = null;
    target.tagsView = null;
    target.supportsView = null;
    target.showAll = null;

    this.target = null;
  }
}
