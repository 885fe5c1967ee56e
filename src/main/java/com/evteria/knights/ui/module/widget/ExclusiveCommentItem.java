/*
 * Shows the featured comment attached to a game's developer info: the commenter's avatar and name,
 * the comment text, and its like and reply counts. bind walks from GameInfoData to
 * GameDeveloperInfo to CommentInfo to User and keeps the commentInfo and user it reaches. The
 * avatar click opens the commenter's personal page and open opens the comment's detail list, each
 * only when the fields it needs survived bind, and both pass the same report bundle built from the
 * row label, trace id and reportPosition.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.data.GameItem;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 显示评论信息的条目
 * */
public class ExclusiveCommentItem extends BaseFrameLayout implements Openable{


    /**
     * 评论者的头像
     * */
    private RecyclerImageView avatar;
    /**
     * 评论者的名字
     * */
    private TextView name;
    /**
     * 评论内容
     * */
    private TextView comment;
    /**
     * 游戏id
     * */
    private String gameId;
    /**
     * 游戏名
     * */
    private String gameName;
    /**
     * 点赞数
     * */
    private TextView likeCount;
    /**
     * 回复的数量
     * */
    private TextView replyCount;
    /**
     * 每行的模块信息
     * */
    private GameItem itemData;

    /**
     * 游戏的相关信息
     * */
    private GameInfoData gameInfo;


    /**
     * Row index with an L prefix, for example "L2" for position 2, passed on as report_position.
     */
    private String reportPosition;
    /**
     * 评论者的信息
     * */
    private User user;
    /**
     * 评论的信息
     * */
    private CommentInfo commentInfo;

    public ExclusiveCommentItem(Context context) {
        super(context);
    }

    public ExclusiveCommentItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The views are only written when the whole chain down to a non-null user exists; any earlier
     * gap leaves the previous item's text and avatar on screen. gameId is set whenever gameInfo
     * exists, but gameName only on the full path.
     */
    public void bind(GameItem itemData, int position) {
        this.itemData = itemData;
        this.reportPosition = "L" + position;
        if (itemData != null && !itemData.isEmpty()) {
            gameInfo = itemData.getGameInfo();
            // Clearing commentInfo and user makes open and the avatar click do nothing for
            // this item.
            if (gameInfo == null) {
                commentInfo = null;
                user = null;
            } else {
                gameId = gameInfo.getGameId() + "";
                GameDeveloperInfo gameDeveloperInfo = gameInfo.getDeveloperInfo();
                if (gameDeveloperInfo == null) {
                    commentInfo = null;
                    user = null;
                } else {
                    commentInfo = gameDeveloperInfo.getCommentInfo();
                    if (commentInfo == null) {
                        user = null;
                    } else {
                        user = commentInfo.getUser();
                        if (user != null) {
                            gameName = gameInfo.getDisplayName();
                            name.setText(user.getNickname());
                            comment.setText(commentInfo.getComment());

                            // The avatar URL is built from the user's uuid and avatar id, with the
                            // third argument passed as given, and is cropped to a circle with
                            // icon_person_empty as the placeholder.
                            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUuid(), user.getAvatarId(), 1));
                            ImageLoader.getInstance().loadWithTransform(imageUrl,
                                    avatar, new CircleCropTransformation(), R.drawable.icon_person_empty);

                            // Counts are turned into strings before formatting, so a like count of
                            // 12 fills the like_count format with "12".
                            likeCount.setText(getContext().getString(R.string.like_count, commentInfo.getLikeCount() + ""));
                            replyCount.setText(getContext().getString(R.string.reply_count, commentInfo.getReplyCount() + ""));
                        }
                    }
                }
            }
        } else {
            // An empty item still replaces itemData and reportPosition, and clearing these three
            // stops both launches.
            commentInfo = null;
            gameInfo = null;
            user = null;
        }
    }


    @Override
    protected boolean isReportEnabled() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (RecyclerImageView) findViewById(R.id.avatar);
        // The listener is set once at inflation and reads the fields when clicked, so it always
        // acts on the latest bind. It needs user, itemData and gameInfo all non-null.
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null && itemData != null && gameInfo != null) {
                    Intent intent = new Intent(ExclusiveCommentItem.this.getContext(), PersonalCenterActivity.class);
                    intent.putExtra("uuid", user.getUuid());
                    Bundle bundle = new Bundle();
                    ChildOriginModel childOriginModel = new ChildOriginModel();
                    childOriginModel.origin = "module";
                    childOriginModel.originDetail = itemData.getLabel();
                    childOriginModel.type = gameInfo.getTraceId();
                    bundle.putString("report_position", reportPosition);
                    bundle.putParcelable("report_child_origin", childOriginModel);
                    bundle.putBoolean("report_activity_layer", false);
                    // The report bundle travels nested under bundle_key_pass_through, beside the
                    // commenter's uuid.
                    intent.putExtra("bundle_key_pass_through", bundle);
                    LaunchUtils.startActivity(ExclusiveCommentItem.this.getContext(), intent);
                }
            }
        });
        name = (TextView) findViewById(R.id.name);
        comment = (TextView) findViewById(R.id.comment);
        likeCount = (TextView) findViewById(R.id.like_count);
        replyCount = (TextView) findViewById(R.id.reply_count);
    }



    @Override
    public void open() {
        // Unlike the avatar click, open needs commentInfo but not user, so a comment whose user is
        // null can still be opened. The comment id and the comment's own game id are passed, while
        // 6 and null go through as given.
        if (commentInfo != null && itemData != null && gameInfo != null) {
            Bundle bundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.originDetail = itemData.getLabel();
            childOriginModel.type = gameInfo.getTraceId();
            bundle.putString("report_position", reportPosition);
            bundle.putParcelable("report_child_origin", childOriginModel);
            bundle.putBoolean("report_activity_layer", false);
            CommentDetailListActivity.startCommentList(getContext(), 6, commentInfo.getCommentId(), null, bundle, commentInfo.getGameId());
        }
    }
}
