/*
 * Shows one type of push message as a list, with pull-down refresh, live insertion of newly pushed
 * messages and an inline reply bar. The message type comes from the fragment arguments. It selects
 * both the presenter's server query and the unread counter shown in statusView.
 * PushMsgListPresenter loads pages off the main thread and calls back refreshList or appendList,
 * which feed PushMessageAdapter. EventBus delivers new pushes and red point changes between
 * onCreate and onDestroy, and adapter rows call back through CommentActionListener to open screens
 * or to set the reply target that the send button then uses.
 */
package com.evteria.knights.ui.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.User;
import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.redpoint.RedPointManager;
import com.evteria.knights.ui.comment.presenter.SendReplyPresenter;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.comment.view.CommentInputBar;
import com.evteria.knights.ui.comment.view.OnSizeChangedLinearLayout;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.message.adapter.PushMessageAdapter;
import com.evteria.knights.ui.message.callback.CommentActionListener;
import com.evteria.knights.ui.message.callback.PushMessageView;
import com.evteria.knights.ui.message.presenter.PushMsgListPresenter;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements PushMessageView, CommentActionListener {
    protected PushMessageAdapter adapter;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    /**
     * Not bound from the layout; it is set from outside through setStatusView and may still be
     * null when updateStatusText first runs from onViewCreated.
     */
    protected TextView statusView;
    /**
     * The type this fragment lists: it filters incoming pushes, is passed to the presenter and
     * picks the unread counter in updateStatusText.
     */
    protected int msgType;
    @BindView(R.id.empty_cover)
    protected TextView mCover;
    @BindView(R.id.scroll_layout)
    protected OverScrollViewLayout mScrollLayout;
    @BindView(R.id.pull_hint)
    TextView mPullHint;
    @BindView(R.id.input_bar)
    CommentInputBar mInputBar;
    @BindView(R.id.size_change_view)
    OnSizeChangedLinearLayout mInputLayout;
    protected PushMsgListPresenter presenter;
    protected SendReplyPresenter commentSubmitter;
    /**
     * Reply target recorded by setReplyTarget and passed unchanged to sendReply by the send
     * button; sending clears the text but keeps these fields.
     */
    private String replyCommentId;

    private User replyUser;
    private int replyType;

    /**
     * Returns true; the keyboard listener and onActivityResult post runnables to the base class
     * handler.
     */
    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The isRegistered guard stops a second onCreate on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Arguments must be present; a missing type key falls back to 101.
        msgType = bundle.getInt("extra_msg_type", 101);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.push_message_list_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PushMessageAdapter(getActivity(), mRecyclerView, this);
        adapter.setEmptyView(mCover);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        // The presenter adds its own scroll listener to mRecyclerView, so reaching the list bottom
        // loads the next page without code here.
        presenter = new PushMsgListPresenter(mRecyclerView, this, msgType);
        commentSubmitter = new SendReplyPresenter();
        // A hidden fragment defers its first load until showFragment.
        if (visible) {
            presenter.loadList();
        }
        updateStatusText();
        mScrollLayout.setOverScrollListener(new OverScrollViewLayout.OverScrollListener() {
            // Armed when a pull passes the threshold and consumed by onScrollYChanged, so one pull
            // triggers at most one refresh.
            private boolean ready = false;

            @Override
            public void onScrollYChanged(int scrollDis) {
                if (ready) {
                    ready = false;
                    presenter.refresh();
                }
            }

            @Override
            public void onScrollYChangedNested(int scrollDis, boolean isTop) {
                LogSettings.logObjectTagged("MessageFragment", "scrollDis:" + scrollDis);
                scrollDis = Math.abs(scrollDis);
                // The empty cover moves down by the pull distance, matching the hint height set
                // below.
                mCover.setTranslationY(scrollDis);
                // The hint appears only once the pull exceeds the hint's text size, and it grows
                // with the pull; for example, with a 42 px text size and 50 dp at density 3 (150
                // px), the refresh arms at a 192 px pull.
                if (isTop && scrollDis > mPullHint.getTextSize()) {
                    mPullHint.setVisibility(View.VISIBLE);
                    mPullHint.getLayoutParams().height = scrollDis;
                    mPullHint.requestLayout();
                    ready = scrollDis >= mPullHint.getTextSize() + ScreenUtils.dpToPx(50f);
                    if (ready) {
                        mPullHint.setText(R.string.ready_to_refresh);
                    } else {
                        mPullHint.setText(R.string.pull_down_loading);
                    }
                } else {
                    // Only a finger pulled back disarms it; the spring-back after release (isTop
                    // false) must leave it for onScrollYChanged at the animation's end.
                    if (isTop) {
                        ready = false;
                    }
                    mPullHint.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTopBoundaryCrossed(boolean toTop, boolean isNested) {

            }
        });

        mInputBar.setInputType(CommentInputBar.HintMode.HIDE_HINT_PLEASE);
        mInputLayout.setOnSizeChangedListener(new OnSizeChangedLinearLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                // 75 dp is the smallest height change counted as the keyboard; the zero checks
                // skip the first layout, where oldh is 0.
                int keyboardH = ScreenUtils.dpToPx(75f);
                // the layout grew by at least a keyboard's height: the keyboard was closed
                if (Math.abs(h - oldh) >= keyboardH && h != 0 && oldh != 0) {
                    // A shrinking layout, the keyboard opening, is ignored.
                    if (h > oldh) {
                        if (mInputBar.isInputShown()) {
                            // Posting defers hideInput until after this size-change callback has
                            // returned.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mInputBar.hideInput();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the reply bar whenever the fragment pauses.
        mInputBar.hideInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateReadyState();
    }

    @Override
    public void showFragment() {
        super.showFragment();
        updateReadyState();
        // presenter is null until onViewCreated. loadList is not a reload: it fetches the page at
        // the presenter's current offset, and it does nothing while a load runs or after the last
        // page.
        if (null != presenter) {
            presenter.loadList();
        }
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        if (null != statusView) {
            statusView.setVisibility(View.INVISIBLE);
        }
        // Clears this type's unread count in PushMsgManager each time the fragment is hidden.
        PushMsgManager.getInstance().clearUnread(msgType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A fragment destroyed while still visible goes through hideFragment, so its unread count
        // is cleared as on a normal hide.
        if (visible) {
            hideFragment();
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void refreshList(List<PushMsg> list) {
        // A null page is ignored; an empty reload clears the list and shows the empty cover.
        if (null != adapter && null != list) {
            adapter.setData(list);
        }
    }

    @Override
    public void appendList(List<PushMsg> list) {
        // Empty pages are dropped here as well as in the presenter.
        if (null != adapter && null != list && !list.isEmpty()) {
            adapter.appendData(list);
        }
    }

    public void setStatusView(TextView statusView) {
        // A null argument keeps the current view but still refreshes the count.
        if (null != statusView) {
            this.statusView = statusView;
        }
        updateStatusText();
    }

    private void updateStatusText() {
        // Type 104 shows the total from getPubUnreadTotal rather than a per-type count; an unknown
        // type leaves the view untouched.
        switch (msgType) {
            case 101:
                RedPointManager.showCount(statusView, PushMsgManager.getInstance().getUnreadCount101());
                break;
            case 102:
                RedPointManager.showCount(statusView, PushMsgManager.getInstance().getUnreadCount102());
                break;
            case 103:
                RedPointManager.showCount(statusView, PushMsgManager.getInstance().getUnreadCount103());
                break;
            case 104:
                RedPointManager.showCount(statusView, PushMsgManager.getInstance().getPubUnreadTotal());
                break;
            case 105:
                RedPointManager.showCount(statusView, PushMsgManager.getInstance().getUnreadCount105());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<PushMsg> list) {
        // One push batch may mix types; only messages matching msgType are passed to prependData,
        // so each fragment takes its own share of one broadcast.
        if (null != adapter && null != list && !list.isEmpty()) {
            List<PushMsg> addList = new ArrayList<>();
            for (PushMsg msg : list) {
                if (msg.getMsgType() == msgType) {
                    addList.add(msg);
                }
            }
            if (!addList.isEmpty()) {
                adapter.prependData(addList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointManager.RedPoint redPoint) {
        if (null != redPoint) {
            // Only the red_point_msg key refreshes the count; passing the same statusView back
            // through setStatusView just reruns updateStatusText.
            switch (redPoint.getSpKey()) {
                case "red_point_msg":
                    if (null != statusView) {
                        setStatusView(statusView);
                    }
                    break;
            }
        }
    }

    @Override
    public void openCommentDetail(int dataType, String commentId, CommentDetailListActivity.CommentLocation location) {
        Bundle bundle = new Bundle();
        // Every launch from this screen carries a pass-through bundle with report_activity_layer
        // set to false.
        bundle.putBoolean("report_activity_layer", false);
        if (dataType == 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("knights://video_detail?comment_id=");
            builder.append(commentId);
            if (null != location) {
                builder.append("&").append("seq=").append(location.getSeq());
                builder.append("&").append("data_id=").append(location.getDataIdLoc());
            }
            intent.setData(Uri.parse(builder.toString()));
            intent.putExtra("bundle_key_pass_through", bundle);
            LaunchUtils.startActivity(getActivity(), intent);
        } else {
            CommentDetailListActivity.startCommentList(getActivity(), dataType, commentId, location, bundle, 0L);
        }
    }

    @Override
    public void openPersonalCenter(long uuid) {
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("uuid", uuid);
        Bundle bundle = new Bundle();
        bundle.putBoolean("report_activity_layer", false);
        intent.putExtra("bundle_key_pass_through", bundle);
        LaunchUtils.startActivity(getActivity(), intent);
    }

    @Override
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            LaunchUtils.startActivity(getActivity(), intent);
        }
    }

    @Override
    public void setReplyTarget(int dataType, String commentId, CharSequence quoteHint, User user) {
        // The target stays in these fields until the next call; user must be non-null, since its
        // nickname builds the hint.
        this.replyCommentId = commentId;
        this.replyUser = user;
        this.replyType = dataType;
        mInputBar.setReplyToHint(quoteHint);
        mInputBar.setHint(getString(R.string.reply) + user.getNickname());
        mInputBar.setText(null);
        mInputBar.showInput();
    }

    private boolean isReadyToLoad() {
        return visible && resumed;
    }

    private void updateReadyState() {
        if (isReadyToLoad()) {

        }
    }

    @OnClick({R.id.send_btn, R.id.at_btn})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // Empty text skips sending and just closes the bar; the login and ban checks
                // return early, leaving the text and the bar as they are.
                if (!TextUtils.isEmpty(mInputBar.getText())) {
                    if (!AccountManager2.getInstance().hasAccount()) {
                        LaunchUtils.startActivity(getActivity(), new Intent(getActivity(), LoginActivity.class));
                        return;
                    } else {

                        if (MyUserInfoManager.getInstance().getUser().isBanned()) {
                            AppUtils.showLongToastForRes(R.string.ban_click_toast);
                            return;
                        }

                        // The mentioned user ids from the input bar go with the text, and the text
                        // is cleared only after sendReply has been called.
                        commentSubmitter.sendReply(replyCommentId, replyUser, replyType, mInputBar.getText(), mInputBar.getUserIdList());
                        mInputBar.setText("");
                    }
                }
                mInputBar.hideInput();
                break;
            case R.id.at_btn:
                // At most three mentions per reply. The current count goes to AddAtActivity, and
                // request code 2 ties the result to onActivityResult.
                if (mInputBar.getAtUserCnt() < 3) {
                    Intent intent = new Intent(getActivity(), AddAtActivity.class);
                    intent.putExtra("totalActCnt", mInputBar.getAtUserCnt());
                    startActivityForResult(intent, 2);
                } else {
                    AppUtils.showLongToastForRes(R.string.at_user_cnt_overmax);
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 2) {
            // Expects an AtUserData under the atUser key in the result extras.
            AtUserData mAtUserData = (AtUserData) data.getExtras().get("atUser");
            mInputBar.addAtUsers(mAtUserData.getUsers());
            // The input bar reopens 200 ms after the picked users are added, not at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputBar.showInput();
                }
            }, 200);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
