/*
 * Binds one entry of a reply list. bindReply fills the author avatar, badges, name, relative time
 * and an expandable comment from a ReplyInfo, and hides the divider on the last row. As in the
 * header holder, the constructor gives each clickable view a numeric tag, and one click listener
 * per bind switches on it. Here, though, the numbers mean different actions and rapid repeat
 * clicks are dropped. A long press on the row or the comment asks the CommentListener for the
 * shield menu, and the expanded state is kept on the ReplyInfo so it survives rebinding.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.ClickThrottle;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class ReplyListHolder extends RecyclerView.ViewHolder {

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
    View replyBtn;
    @BindView(R.id.line)
    View line;

    /**
     * Passed in at construction; the click listener skips all actions when it is null.
     */
    protected CommentListener listener;


    public ReplyListHolder(View itemView, CommentListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // view tags select the action in the click listener
        itemView.setTag(1004);
        avatar.setBackground(null);
        avatar.setTag(1001);
        name.setText("");
        ts.setText("");
        comment.setText("");

        replyBtn.setTag(1002);
        extendHint.setTag(1005);

        // The honor name and the honor image share tag 1006, so both trigger the same honor
        // callback.
        mHonorName.setTag(1006);
        mHonorView.setTag(1006);
        this.listener = listener;
    }

    public void bindReply(final ReplyInfo reply, int position, int count, final String shadowId) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickThrottle drops a click that follows another too quickly, on top of the
                // null-listener check.
                if (listener != null && !ClickThrottle.isRapidClick()) {
                    switch ((int) view.getTag()) {
                        case 1001:
                            listener.onUserClick(reply.getFromUser().getUid(),
                                    reply.getFromUser().getNickname(),
                                    reply.getFromUser().getAvatar());
                            break;
                        case 1002:
                            listener.onReplyListItemClick(reply, shadowId, true);
                            break;
                        case 1003:
                            // Tag 1003 is not set in the constructor; it is the value passed to
                            // bindReplyTarget below, and it opens the user the reply answers.
                            listener.onUserClick(reply.getToUser().getUid(),
                                    reply.getToUser().getNickname(),
                                    reply.getToUser().getAvatar());
                            break;
                        case 1004:
                            listener.onItemClick();
                            break;
                        case 1005:
                            // Tapping the hint starts the comment's expand animation instead of
                            // calling the listener.
                            comment.startExtendAnimation();
                            break;
                        case 1006:
                            if (reply != null && reply.getFromUser() != null && reply.getFromUser().getHonorInfo() != null) {
                                listener.onHonorClick(reply.getFromUser().getHonorInfo());
                            }
                            break;
                    }
                }
            }
        };
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (reply != null) {
                    listener.onShieldMenu(reply.getReplyId(), 2);
                }
                // Returning false leaves the long press unconsumed, so the pressed view may still
                // report a normal click on release.
                return false;
            }
        };
        // A null reply leaves every view and listener as the previous bind left them.
        if (reply != null) {
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(longClickListener);
            ImageUrlBuilder.displayUserImage(avatar,
                    reply.getFromUser().getUid(), reply.getFromUser().getAvatar());

            avatar.setOnClickListener(clickListener);
            comment.setOnLongClickListener(longClickListener);
            if (TextUtils.isEmpty(reply.getFromUser().getCertName())) {
                cert.setVisibility(View.GONE);
            } else {
                cert.setVisibility(View.VISIBLE);
                if (reply.getFromUser().isCertV()) {
                    cert.setImageResource(R.drawable.cert_v);
                } else {
                    cert.setImageResource(R.drawable.cert);
                }
            }
            mHonorName.setOnClickListener(clickListener);
            mHonorView.setOnClickListener(clickListener);
            if (reply.getFromUser().getHonorInfo() == null) {
                mHonorView.setVisibility(View.GONE);
                mHonorName.setVisibility(View.GONE);
            } else {
                mHonorView.setVisibility(View.VISIBLE);
                mHonorName.setVisibility(View.VISIBLE);
                mHonorName.setText(reply.getFromUser().getHonorInfo().getName());
                ImageLoader.getInstance().load(ImageUrl.create(reply.getFromUser().getHonorInfo().getSmallPicUrl()), mHonorView, 0);
            }
            name.setText(reply.getFromUser().getNickname());
            ts.setText(TextFormatter.formatRelativeTime(reply.getCreateTime()));
            // The linked text is applied before bindText binds the same content again with the
            // saved expanded flag.
            TextFormatter.setLinkedText(comment, reply.getContent());

            if (!TextUtils.isEmpty(reply.getContent())) {
                comment.setVisibility(View.VISIBLE);
                comment.bindText(reply.getContent(), reply.isExpanded(), new ExtendTextView.ExtendListener() {
                    @Override
                    public void onStateChanged(boolean extend, int line, String content, int chineseCnt) {
                        // Storing the flag on the reply lets a later bind of the same reply
                        // restore its expanded or collapsed state.
                        reply.setExpanded(extend);
                        // When expanded, the hint shows the hide_txt_hint format filled with the
                        // line count the text view reports; when collapsed, it shows the collapsed
                        // string.
                        if (extend) {
                            extendHint.setVisibility(View.VISIBLE);
                            extendHint.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.hide_txt_hint), line));
                            extendHint.requestLayout();
                        } else {
                            extendHint.setVisibility(View.VISIBLE);
                            extendHint.setText(KnightsApp.getInstance().getResources().getString(R.string.collapsed));
                            extendHint.requestLayout();
                        }
                    }

                    @Override
                    public void onNotExtendable() {
                        // INVISIBLE keeps the hint's space in the layout even when the text cannot
                        // expand.
                        extendHint.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onClick(View view) {
                        // A tap on the comment text is routed through the reply button, so it runs
                        // case 1002 and passes through the same throttle.
                        replyBtn.performClick();
                    }

                    @Override
                    public void onAnimationStart2() {

                    }
                });
                extendHint.setOnClickListener(clickListener);
            } else {
                // Empty content hides the comment entirely and keeps only the hint's space.
                comment.setVisibility(View.GONE);
                extendHint.setVisibility(View.INVISIBLE);
            }
            replyBtn.setOnClickListener(clickListener);
            // reply target
            TextFormatter.bindReplyTarget(reply, comment, clickListener, 1003);
            // Hides the divider from the last row on: with count 5, position 4 hides it and
            // position 3 shows it; a count of 0 hides it at position 0 as well.
            if (position >= count - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }
}
