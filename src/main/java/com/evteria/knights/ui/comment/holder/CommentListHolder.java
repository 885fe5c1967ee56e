/*
 * Shows one reply in a comment list, with up to two nested sub-replies and a see-all link, and
 * sends taps and long presses to a CommentListener. The constructor binds the views and gives each
 * clickable view an Integer tag. bindData builds one click listener whose switch on that tag
 * chooses the listener call, and one long-click listener that chooses by view id. Both listeners
 * capture the bound ReplyInfo, so every bind sets them on the views again. The comment text goes
 * through ExtendTextView, whose expand state is written back to the ReplyInfo so it survives
 * rebinding.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.ClickThrottle;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 评论列表item
 */
public class CommentListHolder extends RecyclerView.ViewHolder {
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
    @BindView(R.id.ts)
    TextView ts;
    @BindView(R.id.comment)
    ExtendTextView comment;
    @BindView(R.id.extend_hint)
    TextView extendHint;
    @BindView(R.id.reply_btn)
    TextView replyBtn;
    @BindView(R.id.like_btn)
    TextView likeBtn;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.reply_list_area)
    LinearLayout replyListArea;
    @BindView(R.id.reply_list_item1)
    TextView replyListItem1;
    @BindView(R.id.reply_list_item2)
    TextView replyListItem2;
    @BindView(R.id.reply_list_more_btn)
    TextView replyListMoreBtn;
    @BindView(R.id.reply_line)
    View replyLine;

    protected CommentListener actionListener;

    public CommentListHolder(View itemView, CommentListener actionListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // tag 标识点击的动作类型
        itemView.setTag(1011);
        avatar.setBackground(null);
        avatar.setTag(1001);

        // Emptied so nothing shows before the first bindData.
        name.setText("");
        ts.setText("");
        comment.setText("");

        comment.setTag(1002);
        // The comment text and the reply button share 1002, so a tap on either calls
        // onCommentListItemClick with true.
        replyBtn.setTag(1002);
        likeBtn.setTag(1003);


        // Starts hidden; bindData shows the area only when the reply count is positive.
        replyListArea.setVisibility(View.GONE);
        replyListItem1.setTag(1004);
        replyListItem2.setTag(1005);
        replyListMoreBtn.setTag(1010);
        extendHint.setTag(1012);
        // The honor name and the honor image share 1013, so both lead to the same honor click.
        mHonorName.setTag(1013);
        mHonorView.setTag(1013);

        this.actionListener = actionListener;
    }

    public void bindData(final ReplyInfo info, int position, int size) {
        // A new listener is made on each bind and captures this info, which is why every clickable
        // view gets its listener here rather than in the constructor.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle drops rapid repeat clicks before the tag is read.
                if (actionListener == null || ClickThrottle.isRapidClick()) {
                    return;
                }
                // The view's tag picks the action; a tag with no matching case does nothing.
                switch ((Integer) v.getTag()) {
                    // 头像
                    case 1001:
                        actionListener.onUserClick(info.getFromUser().getUid(), info.getFromUser().getNickname(),info.getFromUser().getAvatar());
                        break;
                    // 回复
                    case 1002:
                        actionListener.onCommentListItemClick(info, true);
                        break;
                    // 点赞
                    case 1003:
                        if (info.getLikeInfo() != null) {
                            // The copy leaves the bound info unchanged. A selected button sends
                            // type 2 and an unselected one sends 1; bindData selects the button
                            // only for type 1.
                            LikeInfo likeInfo = info.getLikeInfo().copy();
                            likeInfo.setLikeType(likeBtn.isSelected() ? 2 : 1);
                            actionListener.onLikeChanged(likeInfo);
                        } else {
                            // Built from the reply id with 2 as the second argument, where the
                            // header builds its LikeInfo with 1.
                            LikeInfo likeInfo = new LikeInfo(info.getReplyId(), 2, likeBtn.isSelected() ? 2 : 1);
                            actionListener.onLikeChanged(likeInfo);
                        }
                        break;
                    // 楼中楼回复
                    case 1004:
                        // Items 1 and 2 stand for sub-replies 0 and 1. bindData attaches this
                        // listener to item 2 only when there are at least two sub-replies.
                        actionListener.onSubReplyClick(info, info.getSubReplies().get(0));
                        break;
                    case 1005:
                        actionListener.onSubReplyClick(info, info.getSubReplies().get(1));
                        break;
                    // 楼中楼回复中的用户
                    case 1006:
                        // 1006 and 1008 open the sender, and 1007 and 1009 the addressed user, of
                        // sub-reply 0 or 1.
                        actionListener.onUserClick(info.getSubReplies().get(0).getFromUser().getUid(),info.getSubReplies().get(0).getFromUser().getNickname(),info.getSubReplies().get(0).getFromUser().getAvatar());
                        break;
                    case 1007:
                        actionListener.onUserClick(info.getSubReplies().get(0).getToUser().getUid(),info.getSubReplies().get(0).getToUser().getNickname(),info.getSubReplies().get(0).getToUser().getAvatar());
                        break;
                    case 1008:
                        actionListener.onUserClick(info.getSubReplies().get(1).getFromUser().getUid(),info.getSubReplies().get(1).getFromUser().getNickname(),info.getSubReplies().get(1).getFromUser().getAvatar());
                        break;
                    case 1009:
                        actionListener.onUserClick(info.getSubReplies().get(1).getToUser().getUid(),info.getSubReplies().get(1).getToUser().getNickname(),info.getSubReplies().get(1).getToUser().getAvatar());
                        break;
                    // 查看全部回复
                    case 1010:
                        actionListener.onAllRepliesClick(info);
                        break;
                    // 整个条目
                    case 1011:
                        actionListener.onItemClick();
                        break;
                    // 展开/收起
                    case 1012:
                        // Toggled in the view itself, without calling the action listener.
                        comment.startExtendAnimation();
                        break;
                    // 荣誉
                    case 1013:
                        // Honor taps are ignored when the sender or the honor is missing.
                        if (info != null && info.getFromUser() != null && info.getFromUser().getHonor() != null) {
                            actionListener.onHonorClick(info.getFromUser().getHonor());
                        }
                        break;
                }
            }
        };

        // A long press on a sub-reply item asks for the menu with that sub-reply's id and 3, but
        // only if that index exists. Any other view uses this reply's id and 2. Returning true
        // consumes the press, so no click follows it.
        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (info != null) {
                    if (v.getId() == R.id.reply_list_item1) {
                        if (info.getSubReplies().size() > 0) {
                            actionListener.onShieldMenu(info.getSubReplies().get(0).getReplyId(), 3);
                        }
                    } else if (v.getId() == R.id.reply_list_item2) {
                        if (info.getSubReplies().size() > 1) {
                            actionListener.onShieldMenu(info.getSubReplies().get(1).getReplyId(), 3);
                        }
                    } else {
                        actionListener.onShieldMenu(info.getReplyId(), 2);
                    }
                }
                return true;
            }
        };

        // With null info nothing is rebound, and the views keep what they showed before.
        if (info != null) {
            itemView.setOnClickListener(listener);
            itemView.setOnLongClickListener(longClickListener);
            ImageUrlBuilder.displayUserImage(avatar, info.getFromUser().getUid(),info.getFromUser().getAvatar());
            avatar.setOnClickListener(listener);
            // Long presses on the row, the comment text and both sub-reply items all go to the
            // same long-click listener.
            replyListItem1.setOnLongClickListener(longClickListener);
            replyListItem2.setOnLongClickListener(longClickListener);
            comment.setOnLongClickListener(longClickListener);
            if(TextUtils.isEmpty(info.getFromUser().getCertName())){
                cert.setVisibility(View.GONE);
            }else{
                cert.setVisibility(View.VISIBLE);
                if(info.getFromUser().isCertV()) {
                    cert.setImageResource(R.drawable.cert_v);
                }else{
                    cert.setImageResource(R.drawable.cert);
                }
            }

            if(info.getFromUser().getHonor() == null){
                mHonorView.setVisibility(View.GONE);
                mHonorName.setVisibility(View.GONE);
            }else{
                mHonorView.setVisibility(View.VISIBLE);
                // Honor listeners are attached only in this branch.
                mHonorView.setOnClickListener(listener);
                mHonorName.setVisibility(View.VISIBLE);
                mHonorName.setOnClickListener(listener);
                mHonorName.setText(info.getFromUser().getHonor().getName());
                ImageLoader.getInstance().load(ImageUrl.create(info.getFromUser().getHonor().getSmallPicUrl()), mHonorView, 0);
            }


            name.setText(info.getFromUser().getNickname());
            ts.setText(TextFormatter.formatRelativeTime(info.getCreateTime()));

            if (!TextUtils.isEmpty(info.getContent())) {
                comment.setVisibility(View.VISIBLE);
                final ExtendTextView.ExtendListener extendListener = new ExtendTextView.ExtendListener() {
                    @Override
                    public void onStateChanged(boolean expand, int lineRemainedCount, String text, int lineCount) {
                        // The state is saved on the ReplyInfo, so a recycled holder passes the
                        // same expansion back to bindText through info.isExpanded().
                        info.setExpanded(expand);
                        if (expand) {
                            extendHint.setVisibility(View.VISIBLE);
                            // When expanded, the hint shows hide_txt_hint formatted with
                            // lineRemainedCount; when collapsed, it shows the collapsed text. In
                            // both cases the hint becomes visible.
                            extendHint.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.hide_txt_hint), lineRemainedCount));
                            extendHint.requestLayout();
                        } else {
                            extendHint.setVisibility(View.VISIBLE);
                            extendHint.setText(KnightsApp.getInstance().getResources().getString(R.string.collapsed));
                            extendHint.requestLayout();
                        }
                    }

                    @Override
                    public void onAnimationStart2() {
                    }

                    @Override
                    public void onNotExtendable() {
                        // INVISIBLE rather than GONE, so the hint keeps its space when the text
                        // cannot be extended.
                        extendHint.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onClick(View v) {
                        // A tap reported by the text view acts like a tap on the reply button and
                        // runs case 1002.
                        replyBtn.performClick();
                    }
                };
                // bindText receives the mention spans and the saved expansion, and setLinkedText
                // then applies links to the same view.
                comment.bindText(TextFormatter.buildMentionSpans(comment.getContext(), info.getContent()), info.isExpanded(), extendListener);
                TextFormatter.setLinkedText(comment, info.getContent());
                extendHint.setOnClickListener(listener);
            } else {
                comment.setVisibility(View.GONE);
                extendHint.setVisibility(View.INVISIBLE);
            }
            comment.setOnClickListener(listener);

            // The reply button shows the count when it is positive, and the plain reply label at
            // 0.
            if (info.getReplyCnt() > 0) {
                replyBtn.setText(String.valueOf(info.getReplyCnt()));
            } else {
                replyBtn.setText(R.string.title_reply);
            }
            replyBtn.setOnClickListener(listener);


            if (info.getLikeCnt() > 0) {
                likeBtn.setText(String.valueOf(info.getLikeCnt()));
            } else {
                likeBtn.setText(R.string.title_like);
            }
            if (info.getLikeInfo() != null) {
                // Selected only for like type 1, which matches the click case that sends 2 when
                // selected.
                likeBtn.setSelected(info.getLikeInfo().getLikeType() == 1);
            } else {
                likeBtn.setSelected(false);
            }
            likeBtn.setOnClickListener(listener);


            // The area follows the reply count, not the list size. With a positive count but a
            // null list, the two items are hidden.
            if (info.getReplyCnt() > 0) {
                replyListArea.setVisibility(View.VISIBLE);
                if (info.getSubReplies() != null) {
                    // Item 1 needs at least one sub-reply and item 2 at least two; any missing
                    // item is hidden.
                    int replys = info.getSubReplies().size();
                    if (replys > 0) {
                        replyListItem1.setVisibility(View.VISIBLE);
                        replyListItem1.setOnClickListener(listener);
                        TextFormatter.bindReplyInfo(info.getSubReplies().get(0), replyListItem1, listener, 1006, 1007);
                        if (replys > 1) {
                            replyListItem2.setVisibility(View.VISIBLE);
                            replyListItem2.setOnClickListener(listener);
                            TextFormatter.bindReplyInfo(info.getSubReplies().get(1), replyListItem2, listener, 1008, 1009);
                        } else {
                            replyListItem2.setVisibility(View.GONE);
                        }
                    } else {
                        replyListItem1.setVisibility(View.GONE);
                        replyListItem2.setVisibility(View.GONE);
                    }
                } else {
                    replyListItem1.setVisibility(View.GONE);
                    replyListItem2.setVisibility(View.GONE);
                }

                // The see-all link and its divider appear only when the count is above 2. For
                // example, a count of 5 shows the inline items plus the link formatted with 5,
                // while a count of 2 shows no link.
                if (info.getReplyCnt() > 2) {
                    replyListMoreBtn.setVisibility(View.VISIBLE);
                    replyListMoreBtn.setText(String.format(KnightsApp.getAppContext().getResources().getString(R.string.see_all_reply_with_cnt), info.getReplyCnt()));
                    replyListMoreBtn.setOnClickListener(listener);
                    replyLine.setVisibility(View.VISIBLE);
                } else {
                    replyListMoreBtn.setVisibility(View.GONE);
                    replyLine.setVisibility(View.GONE);
                }
            } else {
                replyListArea.setVisibility(View.GONE);
            }


            // The divider is hidden on the last row. With size 4, positions 0 to 2 show it and
            // position 3 does not.
            if (position < size - 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
        }
    }
}
