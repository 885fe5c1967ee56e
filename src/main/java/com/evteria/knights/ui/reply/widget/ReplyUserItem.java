/*
 * Shows one row with a reply author's nickname, publish time, avatar, certification badge and
 * honor badge, and routes taps and long presses on that row. The views are looked up in
 * onFinishInflate, so the row has to be inflated from XML before bindData runs. bindData stores
 * the user, reply id and honor info in fields. The click handlers read those fields to open the
 * author's profile or the honor detail page. Long presses on the row, nickname, avatar or honor
 * area send the stored reply id to the reply listener with type 2.
 */
package com.evteria.knights.ui.reply.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.reply.item.ReplyUserItem2;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class ReplyUserItem extends LinearLayout implements View.OnClickListener,View.OnLongClickListener {
    private TextView nickName;
    private TextView publishTime;
    private RecyclerImageView avatar;
    private CircleCropTransformation displayOptions;
    private User user;
    private ImageView identification;
    private TextView honorName;
    private RecyclerImageView honorView;
    private HonorInfoModel honorInfo;
    private View honorArea;
    private String replyId;
    /**
     * Set from outside through setReplyInfoClickListener; while it is null, long presses are still
     * consumed but nothing is reported.
     */
    private ReplyInfoItem.ReplyClickListener replyInfoClickListener;

    public ReplyUserItem(Context context) {
        super(context);
    }

    public ReplyUserItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReplyInfoClickListener(ReplyInfoItem.ReplyClickListener replyInfoClickListener) {
        this.replyInfoClickListener = replyInfoClickListener;
    }

    @Override
    protected void onFinishInflate() {
        // The root also gets the long-click listener, so a long press anywhere on the row reports
        // the same reply id as one on the nickname, avatar or honor area.
        super.onFinishInflate();
        nickName = (TextView) findViewById(R.id.nick_name);
        nickName.setOnClickListener(this);
        nickName.setOnLongClickListener(this);

        publishTime = (TextView) findViewById(R.id.publish_time);
        identification = (ImageView) findViewById(R.id.identification);

        avatar = (RecyclerImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);

        honorName= (TextView) findViewById(R.id.honor_name);
        honorView= (RecyclerImageView) findViewById(R.id.honor_view);
        honorArea=findViewById(R.id.honor_area);
        honorArea.setOnClickListener(this);
        honorArea.setOnLongClickListener(this);

        // One circle-crop transformation is kept and reused for every avatar this row loads.
        displayOptions = new CircleCropTransformation();
        setOnLongClickListener(this);

    }

    /**
     * A null item, or an item without a user, clears user and replyId and returns before any view
     * is touched. The row then keeps whatever the previous bind showed, but clicks and long
     * presses do nothing.
     */
    public void bindData(ReplyUserItem2 item, int position) {
        if (item == null) {
            user = null;
        } else {
            user = item.getUser();
        }
        if (user == null) {
            replyId = null;
            return;
        }
        replyId=item.getReplyId();
        nickName.setText(user.getNickname());
        publishTime.setText(item.getPublishTime());
        // An avatar value of 0 gets the empty-person placeholder; any other value is combined with
        // the uuid to build the image URL.
        if (user.getAvatar() != 0) {
            ImageUrl logo = ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUuid(),  user.getAvatar(), 7));
            ImageLoader.getInstance().loadWithTransform(logo, avatar, displayOptions, R.drawable.icon_person_empty);
        } else {
            ImageLoader.getInstance().setPlaceholder(avatar, R.drawable.icon_person_empty);
        }
        // The badge shows only when the user has a non-empty certification name, and isVCertified
        // chooses which of the two drawables it uses.
        if (TextUtils.isEmpty(user.getCertName())) {
            identification.setVisibility(View.GONE);
        } else {
            identification.setVisibility(View.VISIBLE);
            if(user.isVCertified()){
                identification.setImageResource(R.drawable.cert_v);
            } else {
                identification.setImageResource(R.drawable.cert);
            }
        }

        // honorInfo is replaced on every successful bind, so a reply without honor hides the area
        // and clears the target a later honor tap would open.
        this.honorInfo=item.getHonorInfo();
        if(this.honorInfo==null){
            honorArea.setVisibility(View.GONE);
        } else {
            honorArea.setVisibility(View.VISIBLE);
            honorName.setText(honorInfo.getName());
            ImageUrl logo = ImageUrl.create(this.honorInfo.getSmallPicUrl());
            // The honor icon loads with placeholder resource 0, so no placeholder image is set.
            ImageLoader.getInstance().load(logo,honorView,0);
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks every navigation while no user is bound, including taps that arrive after a bind
        // that returned early.
        if(user==null){
            return;
        }
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.nick_name:
                Intent intent=new Intent(getContext(),PersonalCenterActivity.class);
                intent.putExtra("uuid", user.getUuid());
                Bundle bundle=new Bundle();
                // The extra flag travels inside a nested bundle under the pass-through key rather
                // than as a top-level intent extra.
                bundle.putBoolean("report_activity_layer", false);
                intent.putExtra("bundle_key_pass_through",bundle);
                LaunchUtils.startActivity(getContext(), intent);
                break;
            case R.id.honor_area:
                if(this.honorInfo!=null){
                    Intent honorIntent=new Intent(getContext(), HonorDetailActivity.class);
                    honorIntent.putExtra("honor_id",  this.honorInfo.getHonorId());
                    LaunchUtils.startActivity(getContext(), honorIntent);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press in every case, so the framework does not also
        // fire a click after it. The listener is called only when a reply id exists.
        if (replyInfoClickListener != null&&!TextUtils.isEmpty(replyId)) {
            replyInfoClickListener.onReplyLongClick(replyId,2);
        }
        return true;
    }
}
