/*
 * Shows a developer's featured comment: the author's avatar, nickname, the comment text, like and
 * reply counts, and an optional certification remark. bind derives the comment and its user from
 * the developer data, and the click handlers read those fields. Tapping the avatar opens the
 * user's personal page, and tapping elsewhere on the view opens the comment detail list. The views
 * are filled only when both a comment and its user exist.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class GameDeveloperWordsView extends LinearLayout{
    private RecyclerImageView avatarView;
    private TextView nameView;
    private TextView commentView;
    private TextView likeCountView;
    private TextView replyCountView;
    private TextView remarkView;
    private TextView creatorView;

    /**
     * Derived by bind; it is null when the developer or its comment is missing, which turns off
     * the comment-detail click.
     */
    private CommentInfo commentInfo;
    private GameDeveloperInfo developerInfo;
    /**
     * The comment's author; it is null whenever commentInfo is null, which turns off the avatar
     * click.
     */
    private User user;

    public GameDeveloperWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void bind(GameDeveloperInfo developerInfo){
        this.developerInfo=developerInfo;
        if(this.developerInfo==null){
            commentInfo=null;
            user=null;
        }else{
            commentInfo=this.developerInfo.getComment();
            if(commentInfo==null){
                user=null;
            }else{
                user=commentInfo.getUser();
                // Without a user no view is updated, but commentInfo is kept, so a tap on the view
                // still opens the comment detail.
                if(user!=null){
                    nameView.setText(user.getNickname());
                    commentView.setText(commentInfo.getComment());
                    // A new circle-crop transform is created on each bind, and the avatar URL is
                    // built from the user's uuid and avatar value.
                    ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUuid(),user.getAvatar(), 1)),avatarView, new CircleCropTransformation(),R.drawable.icon_person_empty);
                    // The counts are turned into strings and placed into formatted resources, so a
                    // like count of 12 fills the like_count format with "12".
                    likeCountView.setText(getContext().getString(R.string.like_count,""+ commentInfo.getLikeCount()));
                    replyCountView.setText(getContext().getString(R.string.reply_count,""+commentInfo.getReplyCount()));
                    // The remark appears only for a user with a certification name; verified users
                    // get the cert_v icon, and all others get cert.
                    if(TextUtils.isEmpty(user.getCertName())){
                        remarkView.setVisibility(GONE);
                    }else{
                        remarkView.setVisibility(VISIBLE);
                        if(user.isVerified()){
                            remarkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert_v,0,0,0);
                        }else{
                            remarkView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cert,0,0,0);
                        }
                        // The remark text takes priority over the certification name: a remark of
                        // "Lead designer" with the name "Studio" shows "Lead designer", and an
                        // empty remark shows "Studio".
                        if(TextUtils.isEmpty(user.getRemark())){
                            remarkView.setText(user.getCertName());
                        }else{
                            remarkView.setText(user.getRemark());
                        }
                    }
                }
            }
        }
    }

    private void initViews(){

        View view=inflate(getContext(), R.layout.wid_game_developer_words_view,this);
        setOrientation(LinearLayout.VERTICAL);
        avatarView=(RecyclerImageView)view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user!=null){
                    Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
                    intent.putExtra("uuid", user.getUuid());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("report_activity_layer", false);
                    // The nested bundle travels under the pass-through key, with layer reporting
                    // turned off.
                    intent.putExtra("bundle_key_pass_through", bundle);
                    LaunchUtils.startActivity(getContext(), intent);
                }
            }
        });
        nameView=(TextView)view.findViewById(R.id.name);
        commentView=(TextView)view.findViewById(R.id.comment);
        likeCountView=(TextView)view.findViewById(R.id.like_count);
        replyCountView=(TextView)view.findViewById(R.id.reply_count);
        remarkView=(TextView)view.findViewById(R.id.remark);
        creatorView=(TextView)view.findViewById(R.id.creater);

        // Clicks on the view outside the avatar, which has its own listener, open the comment
        // detail.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentDetail();
            }
        });
    }

    /**
     * Can also be called directly, and does nothing while no comment is bound.
     */
    public void openCommentDetail(){
        if(commentInfo!=null){
            Bundle bundle=new Bundle();
            bundle.putBoolean("report_activity_layer",false);
            // The game id comes from the comment itself, not from the developer data.
            CommentDetailListActivity.startCommentList(
                    getContext(),
                    6,
                    commentInfo.getCommentId(),
                    null,
                    bundle,
                    commentInfo.getGameId());
        }
    }
}
