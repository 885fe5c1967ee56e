/*
 * Binds one comment entry of the game info list into a reused row: author avatar, certification
 * and honor badges, name, play time, title, expandable content, like and reply counts, and an
 * optional highlighted header and show-all button. The constructor tags each clickable view with
 * an action code. bindData then installs one shared click listener that switches on that tag and
 * calls the GameinfoTagListener. Most optional parts get their visibility set in both branches on
 * every bind, so a reused row is reset. The content's expanded state is kept on the ViewpointInfo.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag.GameinfoTagListener;
import com.evteria.knights.ui.gameinfo.holderdata.AllCommentsHintData;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.ClickThrottle;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class CommentItemHolder extends BaseItemHolder<AllCommentsHintData> {
    @BindView(R.id.title_area)
    ViewGroup titleArea;
    @BindView(R.id.title_right_area)
    ViewGroup titleRightArea;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.title_right_more_btn)
    ImageView titleRightMoreImg;
    @BindView(R.id.avatar)
    RecyclerImageView avatar;
    @BindView(R.id.cert)
    ImageView cert;
    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;
    @BindView(R.id.honor_name)
    TextView mHonorName;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.comment_title)
    TextView commentTitle;
    @BindView(R.id.comment_content)
    ExtendTextView commentContent;
    @BindView(R.id.extend_hint)
    TextView extendHint;
    @BindView(R.id.reply_tv)
    TextView replyTv;
    @BindView(R.id.like_tv)
    TextView likeTv;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.show_all_btn)
    TextView showAllTv;
    /**
     * This holds the current item's viewpoint and is reassigned on every bind; the expand callback
     * reads this field when it fires, to store the expanded flag.
     */
    protected ViewpointInfo viewpoint;

    protected GameinfoTagListener listener;

    public CommentItemHolder(View itemView, GameinfoTagListener listener) {
        super(itemView);
        this.listener = listener;
        avatar.setBackground(null);

        // the tag selects the action taken by the shared click listener
        titleRightArea.setTag(1001);
        // The avatar and the name share 1002 (open user), and the reply counter and the title
        // share 1004 (comment action). The show-all button shares 1001 with the header's right
        // area.
        avatar.setTag(1002);
        name.setTag(1002);
        extendHint.setTag(1003);
        replyTv.setTag(1004);
        commentTitle.setTag(1004);
        likeTv.setTag(1005);
        showAllTv.setTag(1001);
        // Hidden by default; bindData shows it only for sticky items with more than five comments.
        showAllTv.setVisibility(View.GONE);
    }

    @Override
    public void bindData(final AllCommentsHintData data, int position, int dataType) {
        // A new listener is created on each bind so that it captures this bind's data. Setting it
        // on every tagged view replaces the listener left by the previous item.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, only the expand hint (1003) still reacts, because its case
                // calls nothing on the listener.
                if (listener == null && 1003 != (int) v.getTag()) {
                    return;
                }
                if (ClickThrottle.isRapidClick()) {//快速点击不执行
                    return;
                }
                // The tag is cast to int; every view that receives this listener was given an
                // integer tag in the constructor.
                switch ((int) v.getTag()) {
                    case 1001:
                        if (data.getCount().value > 0) {
                        }
                        break;
                    case 1002:
                        listener.onUserClick(data.getViewpoint().getUser().getUuid());
                        break;
                    case 1003:
                        commentContent.startExtendAnimation();
                        break;
                    case 1004:
                        listener.onCommentAction(1, data.getViewpoint().getViewpointId());
                        break;
                    case 1005:
                        // status 2 cancels the like, 1 likes
                        if (data.getViewpoint().getLikeInfo() != null) {
                            LikeInfo likeInfo = data.getViewpoint().getLikeInfo().copy();
                            // The selected state of likeTv picks the like type in both branches,
                            // so tapping a row that already shows as liked sends a cancel.
                            likeInfo.setLikeType(likeTv.isSelected() ? 2 : 1);
                            listener.onLikeClick(likeInfo);
                        } else {
                            listener.onLikeClick(new LikeInfo(data.getViewpoint().getViewpointId(), 1, likeTv.isSelected() ? 2 : 1));
                        }
                        break;
                }

            }
        };

        titleRightArea.setOnClickListener(onClickListener);
        avatar.setOnClickListener(onClickListener);
        name.setOnClickListener(onClickListener);
        extendHint.setOnClickListener(onClickListener);
        replyTv.setOnClickListener(onClickListener);
        commentTitle.setOnClickListener(onClickListener);
        likeTv.setOnClickListener(onClickListener);
        showAllTv.setOnClickListener(onClickListener);

        viewpoint = data.getViewpoint();
        if (data.getHighlighted()) {
            titleArea.setVisibility(View.VISIBLE);
            titleRight.setText(data.buildHint());
            titleRightMoreImg.setVisibility(View.VISIBLE);
        } else {
            titleArea.setVisibility(View.GONE);
        }

        ImageUrlBuilder.displayUserImage(avatar, viewpoint.getUser().getUuid(), viewpoint.getUser().getAvatar());

        // The badge appears only when the user has a certification name; isVCert then picks
        // between the two badge drawables.
        if (TextUtils.isEmpty(viewpoint.getUser().getCertName())) {
            cert.setVisibility(View.GONE);
        } else {
            cert.setVisibility(View.VISIBLE);
            if (viewpoint.getUser().isVCert()) {
                cert.setImageResource(R.drawable.cert_v);
            } else {
                cert.setImageResource(R.drawable.cert);
            }
        }
        // Both honor views are shown or hidden together, depending on whether the user has honor
        // info.
        if (viewpoint.getUser().getHonorInfo() == null) {
            mHonorView.setVisibility(View.GONE);
            mHonorName.setVisibility(View.GONE);
        } else {
            mHonorView.setVisibility(View.VISIBLE);
            mHonorName.setVisibility(View.VISIBLE);
            mHonorName.setText(viewpoint.getUser().getHonorInfo().getName());
            ImageLoader.getInstance().load(ImageUrl.create(viewpoint.getUser().getHonorInfo().getSmallPicUrl()), mHonorView, 0);
        }
        // Users without a nickname are shown by their numeric uuid; for example, uuid 12345
        // displays as "12345".
        if (!TextUtils.isEmpty(viewpoint.getUser().getNickname())) {
            name.setText(viewpoint.getUser().getNickname());
        } else {
            name.setText(String.valueOf(viewpoint.getUser().getUuid()));
        }

        if (viewpoint.getPlayDuration() > 0) {
            duration.setVisibility(View.VISIBLE);
            // The stored play duration is scaled by 1000 before formatting; for example, 5400 is
            // passed to formatMinutesOrHours as 5400000.
            duration.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.the_impression_after_playing), TextFormatter.formatMinutesOrHours(viewpoint.getPlayDuration() * 1000)));
        } else {
            // INVISIBLE rather than GONE keeps the duration's space in the layout, so neighbouring
            // views do not shift when there is no play time.
            duration.setVisibility(View.INVISIBLE);
        }

        score.setText(String.valueOf(data.getReplyCount()));

        if (!TextUtils.isEmpty(viewpoint.getTitle())) {
            commentTitle.setVisibility(View.VISIBLE);
            commentTitle.setText(viewpoint.getTitle());
        } else {
            commentTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(viewpoint.getContent())) {
            commentContent.setVisibility(View.VISIBLE);
            // Content is run through the mention-span builder and bound with the viewpoint's
            // stored expanded flag, so a row that is bound again opens in the state it was left
            // in.
            commentContent.bindText(TextFormatter.buildMentionSpans(commentContent.getContext(), viewpoint.getContent()), viewpoint.isVisible(), new ExtendTextView.ExtendListener() {
                @Override
                public void onStateChanged(boolean isExpanded, int lines, final String text, int charCount) {
                    // The expanded state is written back to the viewpoint before the hint is
                    // updated, so the next bind of this item restores it.
                    viewpoint.setVisible(isExpanded);
                    if (isExpanded) {
                        extendHint.setVisibility(View.VISIBLE);
                        // When expanded, the hint uses the hide_txt_hint format filled with the
                        // line count; otherwise it shows the collapsed string.
                        extendHint.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.hide_txt_hint), lines));
                        // The hint's text length changes here, so its layout is requested again.
                        extendHint.requestLayout();
                    } else {
                        extendHint.setVisibility(View.VISIBLE);
                        extendHint.setText(KnightsApp.getInstance().getResources().getString(R.string.collapsed));
                        extendHint.requestLayout();
                    }
                }

                @Override
                public void onNotExtendable() {
                    // When the content cannot expand, the hint is hidden but keeps its space.
                    extendHint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onClick(View v) {
                    // Taps on the content are forwarded to the title, which carries tag 1004, so
                    // they trigger the same comment action.
                    commentTitle.performClick();
                }

                @Override
                public void onAnimationStart2() {

                }
            });

            extendHint.setOnClickListener(onClickListener);
        } else {
            commentContent.setVisibility(View.GONE);
            extendHint.setVisibility(View.INVISIBLE);
        }

        if (data.getViewpoint().getLikeInfo() != null) {
            // A like type of 1 marks the like button as selected, and the click handler later
            // reads that state to choose between like and cancel.
            likeTv.setSelected(data.getViewpoint().getLikeInfo().getLikeType() == 1);
        } else {
            likeTv.setSelected(false);
        }
        // A count of zero or less shows the plain like label instead of a number.
        if (viewpoint.getLikeCnt() > 0) {
            likeTv.setText(TextFormatter.formatCount(viewpoint.getLikeCnt()));
        } else {
            likeTv.setText(R.string.title_like);
        }

        if (viewpoint.getLikeInfo() != null) {
            replyTv.setSelected(viewpoint.getLikeInfo().getLikeType() == 1);
        } else {
            replyTv.setSelected(false);
        }
        // The same rule applies to replies: a positive count is formatted, otherwise the reply
        // label is shown.
        if (viewpoint.getReplyCnt() > 0) {
            replyTv.setText(TextFormatter.formatCount(viewpoint.getReplyCnt()));
        } else {
            replyTv.setText(R.string.title_reply);
        }

        // Sticky items drop the divider line.
        if (data.getSticky()) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        // The show-all button needs both a sticky item and a count above five; for example, a
        // count of 8 shows it with 8 filled into show_all_comment, while 5 does not.
        if (data.getSticky() && data.getCount().value > 5) {
            showAllTv.setVisibility(View.VISIBLE);
            showAllTv.setText(TextFormatter.formatResString(R.string.show_all_comment, new Object[]{data.getCount().value}));
        } else {
            showAllTv.setVisibility(View.GONE);
        }
    }

}
