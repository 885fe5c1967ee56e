/*
 * Renders one "mentioned me" entry in a message list and routes taps on its parts to the listener
 * held by the base class as presenter. bindData stores the item in pushMsg and fills in the
 * sender's avatar, name line and relative time. It then shows the level 1 text, plus level 2 and
 * level 3 only when they are present, with the up triangle tied to level 2. onClick reads the
 * stored pushMsg, so taps do nothing until bindData has run. Whether level 3 exists decides which
 * level's dataType and dataId each tap sends.
 */
package com.evteria.knights.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.push.data.AtMsgData;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.message.callback.CommentActionListener;
import com.evteria.knights.model.User;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class AtPushMsgHolder extends BaseMsgHolder<AtMsgData> {

    @BindView(R.id.avatar)
    RecyclerImageView avatar;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.ts)
    TextView ts;

    @BindView(R.id.lvl1_title)
    TextView lvl1Title;

    @BindView(R.id.lvl1_desc)
    TextView lvl1Desc;

    @BindView(R.id.lvl2_title)
    TextView lvl2Title;

    @BindView(R.id.lvl2_desc)
    TextView lvl2Desc;

    @BindView(R.id.lvl3_title)
    TextView lvl3Title;

    @BindView(R.id.lvl3_desc)
    TextView lvl3Desc;

    @BindView(R.id.up_triangle)
    View upTriangle;

    /**
     * Item from the latest bindData call. Because click handling reads this field, the targets
     * follow whatever item the recycled row currently shows.
     */
    private AtMsgData pushMsg;

    /**
     * Runs once per holder, not once per bind. The two-line cap and end ellipsis on the level 2
     * and level 3 descriptions therefore stay in force for every item bound later.
     */
    public AtPushMsgHolder(View itemView, CommentActionListener presenter) {
        super(itemView, presenter);
        avatar.setBackground(null);
        lvl2Desc.setMaxLines(2);
        lvl2Desc.setEllipsize(TextUtils.TruncateAt.END);
        lvl3Desc.setMaxLines(2);
        lvl3Desc.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * One handler serves all nine views and dispatches on the id of the tapped view.
     */
    @OnClick({R.id.reply, R.id.avatar, R.id.top_area, R.id.lvl1_desc, R.id.lvl1_title,
            R.id.lvl2_desc, R.id.lvl2_title, R.id.lvl3_desc, R.id.lvl3_title})
    protected void onClick(View v) {
        // Guards against taps before the first bind or when no listener was supplied.
        if (pushMsg == null || presenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.reply:
                // A reply is offered only when level 1 exists. If level 3 exists, the reply goes
                // to level 2's dataType and dataId; otherwise it goes to level 1's. The quoted
                // text always comes from level 1. For example, nickname "Ann" with content "hi"
                // builds "@Ann: hi", which then passes through stripMentions.
                if (pushMsg.getLevel1() != null) {
                    if (pushMsg.getLevel3() != null) {
                        presenter.setReplyTarget(pushMsg.getLevel2().dataType,
                                pushMsg.getLevel2().dataId,
                                TextFormatter.stripMentions("@" + pushMsg.getNickname() + ": " + pushMsg.getLevel1().content),
                                new User(pushMsg.getUserId(), pushMsg.getNickname(), pushMsg.getAvatar()));
                    } else {
                        presenter.setReplyTarget(pushMsg.getLevel1().dataType,
                                pushMsg.getLevel1().dataId,
                                TextFormatter.stripMentions("@" + pushMsg.getNickname() + ": " + pushMsg.getLevel1().content),
                                new User(pushMsg.getUserId(), pushMsg.getNickname(), pushMsg.getAvatar()));
                    }
                }
                break;
            case R.id.avatar:
                presenter.openPersonalCenter(pushMsg.getUserId());
                break;
            // With level 3 present, these taps open level 2's target and pass a CommentLocation
            // built from level 1's dataId and seq. Otherwise they open level 1's target with no
            // location.
            case R.id.top_area:
            case R.id.lvl1_desc:
            case R.id.lvl1_title:
                if (pushMsg.getLevel3() != null) {
                    presenter.openCommentDetail(pushMsg.getLevel2().dataType,
                            pushMsg.getLevel2().dataId,
                            new CommentDetailListActivity.CommentLocation(pushMsg.getLevel1().dataId, pushMsg.getLevel1().seq));
                } else {
                    presenter.openCommentDetail(pushMsg.getLevel1().dataType,
                            pushMsg.getLevel1().dataId, null);
                }
                break;
            // These views are visible only when level 2 exists, because bindData sets them GONE
            // otherwise. Level 2 opens its own target with no location.
            case R.id.lvl2_desc:
            case R.id.lvl2_title:
                presenter.openCommentDetail(pushMsg.getLevel2().dataType,
                        pushMsg.getLevel2().dataId, null);
                break;
            // Likewise, these views are shown only when level 3 exists, and the tap opens level
            // 3's own target with no location.
            case R.id.lvl3_desc:
            case R.id.lvl3_title:
                presenter.openCommentDetail(pushMsg.getLevel3().dataType,
                        pushMsg.getLevel3().dataId, null);
                break;

            default:
                break;
        }

    }

    @Override
    public void bindData(final AtMsgData item, int pos, int count) {
        pushMsg = item;
        AtMsgData.AtMsgItem level1 = item.getLevel1();
        AtMsgData.AtMsgItem level2 = item.getLevel2();
        AtMsgData.AtMsgItem level3 = item.getLevel3();

        ImageUrlBuilder.displayUserImage(avatar, item.getUserId(), item.getAvatar());
        name.setText(TextFormatter.formatResString(R.string.at_me, item.getNickname()));
        ts.setText(TextFormatter.formatTimeAgo(item.getTimestamp()));

        // Every branch below sets visibility explicitly. A recycled row would otherwise keep the
        // shown or hidden state left by the previous item. GONE also removes the view's space from
        // the layout.
        if (!TextUtils.isEmpty(level1.title)) {
            lvl1Title.setText(level1.title);
            lvl1Title.setVisibility(View.VISIBLE);
        } else {
            lvl1Title.setVisibility(View.GONE);
        }
        TextFormatter.setLinkedText(lvl1Desc, level1.content);
        if (level2 != null) {
            if (level3 == null) {
                TextFormatter.highlightText(lvl2Title, level2.replyFrom, level2.replyTo);
            } else {
                TextFormatter.highlightText(lvl2Title, level2.replyFrom, level2.replyTo);
            }
            // The triangle is shown only together with the level 2 block, and it is hidden again
            // in the else branch.
            upTriangle.setVisibility(View.VISIBLE);
            // Joins title and content into one description. Title "T" with content "C" gives
            // "T\nC". A title alone gives "T\n", and both empty gives "".
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(level2.title)) {
                sb.append(level2.title).append("\n");
            }
            if (!TextUtils.isEmpty(level2.content)) {
                sb.append(level2.content);
            }
            lvl2Title.setVisibility(View.VISIBLE);
            lvl2Desc.setVisibility(View.VISIBLE);
            TextFormatter.setLinkedText(lvl2Desc, sb.toString());
        } else {
            // Without level 2, the triangle and both level 2 views are hidden. As a result, a tap
            // can reach the level 2 cases in onClick only when level 2 is set.
            upTriangle.setVisibility(View.GONE);
            lvl2Title.setVisibility(View.GONE);
            lvl2Desc.setVisibility(View.GONE);
        }
        if (level3 != null) {
            TextFormatter.highlightText(lvl3Title, level3.replyFrom, level3.dataType);
            lvl3Title.setVisibility(View.VISIBLE);
            // Builds the text the same way as level 2: title, then a newline, then content,
            // skipping each part when empty.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(level3.title)) {
                sb.append(level3.title).append("\n");
            }
            if (!TextUtils.isEmpty(level3.content)) {
                sb.append(level3.content);
            }
            lvl3Desc.setVisibility(View.VISIBLE);
            TextFormatter.setLinkedText(lvl3Desc, sb.toString());
        } else {
            // Hiding both level 3 views keeps onClick from reaching the level 3 case, which reads
            // getLevel3 without a null check.
            lvl3Title.setVisibility(View.GONE);
            lvl3Desc.setVisibility(View.GONE);
        }
    }
}
