/*
 * Renders one user row of the invite ranking from a UserRankEvent. bind fills in the avatar,
 * certification badge, honor, name and invited count, and keeps the event so that a tap on the row
 * root can report that user's uid to the listener. The base constructor binds the views before
 * this constructor uses them.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.event.UserRankEvent;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class FriendInviteUserItemHolder extends BaseInviteHolder<UserRankEvent> {

    /**
     * May be null, in which case onClick does nothing.
     */
    private InviteActionListener listener;

    @BindView(R.id.top_line)
    View mTopLine;
    @BindView(R.id.index)
    TextView mIndex;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.cert)
    ImageView mCert;
    @BindView(R.id.honor_area)
    ViewGroup mHonorArea;
    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;
    @BindView(R.id.honor_name)
    TextView mHonorName;
    @BindView(R.id.invited_cnt)
    TextView mInvitedCnt;

    /**
     * The event from the last bind call, so a recycled holder reports the user it is currently
     * showing.
     */
    private UserRankEvent item;

    public FriendInviteUserItemHolder(View itemView, InviteActionListener listener) {
        super(itemView);
        this.listener = listener;
        // These fields are already set here because the base constructor ran ButterKnife.bind
        // first.
        mAvatar.setBackground(null);
        mIndex.setVisibility(View.GONE);
    }

    @Override
    public void bind(UserRankEvent item, int position, int selectedPosition) {
        this.item = item;
        // Only the first row hides the divider above it, so the list starts without a line.
        if (position == 0) {
            mTopLine.setVisibility(View.GONE);
        } else {
            mTopLine.setVisibility(View.VISIBLE);
        }
        ImageUrlBuilder.displayUserImage(mAvatar, item.getUser().getUid(), item.getUser().getAvatar());

        // The badge appears only when a cert name exists; verified users get cert_v and other
        // users get the plain drawable.
        if (TextUtils.isEmpty(item.getUser().getCertName())) {
            mCert.setVisibility(View.GONE);
        } else {
            mCert.setVisibility(View.VISIBLE);
            if (item.getUser().isVerified()) {
                mCert.setImageResource(R.drawable.cert_v);
            } else {
                mCert.setImageResource(R.drawable.cert);
            }
        }

        if (item.getUser().getHonor() == null) {
            mHonorArea.setVisibility(View.GONE);
        } else {
            mHonorArea.setVisibility(View.VISIBLE);
            mHonorName.setText(item.getUser().getHonor().getName());
            ImageLoader.getInstance().load(ImageUrl.create(item.getUser().getHonor().getSmallPicUrl()), mHonorView, 0);
        }

        // An empty or null nickname falls back to the uid, so uid 10086 shows as "10086".
        if (!TextUtils.isEmpty(item.getUser().getNickname())) {
            mName.setText(item.getUser().getNickname());
        } else {
            mName.setText(String.valueOf(item.getUser().getUid()));
        }
        // A rank of 12 is formatted into friend_invited_cnt, while 0 or a negative rank hides the
        // view.
        if (item.getRank() > 0) {
            mInvitedCnt.setVisibility(View.VISIBLE);
            mInvitedCnt.setText(TextFormatter.formatResString(R.string.friend_invited_cnt, item.getRank()));
        } else {
            mInvitedCnt.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.root})
    protected void onClick(View view) {
        // Covers a missing listener, a tap before any bind, and an event without a user.
        if (listener != null && item != null && item.getUser() != null) {
            switch (view.getId()) {
                case R.id.root:
                    listener.openProfile(item.getUser().getUid());
                    break;
                default:
                    break;
            }
        }
    }
}
