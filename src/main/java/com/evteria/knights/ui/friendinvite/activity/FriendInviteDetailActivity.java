/*
 * Hosts the friend-invite screen for the logged-in user: it asks FriendInvitePresenter to load the
 * invite data, receives it through the InviteView methods and lists it with FriendInviteAdapter.
 * Item actions reach the activity through the InviteActionListener field, which opens the rules,
 * profile, user-list and treasure-box screens, shares an invite link or copies the invite code.
 * The activity also listens on the default EventBus for updated treasure-box info; it registers in
 * onCreate and unregisters in onDestroy. Every activity result is forwarded to QqAccountManager.
 */
package com.evteria.knights.ui.friendinvite.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.weixin.WeixinManager;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.account.sina.WeiboShareHelper;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.ui.friendinvite.FriendInviteAdapter;
import com.evteria.knights.ui.friendinvite.FriendInvitePresenter;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.callback.InviteView;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEmptyEvent;
import com.evteria.knights.ui.friendinvite.event.FriendInviteEvent;
import com.evteria.knights.ui.friendinvite.event.TextEvent;
import com.evteria.knights.ui.friendinvite.event.TreasureBoxListEvent;
import com.evteria.knights.ui.friendinvite.data.RecruitInfo;
import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;
import com.evteria.knights.ui.friendinvite.view.treasurebox.TreasureBoxActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请好友详情Activity
 */
