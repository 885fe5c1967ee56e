/*
 * Renders one viewpoint summary as a list row and routes taps on it. bindData copies the summary's
 * viewpoint, like and activity data into fields and child views. onClick reads those fields to
 * open the comment list, open the activity link or send a like, and sends signed-out users to the
 * login screen first. The row listens on the default EventBus only while attached to a window, and
 * onEventMainThread merges a matching LikeInfo into the cached viewpoint. The story text reports
 * how much of the story is hidden through onRemainderCount, which shows or hides the remainder
 * label.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.model.ViewpointSummary;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.RemainderCountTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every tappable child and as the story text's remainder
 * listener, so one instance handles all of this row's callbacks.
 */
public class PersonalStoryItem extends LinearLayout implements View.OnClickListener, RemainderCountTextView.OnRemainderCountListener {
    private RecyclerImageView activityIcon;
    private TextView activityName;
    private TextView publishTime;
    private RemainderCountTextView storyView;
    private TextView remainderCount;
    private TextView replyCount;
    private TextView likeCount;
    private View divider;

    /**
     * Created once per row in initViews and reused for every like sent from this row.
     */
    private LikeHelper likeSender;

    /**
     * Cached by bindData and read by the click and event handlers; null until the first bind that
     * carries a viewpoint.
     */
    private ViewpointInfo viewpointInfo;
    private LikeInfo likeInfo;
    private ActivityInfo activityInfo;

    public PersonalStoryItem(Context context) {
        super(context);
        initViews();
    }

    public PersonalStoryItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Shared by both constructors. Inflating with this row as root attaches the layout's children
     * directly under it, so the lookups below search this row's own subtree.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        View view = inflate(getContext(), R.layout.wid_personal_story_item, this);
        activityIcon = (RecyclerImageView) view.findViewById(R.id.activity_icon);
        activityIcon.setOnClickListener(this);
        activityName = (TextView) view.findViewById(R.id.activity_name);
        publishTime = (TextView) view.findViewById(R.id.publish_time);
        storyView = (RemainderCountTextView) view.findViewById(R.id.story_view);
        storyView.setOnRemainderCountListener(this);
        storyView.setOnClickListener(this);
        remainderCount = (TextView) view.findViewById(R.id.remainder_count);
        remainderCount.setOnClickListener(this);
        replyCount = (TextView) view.findViewById(R.id.reply_count);
        replyCount.setOnClickListener(this);
        likeCount = (TextView) view.findViewById(R.id.like_count);
        likeCount.setOnClickListener(this);
        likeSender = new LikeHelper();

