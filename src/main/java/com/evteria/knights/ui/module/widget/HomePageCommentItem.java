/*
 * Single comment row. bindModel copies the comment text, the author's avatar and nickname, and the
 * like count from a CommentItemModel into four views found in onFinishInflate. It keeps the model,
 * the comment and the user in package-visible fields. Click listeners on the avatar and on the
 * whole row are built with this view, and getModel returns the bound model.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleDisplayOptions;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.utils.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.module.data.CommentItemModel;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class HomePageCommentItem extends BaseLinearLayout {

    private RecyclerImageView avatarView;
    private TextView nickNameView;
    private TextView commentView;
    private TextView likeCountView;

    User user;
    CommentInfo comment;
    CommentItemModel model;
    String reportPosition;

    public HomePageCommentItem(Context context) {
        super(context);
    }

    public HomePageCommentItem(Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindModel(CommentItemModel model, int position) {
        this.model = model;
        // Set even for a null model; position 5 gives "L5".
        this.reportPosition = "L" + position;
        // A null model or a null comment clears the fields but leaves the views showing what the
        // previous bind set.
        if (this.model == null) {
            user = null;
            comment = null;
        } else {
            this.comment = model.getComment();
            if (comment == null) {
                user = null;
            } else {
                // The text is set before the user check, so a comment without a user shows its
                // content but keeps the earlier avatar, name and like count.
                commentView.setText(comment.getContent());
                user = comment.getUser();
                if (user != null) {
                    // The avatar URL is built from the author's uid and avatar time, then loaded
                    // with circular options and a person placeholder.
                    ImageSpec spec = ImageSpec.create(UrlUtils.getAvatarUrl(comment.getUser().getUid(), comment.getUser()
                            .getAvatarTime(), 7), false);
                    ImageLoader.getInstance().load(spec, avatarView,
                            new CircleDisplayOptions(),
                            R.drawable.icon_person_empty);
                    nickNameView.setText(user.getNickname());
                    // The like count is turned into text and formatted through the like_count
                    // string resource.
                    likeCountView.setText(getResources().getString(R.string.like_count, "" + comment
                            .getLikeCount()));
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        // The avatar has its own listener, separate from the listener on the whole row set below.
        avatarView.setOnClickListener(new AvatarClickListener(this));
        nickNameView = (TextView) findViewById(R.id.nick_name);
        commentView = (TextView) findViewById(R.id.comment);
        likeCountView = (TextView) findViewById(R.id.like_count);
        setOnClickListener(new CommentClickListener(this));
    }

    @Override
    protected boolean hasRippleEffect() {
        return false;
    }

    public CommentItemModel getModel() {
        return model;
    }

}