public class FriendInviteDetailActivity extends BaseActivity implements InviteView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_cover)
    View mEmptyCover;

    /**
     * Holds the last data passed to showInviteData; it is null before loading and after a null
     * result. The event handler and openTreasureBox both read it.
     */
    private RecruitInfo inviteData;
    private WeiboShareHelper weiboShare;

    private FriendInviteAdapter adapter;
    private FriendInvitePresenter presenter;

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_invite_list_activity);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setStatusBarEnabled(false);
        ButterKnife.bind(this);
        weiboShare = new WeiboShareHelper(this);
        // The listener field is already set here, because field initializers run before onCreate.
        adapter = new FriendInviteAdapter(this, listener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        presenter = new FriendInvitePresenter();

        // EventBus throws when a subscriber registers twice, so the call is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The subscription is made before the login check, so onDestroy still unregisters an
        // instance that finishes here.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            finish();
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
        } else {
            presenter.loadRecruitInfo(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void showInviteData(RecruitInfo data) {
        inviteData = data;
        // A null result shows the empty cover, and tapping it reloads through onClick; items
        // already in the adapter are not cleared.
        if (data != null) {
            mEmptyCover.setVisibility(View.GONE);
            // The item order is fixed: a leading empty row, then the treasure-box row, then the
            // invite code text.
            List<FriendInviteEvent> items = new ArrayList<>();
            items.add(new FriendInviteEmptyEvent());
            items.add(TreasureBoxListEvent.from(data));
            items.add(new TextEvent(data.getInviteCode()));
            adapter.setItems(items);
        } else {
            mEmptyCover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemUpdated(int boxId, boolean success) {

    }

    @OnClick({R.id.title_back_btn, R.id.empty_cover})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.empty_cover:
                presenter.loadRecruitInfo(this);
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread for every posted TreasureBoxInfo. Only a valid one whose id matches
     * a box in the loaded data is copied into that box, after which the whole list redraws. Ids
     * that are not found, and events that arrive before loading, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TreasureBoxInfo info) {
        if (inviteData != null && info != null && info.isValid()) {
            for (TreasureBoxInfo treasureBoxInfo : inviteData.getTreasureBoxes()) {
                if (treasureBoxInfo.getTreasureId() == info.getTreasureId()) {
                    treasureBoxInfo.copyFrom(info);
                    adapter.notifyDataSetChanged();
                    // Only the first box with a matching id is updated.
                    break;
                }
            }
        }
    }

    private InviteActionListener listener = new InviteActionListener() {
        @Override
        public void openInviteRules() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The flag is wrapped in its own bundle and attached under the pass-through key, so it
            // travels with the view intent to whatever handles the address.
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            intent.setData(Uri.parse("knights://openurl/http://games.example/grocery/invite/index.html?fs=true"));
            LaunchUtils.startActivity(FriendInviteDetailActivity.this, intent);
        }

        @Override
        public void openTreasureBox(TreasureBoxInfo info) {
            // The invited count comes from the loaded data, so taps before loading do nothing.
            if (inviteData != null) {
                TreasureBoxActivity.start(FriendInviteDetailActivity.this, info, inviteData.getCount());
            }
        }

        @Override
        public void openProfile(long uuid) {
            Intent intent = new Intent(FriendInviteDetailActivity.this, PersonalCenterActivity.class);
            intent.putExtra("uuid", uuid);
            LaunchUtils.startActivity(FriendInviteDetailActivity.this, intent);
        }

        @Override
        public void openUserList() {
            FriendInviteUserListActivity.openActivity(FriendInviteDetailActivity.this);
        }

        @Override
        public void share(int id) {
            // Sharing needs a positive account id; with zero or less nothing happens. The id fills
            // the %d in the share link, so an id of 12345 makes the link end with uuid=12345.
            long uid = AccountManager2.getInstance().getUuid();
            if (uid>0) {
                String shareUrl = String.format("https://games.example/grocery/whackAMole/index.html?uuid=%d", uid);
                // The page data from the base class may be null; the share type is set only when
                // it is not null, and the value is passed on either way.
                ShareInfo shareInfo = getPageData(false);
                if (shareInfo != null) {
                    shareInfo.shareType = "share_app_friend_invite";
                }
                // The tapped view's id picks the target: the two QqAccountManager cases differ
                // only in their boolean argument, and the two WeixinManager cases differ only in
                // theirs.
                switch (id) {
                    case R.id.share_qq:
                        QqAccountManager.getInstance().share(FriendInviteDetailActivity.this, TextFormatter.getAppString(R.string.friend_invite_share_title),
                                TextFormatter.getAppString(R.string.friend_invite_share_desc), null, shareUrl, 1, true, shareInfo);
                        break;
                    case R.id.share_qzone:
                        QqAccountManager.getInstance().share(FriendInviteDetailActivity.this, TextFormatter.getAppString(R.string.friend_invite_share_title),
                                TextFormatter.getAppString(R.string.friend_invite_share_desc), null, shareUrl, 1, false, shareInfo);
                        break;
                    case R.id.share_wx:
                        WeixinManager.getInstance().shareWebpage(shareUrl, TextFormatter.getAppString(R.string.friend_invite_share_title),
                                TextFormatter.getAppString(R.string.friend_invite_share_desc), null, false, shareInfo);
                        break;
                    case R.id.share_wx_circle:
                        WeixinManager.getInstance().shareWebpage(shareUrl, TextFormatter.getAppString(R.string.friend_invite_share_title),
                                TextFormatter.getAppString(R.string.friend_invite_share_desc), null, true, shareInfo);
                        break;
                    case R.id.share_wb:
                        // The weiboShare helper shares only when its app is installed; otherwise
                        // the install_weibo text is shown as a long toast.
                        if (weiboShare.isWeiboAppInstalled()) {
                            weiboShare.shareMultiMsg(FriendInviteDetailActivity.this, TextFormatter.getAppString(R.string.friend_invite_share_desc), null, shareUrl, shareInfo);
                        } else {
                            AppUtils.showLongToastForRes(R.string.install_weibo);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void copyInviteCode(String code) {
            // Null or empty codes are ignored, so no toast appears for them.
            if (!TextUtils.isEmpty(code)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(code);
                Toast.makeText(FriendInviteDetailActivity.this, R.string.friend_invite_code_copy_toast, Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Sends a logged-out user to login instead of this screen; onCreate checks again in case the
     * screen is opened another way.
     */
    public static void openActivity(Context context) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LaunchUtils.startActivity(context, new Intent(context, LoginActivity.class));
        } else {
            LaunchUtils.startActivity(context, new Intent(context, FriendInviteDetailActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to QqAccountManager after the base class has handled it.
        QqAccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
