/*
 * Binds one user row in a cup's gainer list: nickname, gain time and a circle-cropped avatar.
 * bindData records the user's uuid. A tap on the avatar opens PersonalCenterActivity with that
 * uuid passed as the "uuid" extra.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.achievement.item.ConquerorInfo;
import com.evteria.knights.ui.achievement.presenter.HolyCupListPresenter;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class CupDetailUserHolder extends LinearLayout implements View.OnClickListener {
    private RecyclerImageView coverView;
    private ImageView identificationView;
    private TextView nickNameView;
    private TextView gainTimeView;
    private HolyCupListPresenter.HolyCupListView listener;
    /**
     * The uuid from the last bindData. The profile launch sends it, so a tap before any bind sends
     * 0.
     */
    private long uid;
    private boolean isSelf;

    public CupDetailUserHolder(Context context) {
        super(context);
    }

    public CupDetailUserHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (RecyclerImageView) findViewById(R.id.user_cover);
        coverView.setOnClickListener(this);
        identificationView = (ImageView) findViewById(R.id.identification);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        gainTimeView = (TextView) findViewById(R.id.gain_time);
    }

    public void bindData(ConquerorInfo item) {
        if (item != null) {
            uid = item.getUuid();
            // Decides the avatar URL form. The signed-in user's URL is built from the avatar id
            // only, while others' URLs also use their uuid.
            isSelf = item.getUuid() == AccountManager2.getInstance().getUuid();
            nickNameView.setText(item.getNickname());
            gainTimeView.setText(TextFormatter.formatDateTime(item.getGainTime()));

            // Avatar id 0 shows the empty-person drawable without loading anything. Other ids
            // request size variant 2, with the same drawable as placeholder.
            if (item.getAvatar() == 0) {
                coverView.setImageResource(R.drawable.icon_person_empty);
            } else {
                if (isSelf) {
                    ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildUserImageUrl(item.getAvatar(), 2)), coverView,
                            new CircleCropTransformation(), R.drawable.icon_person_empty);
                } else {
                    ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(item.getUuid(),
                            item.getAvatar(), 2)), coverView, new CircleCropTransformation(), R.drawable.icon_person_empty);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar has this view as its click listener, so the user_cover case is the only
        // one that can match.
        switch (v.getId()) {
            case R.id.user_cover:
                Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
                // The profile screen receives the user id under the "uuid" key. A change on either
                // side must keep that key the same.
                intent.putExtra("uuid", uid);
                LaunchUtils.startActivity(getContext(), intent);
                break;
        }
    }

    public void setListener(HolyCupListPresenter.HolyCupListView listener) {
        this.listener = listener;
    }
}
