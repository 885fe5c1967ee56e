/*
 * Connects the view fields and click handlers of a CommentHeaderHolder to views found under the
 * item view, and releases them again in unbind. Five views (avatar, game area, like, root and
 * honor area) get a DebouncingOnClickListener that forwards to target.onClick. Each of those views
 * is kept in a field so unbind can detach its listener. Every lookup is required and fails if the
 * id is missing or the view has the wrong type. unbind works once; a second call throws.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.widget.RecyclerImageView;

public class CommentHeaderHolder_ViewBinding<T extends CommentHeaderHolder> implements Unbinder {
    /**
     * Held until unbind sets it to null; a null target means the bindings are already cleared.
     */
    protected T target;
    /**
     * The five click sources are kept only so unbind can remove their listeners.
     */
    private View avatarClickView;
    private View gameAreaClickView;
    private View likeClickView;
    private View rootClickView;
    private View honorClickView;

    @UiThread
    public CommentHeaderHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The avatar is both a field and a click source, so it is found once with findRequiredView
        // and then cast, rather than looked up again.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        avatarClickView = view;
        // The debouncing listener drops a click that comes too soon after another. It then passes
        // the tapped view to the holder's onClick, where the view id picks the branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
        target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", StarBar.class);
        view = Utils.findRequiredView(source, R.id.game_area, "field 'mGameArea' and method 'onClick'");
        target.mGameArea = Utils.castView(view, R.id.game_area, "field 'mGameArea'", ViewGroup.class);
        gameAreaClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mFromHint = Utils.findRequiredViewAsType(source, R.id.from_hint, "field 'mFromHint'", TextView.class);
        target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'mGameIcon'", RecyclerImageView.class);
        target.mGameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameName'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.txt, "field 'mContent'", TextView.class);
        target.mTs = Utils.findRequiredViewAsType(source, R.id.ts, "field 'mTs'", TextView.class);
        target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.reply_tv, "field 'mReplyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.like_tv, "field 'mLikeTv' and method 'onClick'");
        target.mLikeTv = Utils.castView(view, R.id.like_tv, "field 'mLikeTv'", TextView.class);
        likeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
        target.mReplyCntArea = Utils.findRequiredView(source, R.id.total_reply_cnt_area, "field 'mReplyCntArea'");
        target.mReplyCnt = Utils.findRequiredViewAsType(source, R.id.reply_cnt, "field 'mReplyCnt'", TextView.class);
        // Root and honor area are click sources only, so no field on the holder receives them.
        view = Utils.findRequiredView(source, R.id.comment_header_root, "method 'onClick'");
        rootClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.honor_area, "method 'onClick'");
        honorClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of running again on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the holder's references to the views.
        target.mAvatar = null;
        target.mCert = null;
        target.mName = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.mDuration = null;
        target.mScore = null;
        target.mGameArea = null;
        target.mFromHint = null;
        target.mGameIcon = null;
        target.mGameName = null;
        target.mTitle = null;
        target.mContent = null;
        target.mTs = null;
        target.mReplyTv = null;
        target.mLikeTv = null;
        target.mBottomLine = null;
        target.mReplyCntArea = null;
        target.mReplyCnt = null;

        // Listeners are removed because the anonymous listeners hold the target themselves;
        // without this, the views would keep calling onClick on a holder whose fields are null.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        gameAreaClickView.setOnClickListener(null);
        gameAreaClickView = null;
        likeClickView.setOnClickListener(null);
        likeClickView = null;
        rootClickView.setOnClickListener(null);
        rootClickView = null;
        honorClickView.setOnClickListener(null);
        honorClickView = null;

        // Marks the bindings as cleared for the check at the top.
        this.target = null;
    }
}
