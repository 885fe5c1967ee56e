/*
 * Connects each view field of a GameInfoDetailPopView to the view with the matching id under
 * source, and routes clicks on the developer and publisher name views to the target's onClick. The
 * constructor does every lookup at once, so the layout must already be inflated under source and
 * contain each id. A missing or wrongly typed view fails with an exception naming the field.
 * unbind() reverses both the field assignments and the click wiring, and may run only once per
 * instance.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class GameInfoDetailPopView_ViewBinding<T extends GameInfoDetailPopView> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null marks the bindings as already released.
   */
  protected T target;

  /**
   * The two click-wired views are kept here because unbind() clears the target fields before it
   * removes their listeners.
   */
  private View viewPublisherContent;

  private View viewDeveloperContent;

  @UiThread
  public GameInfoDetailPopView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.overScroll = Utils.findRequiredViewAsType(source, R.id.over_scroll, "field 'overScroll'", OverScrollViewLayout.class);
    target.infoArea = Utils.findRequiredViewAsType(source, R.id.info_area, "field 'infoArea'", ViewGroup.class);
    target.backBtn = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.mShortDesc = Utils.findRequiredViewAsType(source, R.id.short_desc, "field 'mShortDesc'", TextView.class);
    target.tagsView = Utils.findRequiredViewAsType(source, R.id.tags_view, "field 'tagsView'", RecyclerView.class);
    target.versionLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_version_lable, "field 'versionLable'", TextView.class);
    target.versionContent = Utils.findRequiredViewAsType(source, R.id.gameinfo_version_content, "field 'versionContent'", TextView.class);
    target.sizeLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_size_lable, "field 'sizeLable'", TextView.class);
    target.sizeContent = Utils.findRequiredViewAsType(source, R.id.gameinfo_size_content, "field 'sizeContent'", TextView.class);
    target.supportsView = Utils.findRequiredViewAsType(source, R.id.gameinfo_supports_view, "field 'supportsView'", RecyclerView.class);
    target.editorTipLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_editor_lable, "field 'editorTipLable'", TextView.class);
    target.editorTipContent = Utils.findRequiredViewAsType(source, R.id.gameinfo_editor_content, "field 'editorTipContent'", TextView.class);
    target.publishTimeLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_publish_time_lable, "field 'publishTimeLable'", TextView.class);
    target.publishTimeContent = Utils.findRequiredViewAsType(source, R.id.gameinfo_publish_time_content, "field 'publishTimeContent'", TextView.class);
    target.developerLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_developer_lable, "field 'developerLable'", TextView.class);
    // One lookup serves both the field and the click listener. The description names both, so a
    // failure points at each use.
    view = Utils.findRequiredView(source, R.id.gameinfo_developer_content, "field 'developerContent' and method 'onClick'");
    target.developerContent = Utils.castView(view, R.id.gameinfo_developer_content, "field 'developerContent'", TextView.class);
    viewDeveloperContent = view;
    // The library's debouncing listener drops clicks that follow too closely on an accepted one,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both name views call the same onClick, which tells them apart by view id.
        target.onClick(v);
      }
    });
    target.publisherLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_publisher_lable, "field 'publisherLable'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gameinfo_publisher_content, "field 'publisherContent' and method 'onClick'");
    target.publisherContent = Utils.castView(view, R.id.gameinfo_publisher_content, "field 'publisherContent'", TextView.class);
    viewPublisherContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.introLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_intro_lable, "field 'introLable'", TextView.class);
    target.introContent = Utils.findRequiredViewAsType(source, R.id.gameinfo_intro_content, "field 'introContent'", TextView.class);
    target.featureLable = Utils.findRequiredViewAsType(source, R.id.gameinfo_feature_lable, "field 'featureLable'", TextView.class);
    target.featureContent = Utils.findRequiredViewAsType(source, R.id.gameinfo_feature_content, "field 'featureContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, target code that reads these fields, such as bindIntro or hide(), throws
    // NullPointerException.
    target.overScroll = null;
    target.infoArea = null;
    target.backBtn = null;
    target.mShortDesc = null;
    target.tagsView = null;
    target.versionLable = null;
    target.versionContent = null;
    target.sizeLable = null;
    target.sizeContent = null;
    target.supportsView = null;
    target.editorTipLable = null;
    target.editorTipContent = null;
    target.publishTimeLable = null;
    target.publishTimeContent = null;
    target.developerLable = null;
    target.developerContent = null;
    target.publisherLable = null;
    target.publisherContent = null;
    target.introLable = null;
    target.introContent = null;
    target.featureLable = null;
    target.featureContent = null;

    // Removing the listeners stops further taps from calling onClick on a target that no longer
    // holds its views.
    viewDeveloperContent.setOnClickListener(null);
    viewDeveloperContent = null;
    viewPublisherContent.setOnClickListener(null);
    viewPublisherContent = null;

    this.target = null;
  }
}
