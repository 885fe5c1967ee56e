/*
 * Shows a single comment in dark style: author avatar and nickname, comment text, and like and
 * reply counts. bind takes a CommentItemModel and passes its CommentInfo and title to bindComment,
 * which fills the views and keeps the comment and its user for later clicks. Listeners set in
 * onFinishInflate receive this item; reportClick opens a comment list or detail screen and
 * openPersonalCenter opens the author's profile, both carrying the same reporting extras built
 * from the model.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.PersonImageOptions;
import com.evteria.knights.util.ActivityUtils;
import com.evteria.knights.util.DateFormatUtils;
import com.evteria.knights.util.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.model.User;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.module.data.CommentItemModel;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.widget.RecyclerImageView;

public class HomePageSingleCommentItemDark extends LinearLayout {

    // 点赞数
    private TextView likeCount;
    //回复数
    private TextView replyCount;
    private RecyclerImageView avatar;
    private TextView nickName;
    private TextView commentView;
    CommentItemModel model;

    boolean viewIn;
    private String position;


    public HomePageSingleCommentItemDark(Context context) {
        super(context);
    }

    public HomePageSingleCommentItemDark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    CommentInfo comment;
    User user;
    private boolean inView;

    /**
     * With a null model, comment and user are cleared so both click actions do nothing, but the
     * views keep their old content and inView keeps its previous value.
     */
    public void bind(CommentItemModel model, boolean inView, int position) {
        this.position = "L" + position;
        this.model = model;
        if (this.model == null) {
            comment = null;
            user = null;
        } else {
            this.inView = inView;
            bindComment(model.getCommentInfo(), model.getTitle());
        }
    }

    /**
     * Rich content wins over plain content when non-empty. If the comment or its user is null, the
     * views for the missing parts are left as they were.
     */
    public void bindComment(CommentInfo commentInfo, String gameName) {
        this.comment = commentInfo;
        if (this.comment == null) {
            user = null;
        } else {
            if (TextUtils.isEmpty(this.comment.getRichContent())) {
                commentView.setText(this.comment.getContent());
            } else {
                DateFormatUtils.setRichText(commentView, this.comment.getRichContent());
            }
            user = this.comment.getUser();
            if (user != null) {

                ImageSpec spec = ImageSpec.create(UrlUtils.getAvatarUrl(this.comment.getUser().getUuid(), this.comment.getUser().getAvatar(), 7), false);
                ImageLoader.getInstance().load(spec, avatar, new PersonImageOptions(), R.drawable.icon_person_empty);
                nickName.setText(user.getNickname());

                // The counts become strings by concatenation with "" and are substituted into the
                // like_count and reply_count string resources.
                likeCount.setText(getResources().getString(R.string.like_count, "" + this.comment.getLikeCount()));
                replyCount.setText(getResources().getString(R.string.reply_count, "" + this.comment.getReplyCount()));
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        avatar = (RecyclerImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(new CommentAvatarClickListener(this));
        nickName = (TextView) findViewById(R.id.nick_name);
        commentView = (TextView) findViewById(R.id.comment);
        commentView.setOnClickListener(new CommentTextClickListener(this));
        likeCount = (TextView) findViewById(R.id.like_count);
        replyCount = (TextView) findViewById(R.id.reply_count);
        setOnClickListener(new ItemClickListener(this));
    }

    public CommentItemModel getModel() {
        return model;
    }

    /**
     * Returns the flag saved by the most recent bind with a non-null model.
     */
    public boolean isInView() {
        return inView;
    }

    public void setViewIn(boolean viewIn) {
        this.viewIn = viewIn;
    }

    /**
     * Needs both a bound model and a comment. A comment id ending in "8", for example "1238",
     * takes the deep-link branch with dataType 8, the id, and the title percent-encoded by
     * Uri.encode so spaces or an ampersand cannot break the query; any other id opens
     * CommentDetailListActivity with 1.
     */
    public void reportClick() {
        if (model != null && comment != null) {
            Bundle extra = new Bundle();
            ChildOriginModel originModel = new ChildOriginModel();
            originModel.type = "module";
            originModel.id = model.getId();
            originModel.traceId = model.getTraceId();
            extra.putString("report_position", position);
            extra.putParcelable("report_child_origin", originModel);
            extra.putBoolean("report_activity_layer", false);
            if (comment.getCommentId().endsWith("8")) {
                String uri = "knights://comment_list?dataType=%s&commentId=%s&title=%s";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format(uri, "8", comment.getCommentId(), Uri.encode(model.getTitle()))));
                // The reporting extras travel as one nested bundle under bundle_key_pass_through.
                intent.putExtra("bundle_key_pass_through", extra);
                ActivityUtils.startActivity(getContext(), intent);
            } else {
                CommentDetailListActivity.openActivity(getContext(), 1, comment.getCommentId(), null, extra);
            }
        }
    }

    /**
     * Requires a bound model and a user from bindComment; the profile is chosen by the user's
     * uuid, and the same reporting extras as reportClick ride along in the pass-through bundle.
     */
    public void openPersonalCenter() {
        if (model != null && user != null) {
            Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
            intent.putExtra("uuid", user.getUuid());
            Bundle bundle = new Bundle();
            ChildOriginModel originModel = new ChildOriginModel();
            originModel.type = "module";
            originModel.id = model.getId();
            originModel.traceId = model.getTraceId();
            bundle.putString("report_position", position);
            bundle.putParcelable("report_child_origin", originModel);
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            ActivityUtils.startActivity(getContext(), intent);
        }
    }
}
