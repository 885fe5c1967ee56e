/*
 * Fills DownloadItemHolder's view fields from its item view and clears them again. The constructor
 * looks up each id with findRequiredViewAsType, which fails if a view is missing or has a
 * different type, and unbind sets every field to null. ButterKnife.bind in the base holder reaches
 * this class, so the ids here must match the layout.
 */
package com.evteria.knights.ui.download.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.download.view.ProcessLine;
import com.evteria.knights.widget.RecyclerImageView;

public class DownloadItemHolder_ViewBinding<T extends DownloadItemHolder> implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public DownloadItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is missing or the
    // view has the wrong class.
    target.gameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'gameIcon'", RecyclerImageView.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'gameName'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.speedArea = Utils.findRequiredViewAsType(source, R.id.speed_area, "field 'speedArea'", ViewGroup.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);
    target.sizeTv = Utils.findRequiredViewAsType(source, R.id.size_tv, "field 'sizeTv'", TextView.class);
    target.processLine = Utils.findRequiredViewAsType(source, R.id.process_line, "field 'processLine'", ProcessLine.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", TextView.class);
    target.delBtn = Utils.findRequiredViewAsType(source, R.id.del_btn, "field 'delBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gameIcon = null;
    target.gameName = null;
    target.content = null;
    target.speedArea = null;
    target.speedTv = null;
    target.sizeTv = null;
    target.processLine = null;
    target.downloadBtn = null;
    target.delBtn = null;

    this.target = null;
  }
}
