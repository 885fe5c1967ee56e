/*
 * Connects an AtPushMsgHolder to the views of its row and detaches them again. The constructor
 * finds each view by id and casts it into the holder's matching field. For the nine clickable
 * views it installs a DebouncingOnClickListener that forwards to the holder's onClick, and it
 * keeps a reference to each clicked view. unbind uses those references to remove the listeners,
 * clears the holder's fields and its own references, and may succeed only once per instance.
 */
package com.evteria.knights.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class AtPushMsgHolder_ViewBinding<T extends AtPushMsgHolder> implements Unbinder {
  /**
   * Holder being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Clickable views kept only so unbind can remove their listeners. top_area and reply have no
   * field on the holder, so topAreaView and replyView are the only references to them here.
   */
  private View avatarView;
  private View lvl1TitleView;
  private View lvl1DescView;
  private View lvl2TitleView;
  private View lvl2DescView;
  private View lvl3TitleView;
  private View lvl3DescView;
  private View topAreaView;
  private View replyView;

  /**
   * Must run on the UI thread. Each required lookup throws if the id is absent from source, and
   * the message string names the field and method involved so the failure can be traced.
   */
  @UiThread
  public AtPushMsgHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // avatar is both a holder field and a click target. The view found once is cast into the field
    // and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", RecyclerImageView.class);
    avatarView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before they reach doClick, which
    // forwards the view to the holder's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // name and ts take no clicks, so each is found and cast in a single step and gets no listener.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ts = Utils.findRequiredViewAsType(source, R.id.ts, "field 'ts'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lvl1_title, "field 'lvl1Title' and method 'onClick'");
    target.lvl1Title = Utils.castView(view, R.id.lvl1_title, "field 'lvl1Title'", TextView.class);
    lvl1TitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvl1_desc, "field 'lvl1Desc' and method 'onClick'");
    target.lvl1Desc = Utils.castView(view, R.id.lvl1_desc, "field 'lvl1Desc'", TextView.class);
    lvl1DescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvl2_title, "field 'lvl2Title' and method 'onClick'");
    target.lvl2Title = Utils.castView(view, R.id.lvl2_title, "field 'lvl2Title'", TextView.class);
    lvl2TitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvl2_desc, "field 'lvl2Desc' and method 'onClick'");
    target.lvl2Desc = Utils.castView(view, R.id.lvl2_desc, "field 'lvl2Desc'", TextView.class);
    lvl2DescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvl3_title, "field 'lvl3Title' and method 'onClick'");
    target.lvl3Title = Utils.castView(view, R.id.lvl3_title, "field 'lvl3Title'", TextView.class);
    lvl3TitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lvl3_desc, "field 'lvl3Desc' and method 'onClick'");
    target.lvl3Desc = Utils.castView(view, R.id.lvl3_desc, "field 'lvl3Desc'", TextView.class);
    lvl3DescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // upTriangle is declared as a plain View on the holder, so no cast is needed.
    target.upTriangle = Utils.findRequiredView(source, R.id.up_triangle, "field 'upTriangle'");
    // Found only to receive a click listener. The holder has no field for top_area, which is why
    // onClick matches it by id.
    view = Utils.findRequiredView(source, R.id.top_area, "method 'onClick'");
    topAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply, "method 'onClick'");
    replyView = view;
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
    // A second call throws, because this.target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;
    target.ts = null;
    target.lvl1Title = null;
    target.lvl1Desc = null;
    target.lvl2Title = null;
    target.lvl2Desc = null;
    target.lvl3Title = null;
    target.lvl3Desc = null;
    target.upTriangle = null;

    // Removing each listener drops the view's reference to the anonymous class, and through it to
    // the holder, before the stored reference is cleared.
    avatarView.setOnClickListener(null);
    avatarView = null;
    lvl1TitleView.setOnClickListener(null);
    lvl1TitleView = null;
    lvl1DescView.setOnClickListener(null);
    lvl1DescView = null;
    lvl2TitleView.setOnClickListener(null);
    lvl2TitleView = null;
    lvl2DescView.setOnClickListener(null);
    lvl2DescView = null;
    lvl3TitleView.setOnClickListener(null);
    lvl3TitleView = null;
    lvl3DescView.setOnClickListener(null);
    lvl3DescView = null;
    topAreaView.setOnClickListener(null);
    topAreaView = null;
    replyView.setOnClickListener(null);
    replyView = null;

    this.target = null;
  }
}
