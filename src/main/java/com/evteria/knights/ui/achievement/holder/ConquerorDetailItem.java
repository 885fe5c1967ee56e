/*
 * Binds one conqueror row: nickname, formatted gain time, optional honor badge and a
 * circle-cropped avatar. bindData keeps the conqueror's uuid, and a tap on the avatar hands that
 * id to the IdCallback set through setListener. Call bindData after inflation, because the child
 * views are only looked up in onFinishInflate.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.achievement.item.ConquerorInfo;
import com.evteria.knights.ui.achievement.view.IdCallback;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class ConquerorDetailItem extends RelativeLayout implements View.OnClickListener {
    private RecyclerImageView coverView;
    private TextView nickNameView;
    private RecyclerImageView honorView;
    private TextView honorNameView;
    private TextView gainTimeView;
    private IdCallback listener;
    /**
     * The uuid from the last bindData call. onClick reports it, so a click before any bind reports
     * 0.
     */
    private long conquerorId;
    /**
     * True when the bound uuid equals the signed-in account's uuid. This picks which avatar URL
     * builder is used.
     */
    private boolean isSelf;

    public ConquerorDetailItem(Context context) {
        super(context);
    }

    public ConquerorDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the avatar is clickable. Taps anywhere else on the row do not reach onClick.
        coverView = (RecyclerImageView) findViewById(R.id.user_cover);
        coverView.setOnClickListener(this);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        honorView = (RecyclerImageView) findViewById(R.id.honor_view);
        honorNameView = (TextView) findViewById(R.id.honor_name);
        gainTimeView = (TextView) findViewById(R.id.gain_time);
    }

    public void bindData(ConquerorInfo item) {
        if (item != null) {
            conquerorId = item.getUuid();
            // The current account is read again on every bind, so a row shows the right avatar
            // source even if the account changes between binds.
            isSelf = item.getUuid() == AccountManager2.getInstance().getUuid();
            nickNameView.setText(item.getNickname());
            gainTimeView.setText(TextFormatter.formatResString(R.string.conqueror_gain_time_txt,
                    new Object[]{TextFormatter.formatDateTime(item.getGainTime())}));

            User user = item.getUser();
            // Both honor views are set explicitly in each branch, so visibility left over from an
            // earlier bind never remains.
            if (user.getHonorInfo() == null) {
                honorView.setVisibility(View.GONE);
                honorNameView.setVisibility(View.GONE);
            } else {
                honorView.setVisibility(View.VISIBLE);
                honorNameView.setVisibility(View.VISIBLE);
                honorNameView.setText(user.getHonorInfo().getName());
                ImageUrl imageUrl = ImageUrl.create(user.getHonorInfo().getSmallPicUrl());
                ImageLoader.getInstance().load(imageUrl, honorView, 0);
            }

            // An avatar id of 0 means there is no avatar. The placeholder is set directly and no
            // image request is made.
            if (item.getAvatar() == 0) {
                coverView.setImageResource(R.drawable.icon_person_empty);
            } else {
                // Both branches request size variant 7 and fall back to the same placeholder. The
                // signed-in user's avatar URL is built from the avatar id alone, while another
                // user's URL also needs their uuid.
                if (isSelf) {
                    ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildUserImageUrl(item.getAvatar(), 7)), coverView,
                            new CircleCropTransformation(), R.drawable.icon_person_empty);
                } else {
                    ImageLoader.getInstance().loadWithTransform(ImageUrl.create(ImageUrlBuilder.buildImageUrl(item.getUuid(),
                            item.getAvatar(), 7)), coverView, new CircleCropTransformation(), R.drawable.icon_person_empty);
                }
            }
        }
    }

    public void setListener(IdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is ignored.
        if (listener != null) {
            listener.onSelected(conquerorId);
        }
    }
}