        divider = findViewById(R.id.divider);
    }

    @Override
    public void onClick(View v) {
        // The reply count, the remainder label and the story text all open the same comment list,
        // so they share one case.
        switch (v.getId()) {
            case R.id.reply_count:
            case R.id.remainder_count:
            case R.id.story_view:
                // Both the viewpoint id and the activity name go into the link, so a tap does
                // nothing until bindData has supplied both.
                if (viewpointInfo != null && activityInfo != null) {
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        LaunchUtils.startActivity(getContext(), new Intent(getContext(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The activity name is URI-encoded because it is a query value; the
                        // viewpoint id is inserted as is.
                        intent.setData(Uri.parse(String.format("knights://comment_list?dataType=%s&commentId=%s&title=%s",
                                "8", viewpointInfo.getViewpointId(), Uri.encode(activityInfo.getName()))));
                        LaunchUtils.startActivity(getContext(), intent);
                    }
                }
                break;
            case R.id.activity_icon:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // An activity without a link makes the tap do nothing.
                if (activityInfo != null && !TextUtils.isEmpty(activityInfo.getActUrl())) {
                    intent.setData(Uri.parse(activityInfo.getActUrl()));
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.like_count:
                // A selected like label means this viewpoint is already liked in the row, so only
                // a toast is shown and nothing is sent.
                if (likeCount.isSelected()) {
                    AppUtils.showLongToastForRes(R.string.has_like);
                } else {
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        LaunchUtils.startActivity(getContext(), new Intent(getContext(), LoginActivity.class));
                        return;
                    }
                    // 已点赞过的不再重复发送
                    if (viewpointInfo != null && (likeInfo == null || likeInfo.getLikeType() != 1)) {
                        // This branch runs only while the label is not selected, so the like type
                        // sent is 1; the data type 8 matches the dataType used for the comment
                        // list link.
                        likeSender.like(new LikeInfo(viewpointInfo.getViewpointId(), 8,
                                (!likeCount.isSelected()) ? 1 : 2));
                        // The label changes at once instead of waiting for a reply. For example, a
                        // stored count of 4 shows 5, and the selected state routes later taps to
                        // the toast.
                        likeCount.setSelected(true);
                        likeCount.setText((viewpointInfo.getLikeCnt() + 1) + "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes into the views found in initViews. A null summary clears only the viewpoint and
     * leaves the views showing the previous data.
     */
    public void bindData(ViewpointSummary summary, boolean isLastData) {
        if (summary == null) {
            viewpointInfo = null;
        } else {
            viewpointInfo = summary.getViewpointInfo();
            if (viewpointInfo == null) {
                activityInfo = null;
                likeInfo = null;
            } else {
                likeInfo = viewpointInfo.getLikeInfo();
                activityInfo = viewpointInfo.getActivityInfo();
                storyView.setTotalCount(viewpointInfo.getWordsCnt());
                storyView.setText(viewpointInfo.getContent());
                publishTime.setText(TextFormatter.formatRelativeTime(viewpointInfo.getCreateTime()));
                // A zero count shows the title string instead of a number; the reply count below
                // follows the same rule.
                if (viewpointInfo.getLikeCnt() != 0) {
                    likeCount.setText(TextFormatter.formatCount(viewpointInfo.getLikeCnt()));
                } else {
                    likeCount.setText(R.string.title_like);
                }
                if (viewpointInfo.getReplyCnt() != 0) {
                    replyCount.setText(TextFormatter.formatCount(viewpointInfo.getReplyCnt()));
                } else {
                    replyCount.setText(R.string.title_reply);
                }

                // Without activity data the icon and name keep their earlier content.
                if (activityInfo != null) {
                    ImageLoader.getInstance().load(ImageUrl.create(activityInfo.getIcon()), activityIcon, R.drawable.game_icon_empty_dark);
                    activityName.setText(activityInfo.getName());
                }

                // Like type 1 locks the label as selected and disabled. Any other type, or no like
                // info, unlocks it, so a reused row does not carry over an earlier item's like
                // state.
                if (likeInfo != null) {
                    if (likeInfo.getLikeType() == 1) {
                        likeCount.setSelected(true);
                        likeCount.setEnabled(false);
                    } else {
                        likeCount.setSelected(false);
                        likeCount.setEnabled(true);
                    }
                } else {
                    likeCount.setSelected(false);
                    likeCount.setEnabled(true);
                }
                // Hides the separator under the last row only.
                divider.setVisibility(isLastData ? GONE : VISIBLE);
            }
        }
    }

    @Override
    public void onRemainderCount(int count) {
        if (count == 0) {
            remainderCount.setVisibility(GONE);
        } else {
            remainderCount.setVisibility(VISIBLE);
            remainderCount.setText(getResources().getString(R.string.hide_txt_hint, count));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo info) {
        // Compares the event's data id with the bound viewpoint id, so events for other viewpoints
        // are ignored.
        if (info != null && viewpointInfo != null && TextUtils.equals(info.getDataId(), viewpointInfo.getViewpointId())) {
            viewpointInfo.setLikeInfo(info);
            // Raises the cached count so later reads start from the liked total; the label text is
            // left as the click handler set it.
            viewpointInfo.setLikeCnt(viewpointInfo.getLikeCnt() + 1);
            likeCount.setSelected(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call on attach, so a detached row stops receiving like events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }
}
