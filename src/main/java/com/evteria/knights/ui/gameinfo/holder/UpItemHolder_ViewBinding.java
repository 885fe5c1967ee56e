/*
 * Binds UpItemHolder's twelve layout views by id and clears them in unbind. It sets no listeners,
 * because UpItemHolder attaches its own click listener in bindData, so unbind only has fields to
 * null. The player field is not touched here; the holder creates it itself.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.widget.RecyclerImageView;

public class UpItemHolder_ViewBinding<T extends UpItemHolder> implements Unbinder {
    @UiThread
    public UpItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.titleLeft = Utils.findRequiredViewAsType(source, R.id.title_left, "field 'titleLeft'", TextView.class);
        // Three fields are typed as ViewGroup, so any container view with these ids passes the
        // type check.
        target.titleRightArea = Utils.findRequiredViewAsType(source, R.id.title_right_area, "field 'titleRightArea'", ViewGroup.class);
        target.upArea = Utils.findRequiredViewAsType(source, R.id.up_area, "field 'upArea'", ViewGroup.class);
        target.videoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'videoArea'", ViewGroup.class);
        // playBtn must be a DataNetVideoPlayBtn, because the holder calls setSize on it.
        target.playBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playBtn'", DataNetVideoPlayBtn.class);
        target.upAreaGg = Utils.findRequiredViewAsType(source, R.id.up_area_bg, "field 'upAreaGg'", RecyclerImageView.class);
        target.upAvatar = Utils.findRequiredViewAsType(source, R.id.up_avatar, "field 'upAvatar'", RecyclerImageView.class);
        target.upName = Utils.findRequiredViewAsType(source, R.id.up_name, "field 'upName'", TextView.class);
        target.cert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'cert'", TextView.class);
        target.upComment = Utils.findRequiredViewAsType(source, R.id.up_comment, "field 'upComment'", TextView.class);
        target.upReplyLikeCnt = Utils.findRequiredViewAsType(source, R.id.up_reply_like, "field 'upReplyLikeCnt'", TextView.class);
        target.dpDetailBtn = Utils.findRequiredViewAsType(source, R.id.dp_detail, "field 'dpDetailBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The field is cleared before the views are, so a repeated unbind always throws here
        // instead of nulling twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleLeft = null;
        target.titleRightArea = null;
        target.upArea = null;
        target.videoArea = null;
        target.playBtn = null;
        target.upAreaGg = null;
        target.upAvatar = null;
        target.upName = null;
        target.cert = null;
        target.upComment = null;
        target.upReplyLikeCnt = null;
        target.dpDetailBtn = null;
    }

    protected T target;
}
