/*
 * A frame-layout row that shows a user's nickname, signature and circle-cropped avatar. Tapping
 * the avatar opens the personal center for that user. The child views are found in
 * onFinishInflate, so the row must come from an XML layout, and bindUser only works after
 * inflation.
 */
package com.evteria.knights.ui.honor.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.model.User;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.widget.RecyclerImageView;

public class HonorDetailUserItem extends FrameLayout {
    private TextView nickNameView;
    private TextView signView;
    private RecyclerImageView avatarView;

    private CircleCropTransformation imageOptions;
    private User user;

    public HonorDetailUserItem(Context context) {
        super(context);
    }

    public HonorDetailUserItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null user is ignored, leaving the previous user and views in place.
     */
    public void bindUser(User user) {
        if (user != null) {
            this.user = user;
            nickNameView.setText(user.getNickname());
            signView.setText(user.getSignature());
            // An avatar value of zero shows the placeholder. Otherwise the image URL is built from
            // the user's uuid and avatar value, with the same placeholder used while loading.
            if (user.getAvatar() == 0) {
                ImageLoader.getInstance().setPlaceholder(avatarView, R.drawable.icon_person_empty);
            } else {
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUuid(), user.getAvatar(), 1)), avatarView, imageOptions, R.drawable.icon_person_empty);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One transformation is made per row and reused across binds.
        imageOptions = new CircleCropTransformation();
        nickNameView = (TextView) findViewById(R.id.nick_name);
        signView = (TextView) findViewById(R.id.sign);
        avatarView = (RecyclerImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
                // The uuid of the user bound at click time is passed under the "uuid" extra.
                intent.putExtra("uuid", user.getUuid());
                LaunchUtils.startActivity(getContext(), intent);
            }
        });
    }
}
