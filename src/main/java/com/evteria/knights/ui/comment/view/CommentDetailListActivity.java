package com.evteria.knights.ui.comment.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.ui.comment.adapter.CommentListAdapter;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.CommentInfo2;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.model.ReplyTarget;
import com.evteria.knights.ui.comment.helper.CommentInputHelper;
import com.evteria.knights.ui.comment.helper.VideoAutoPlayHelper;
import com.evteria.knights.ui.comment.presenter.DeveloperWordsPresenter;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.comment.presenter.ReplyPresenter;
import com.evteria.knights.ui.comment.presenter.SendReplyPresenter;
import com.evteria.knights.ui.comment.presenter.ViewpointPresenter;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.honor.HonorDetailActivity;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.PersonalInfoActivity;
import com.evteria.knights.ui.photopicker.activity.ImagePreviewUI;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.ui.share.ShareCommentActivity;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论详情与回复列表
 */
public class CommentDetailListActivity extends BaseActivity implements CommentListener {
    @BindView(R.id.title_bar)
    BackTitleBar mTitleBar;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.empty_txt)
    TextView mEmptyTxt;
    @BindView(R.id.input_bar)
    CommentInputBar mInputBar;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.video_full_src)
    public ViewGroup mVideoFullSrc;

    /**
     * Id of a reply to scroll to and highlight, from the extra_data_id_loc extra or the dataIdLoc
     * query parameter. When it is non-empty, reply loading starts with loadFromHighlight instead
     * of offset 0.
     */
    protected String dataIdLoc;
    /**
     * Id of the header item, taken from the parcelable or the commentId query parameter. onCreate
     * finishes the page when it is empty. It is also the page id and the default context id for
     * the shield menu.
     */
    protected String commentId;
    /**
     * Picks the header kind and loader. In this code 2 loads reply info, 6 loads developer words,
     * and 1, 8, 9, 12 and 13 load a viewpoint. Types 9, 12 and 13 also create a video helper. On
     * the intent path it defaults to 1.
     */
    protected int dataType;
    protected CommentListAdapter adapter;
    protected SendReplyPresenter actionHelper;
    protected LikeHelper likeManager;
    protected ReplyPresenter replyLoader;
    protected ViewpointPresenter viewpointLoader;
    /**
     * Passed with dataIdLoc to ReplyPresenter. It stays 0 unless the extra_seq extra or a parsed
     * CommentLocation sets it.
     */
    protected int seq = 0;
    /**
     * Is -1 when absent. For dataType 9, the value 1 selects the discussion title and any other
     * value selects the developer words title.
     */
    protected int ownerType;
    /**
     * Set from the loaded viewpoint's game id and stays 0 until one arrives. It is passed to the
     * shield menu and to the reply detail and comment list pages opened from here.
     */
    private long gameId = 0L;

    /**
     * Created only for dataType 6. For every other type it stays null.
     */
    private DeveloperWordsPresenter devWordsLoader;
    /**
     * Created only for dataTypes 9, 12 and 13, so every use of it is null-checked.
     */
    private VideoAutoPlayHelper playerHelper;

    /**
     * Created lazily, either on the first header callback or on a tap of the input hint. It holds
     * the current reply target that the send button reads.
     */
    private CommentInputHelper inputHelper;

    /**
     * Id of the item that opened this page. When a clicked source or all-replies entry matches it,
     * the page finishes instead of stacking a copy of the previous page. When it is set, it also
     * replaces commentId as the context id for the shield menu.
     */
    private String lastDataId;
    /**
     * Filled only by parseUri. For dataTypes 1 and 8 it overrides the default title text.
     */
    private String title;

    @Override
    protected StatusBarStyle getImmersiveMode() {
        setStatusBarEnabled(true);
        return StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_detail_activity);
        // Binding has to happen before any @BindView field is read, because every view reference
        // below comes from it.
        ButterKnife.bind(this);
        mInputBar.setClickable(true);

        // A long press on the input hint opens the shield menu for the header item with
        // callbackType 1. The consumed return stops the normal click from also firing.
        mInputBar.getInputHint().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onShieldMenu(commentId, 1);
                return true;
            }
        });
        // The adapter is created before the launch data is parsed, because parseIntent may already
        // put the header into it with setViewpoint or setReplyHeader.
        adapter = new CommentListAdapter(mRecyclerView, this);
        adapter.setEmptyView(mEmptyView, mEmptyTxt);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        final Intent intent = getIntent();
        Uri uri = intent.getData();
        boolean success = false;
        // Deep link data takes priority. Intent extras are read only when no URI is attached.
        if(uri != null){
            success = parseUri(uri);
        }else {
            success = parseIntent(intent);
        }
        // If the launch data cannot be parsed or has no id, the page closes before any presenter
        // or listener is set up.
        if(!success){
            finish();
            return;
        }

        // Each text change saves a draft through inputHelper once it exists. Edits made before the
        // first header bind or input tap are not saved.
        mInputBar.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputHelper != null) {
                    inputHelper.saveDraft(s);
                }
            }
        });

        // Sets the title for each supported type; an unmatched type keeps the layout's title. Only
        // type 1 shows the share button, and only types 9, 12 and 13 get a video helper.
        switch (dataType) {
            case 1:
                mTitleBar.getShareBtn().setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(title)){
                    mTitleBar.getTitleView().setText(title);
                }else {
                    mTitleBar.getTitleView().setText(R.string.play_feel);
                }

                break;
            case 2:
                mTitleBar.getTitleView().setText(R.string.reply);
                break;
            case 6:
                mTitleBar.getTitleView().setText(R.string.developer_words);
                devWordsLoader = new DeveloperWordsPresenter(viewpointCallback);
                break;
            case 12:
                mTitleBar.getTitleView().setText(R.string.evaluating_title);
                playerHelper = new VideoAutoPlayHelper(this);
                break;
            case 8:
                if(!TextUtils.isEmpty(title)){
                    mTitleBar.getTitleView().setText(title);
                }else {
                    mTitleBar.getTitleView().setText(R.string.activity);
                }
                break;
            case 13:
                mTitleBar.getTitleView().setText(R.string.strategy_txt);
                playerHelper = new VideoAutoPlayHelper(this);
                break;
            case 9:
                if(ownerType == 1) {
                    mTitleBar.getTitleView().setText(R.string.discussion_txt);
                }
                else
                {
                    mTitleBar.getTitleView().setText(R.string.developer_words);
                }
                playerHelper = new VideoAutoPlayHelper(this);
                break;
        }

        // The right-hand title view is hidden for every type.
        mTitleBar.getRightView().setVisibility(View.GONE);

        mTitleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (dataType == 1) {
            // The share screen receives only commentId under the comment_id extra.
            mTitleBar.getShareBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 分享
                    Intent intent = new Intent(CommentDetailListActivity.this, ShareCommentActivity.class);
                    intent.putExtra("comment_id", commentId);
                    LaunchUtils.startActivity(CommentDetailListActivity.this,intent);
                }
            });
        }


        setStatusBarEnabled(false);

        actionHelper = new SendReplyPresenter();
        likeManager = new LikeHelper();
        // The presenter receives the header id, type, highlight id and seq. Its hasPrevious flag
        // is read right away so the adapter knows whether earlier replies exist before any page
        // arrives.
        replyLoader = new ReplyPresenter(replyCallback, commentId, dataType, dataIdLoc, seq);
        adapter.setHasPrevious(replyLoader.hasPrevious());
        viewpointLoader = new ViewpointPresenter(viewpointCallback);
        // If parseIntent already placed a header in the adapter, replies load at once. Otherwise
        // the header is fetched first, and viewpointCallback or replyCallback starts the reply
        // loading when it arrives. parseUri puts nothing into the adapter.
        if (adapter.hasItems()) {
            if (!TextUtils.isEmpty(dataIdLoc)) {
                replyLoader.loadFromHighlight();
            } else {
                replyLoader.loadMoreReplies(0);
            }
        } else {
            switch (dataType) {
                case 1:
                case 8:
                case 12:
                case 13:
                case 9:
                    // The second argument is true here. A retry in viewpointCallback passes
                    // adapter.hasItems() instead.
                    viewpointLoader.loadViewpoint(commentId, true);
                    break;
                case 2:
                    replyLoader.loadReplyInfo(commentId);
                    break;
                case 6:
                    devWordsLoader.loadIntro(commentId);
                    break;
            }
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter != null) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        replyLoader.loadMoreReplies(adapter.getItemCount());
                    } else if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                        replyLoader.loadPreReplies();
                    }
                }
            }
        });

        OnSizeChangedLinearLayout sizeChangedLinearLayout = (OnSizeChangedLinearLayout) findViewById(R.id.size_change_view);
        sizeChangedLinearLayout.setOnSizeChangedListener(new OnSizeChangedLinearLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged2(final int w, final int h, final int oldw, final int oldh) {
                // The threshold is 75dp converted to pixels. Height changes smaller than that are
                // treated as ordinary resizes, not the keyboard opening or closing.
                int keyboardHeight = ScreenUtils.dpToPx(75.0F);
                if (Math.abs(h - oldh) < keyboardHeight) {
                    // 软键盘没有升起或者隐藏
                    return;
                }
                // When the height grows and both heights are non-zero, the keyboard has closed.
                // Hiding the input is posted so it runs after this size callback returns, not
                // during layout.
                if (h != 0 && oldh != 0 && h > oldh) {
                    // 软键盘隐藏了
                    if (mInputBar.isInputShown()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mInputBar.hideInput();
                            }
                        });
                    }
                }
            }
        });
        mInputBar.setMaxTextCnt(1000);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected boolean parseIntent(Intent intent) {
        // An explicit intent succeeds only when a header id can be read from its parcelable. Type
        // 12 matches neither branch, so it can open only through a URI.
        boolean success = false;
        dataType = intent.getIntExtra("extra_data_type", 1);
        dataIdLoc = intent.getStringExtra("extra_data_id_loc");
        seq = intent.getIntExtra("extra_seq", seq);
        lastDataId = intent.getStringExtra("lastDataId");
        ownerType = intent.getIntExtra("mOwnerType", -1);
        // Reading the parcelable is wrapped in try because an extra of a different class can throw
        // on the cast. The page then ends with no id and finishes.
        if (dataType == 1 || dataType == 6
                || dataType == 8
                || dataType == 9
                || dataType == 13) {
            ViewpointInfo info = null;
            try {
                info = intent.getParcelableExtra("extra_data_parcelable");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info != null) {
                commentId = info.getViewpointId();
                if (info.getUser() != null) {
                    // The viewpoint goes into the adapter only when it carries a user. The id is
                    // still kept, so onCreate then fetches the header from the server.
                    adapter.setViewpoint(info);
                }
            }
            success = !TextUtils.isEmpty(commentId);
        } else if (dataType == 2) {
            ReplyInfo replyInfo = null;
            try {
                replyInfo = intent.getParcelableExtra("extra_data_parcelable");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (replyInfo != null) {
                commentId = replyInfo.getReplyId();
                adapter.setReplyHeader(replyInfo);
            }
            success = !TextUtils.isEmpty(commentId);
        }

        return success;
    }

    protected boolean parseUri(Uri uri){
        boolean success = false;
        try {
            LogSettings.logObjectTagged("CommentDetailListActivity", "uri:" + uri.toString());
            commentId = uri.getQueryParameter("commentId");
            dataType = Integer.parseInt(uri.getQueryParameter("dataType"));
            title = uri.getQueryParameter("title");
            // fromUri returns null when seq is missing or not a number. In that case dataIdLoc and
            // seq keep their defaults even if a dataIdLoc parameter is present.
            CommentLocation location = CommentLocation.fromUri(uri);
            lastDataId = uri.getQueryParameter("lastDataId"); //被删除时需要的dataid
            String ownerTypestr = uri.getQueryParameter("mOwnerType");
            if (TextUtils.isEmpty(ownerTypestr)) {
                ownerType = -1;
            } else {
                ownerType = Integer.parseInt(ownerTypestr);
            }

            if (location != null) {
                dataIdLoc = location.dataIdLoc;
                seq = location.seq;
            }
            // The accepted types are 1, 2, 6, 8, 9, 12 and 13, and commentId must be non-empty.
            success = (!TextUtils.isEmpty(commentId) && (dataType == 1
                    || dataType == 8
                    || dataType == 2 || dataType == 6
                    || dataType == 9
                    || dataType == 12
                    || dataType == 13));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public void onBackPressed() {
        // pauseIfPlaying returning true consumes the back press. The first press pauses a playing
        // video, and a later press leaves the page.
        if (playerHelper == null || !playerHelper.pauseIfPlaying()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the input bar when the page loses focus, then passes the pause on to the video
        // helper if one exists.
        mInputBar.hideInput();
        if (playerHelper != null) {
            playerHelper.resumePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and unregisters from EventBus, ending the @Subscribe handlers below.
        if (playerHelper != null) {
            playerHelper.releasePlayer();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.input_hint, R.id.at_btn, R.id.send_btn, R.id.recycler_view, R.id.video_full_src})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_hint:
                // A uuid of 0 or less is treated as logged out and opens the login screen. The tap
                // rebinds the input to the header owner stored in inputHelper, which replaces any
                // reply-to-reply target set by a list item click.
                if (AccountManager2.getInstance().getUuid() <= 0L) {
                    LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
                } else if (ensurePhoneBound()) {
                    if (inputHelper == null) {
                        inputHelper = new CommentInputHelper(commentId, dataType);
                    }
                    inputHelper.bindReply(inputHelper.getOwnerId(), inputHelper.getTargetUser(), inputHelper.getTargetText(), mInputBar, true,inputHelper.getOwnerId());
                    mInputBar.showInput();
                }
                break;
            case R.id.at_btn:
                // Allows at most 3 mentioned users. Request code 2 must match the check in
                // onActivityResult.
                if (mInputBar.getAtUserCnt() < 3) {
                    Intent intent = new Intent(this, AddAtActivity.class);
                    intent.putExtra("totalActCnt", mInputBar.getAtUserCnt());
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(this, R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.send_btn:
                // Sends only when there is text, the user is logged in and the user is not banned.
                // The reply target comes from inputHelper. The input is hidden on every path,
                // whether or not anything was sent.
                if (!TextUtils.isEmpty(mInputBar.getText())) {
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
                        break;
                    }
                    if(MyUserInfoManager.getInstance().getUser().isBanned()){
                        Toast.makeText(this, R.string.ban_click_toast, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    actionHelper.sendReply(inputHelper.getReplyId(), inputHelper.getReplyToUser(), inputHelper.resolveType(), mInputBar.getText(), mInputBar.getUserIdList());
                    mInputBar.setText("");
                }
                mInputBar.hideInput();
                break;
            case R.id.recycler_view:
                // A tap on the list closes the input bar.
                mInputBar.hideInput();
                break;
        }
    }

    private boolean ensurePhoneBound() {
        // Returns false after opening the phone binding screen. Callers then skip their action, so
        // the user has to tap again after binding.
        if (!AppSettings.getInstance().isPhoneBound()) {
            Intent intent = new Intent(this, PhoneBindActivity.class);
            LaunchUtils.startActivity(this, intent);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result for request code 2 from the mention picker. The added
        // users go into the bar, and showing the input is posted so it runs after this callback
        // returns.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Bundle bundle = data.getExtras();
            AtUserData atUserData = (AtUserData) bundle.get("atUser");
            mInputBar.addAtUsers(atUserData.getUsers());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mInputBar.showInput();
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Result handler for the shield menu. A type change to 2 closes the page, shielding a piece of
     * content removes that reply from the list by its key, and unshielding only shows a toast.
     */
    private UserPermissionManager.ShieldCallback shieldCallback = new UserPermissionManager.ShieldCallback() {
        @Override
        public void onTypeChanged(int type) {
            Toast.makeText(CommentDetailListActivity.this, R.string.shield_success, Toast.LENGTH_SHORT).show();
            if (type == 2) {
                finish();
            }
        }

        @Override
        public void onContentShielded(String contentKey) {
            Toast.makeText(CommentDetailListActivity.this, R.string.shield_success, Toast.LENGTH_SHORT).show();
            adapter.removeReply(contentKey);
        }

        @Override
        public void onContentUnshielded(String contentKey) {
            Toast.makeText(CommentDetailListActivity.this, R.string.shield_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthorityRevoked() {
            Toast.makeText(CommentDetailListActivity.this, R.string.no_shield_permission, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the loaded header for viewpoint types and developer words. A non-null result with
     * status 2 shows the blocked text and loads no replies. Any other non-null result fills the
     * header and then starts reply loading, as onCreate does.
     */
    private ViewpointListener viewpointCallback = new ViewpointListener() {
        // The counter is shared by every null result for the life of the page. With 2, null
        // results go 2 to retry, then 1 to retry, then 0, and the third null shows the empty view
        // instead of retrying.
        private int retryCount = 2;

        @Override
        public void onViewpoint(ViewpointInfo viewpointInfo) {
            if (viewpointInfo != null) {
                if (viewpointInfo.getStatus() == 2) {
                    //节点被屏蔽
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyTxt.setText(R.string.comment_blocked);
                } else {
                    gameId = viewpointInfo.getGameId();
                    if (adapter != null) {
                        if (playerHelper != null) {
                            // Any video still playing from an earlier header is stopped before the
                            // header is replaced.
                            playerHelper.stopAndRelease();
                        }
                        // Types 12, 13 and 9 convert the viewpoint to CommentInfo2. After 500 ms
                        // the helper plays the video visible in the list, with false where
                        // onVideoClick passes true.
                        if (dataType == 12 || dataType == 13
                                || dataType == 9) {
                            adapter.setCommentData(CommentInfo2.fromViewpoint(viewpointInfo));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (playerHelper != null) {
                                        playerHelper.playVisibleVideo(mRecyclerView, false);
                                    }
                                }
                            }, 500);
                        } else {
                            adapter.setViewpoint(viewpointInfo);
                        }
                        if (!TextUtils.isEmpty(dataIdLoc)) {
                            replyLoader.loadFromHighlight();
                        } else {
                            replyLoader.loadMoreReplies(0);
                        }
                    }
                }
            } else {
                if (retryCount-- > 0) {
                    LogSettings.logObjectTagged("CommentDetailListActivity", "IViewpointView retry");
                    // Repeats the original request for the same type. Type 2 headers come through
                    // replyCallback instead.
                    switch (dataType) {
                        case 1:
                        case 12:
                        case 13:
                        case 8:
                        case 9:
                            viewpointLoader.loadViewpoint(commentId, adapter.hasItems());
                            break;
                        case 6:
                            devWordsLoader.loadIntro(commentId);
                            break;
                    }
                } else {
                    if (adapter != null) {
                        adapter.updateEmptyView();
                    }
                }

            }
        }
    };

    private ReplyListener replyCallback = new ReplyListener() {
        // Follows the same retry rule as viewpointCallback: two more attempts, then the empty
        // view.
        private int retryCount = 2;

        @Override
        public void onReply(ReplyInfo replyInfo) {
            if (replyInfo != null) {
                if (adapter != null) {
                    adapter.setReplyHeader(replyInfo);
                    //删除回复时需要原始回复id跳回
                    if (!TextUtils.isEmpty(replyInfo.getDataId())) {
                        lastDataId = replyInfo.getDataId();
                    }
                    if (!TextUtils.isEmpty(dataIdLoc)) {
                        replyLoader.loadFromHighlight();
                    } else {
                        replyLoader.loadMoreReplies(0);
                    }
                }
            } else {
                if (retryCount-- > 0) {
                    LogSettings.logObjectTagged("CommentDetailListActivity", "IReplyView retry");
                    replyLoader.loadReplyInfo(commentId);
                } else {
                    if (adapter != null) {
                        adapter.updateEmptyView();
                    }
                }
            }
        }

        @Override
        public void onReplyListPaged(final List<ReplyInfo> datas, boolean hasMore, final int position, int result) {
            if (adapter != null) {
                if (result == 0) {
                    if (adapter.getItemCount() == 0) {
                        adapter.setReplies(datas, replyLoader.hasPrevious(), position);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(position + adapter.headerCount(), 0);
                            }
                        }, 500);
                        // When a highlight was requested and the position is inside the page, the
                        // reply target is bound to that reply without opening the keyboard. On a
                        // reply page (type 2), commentId is used as the thread id.
                        if (!TextUtils.isEmpty(dataIdLoc) && position < datas.size() && position >= 0) {
                            ReplyInfo replyInfo = datas.get(position);
                            if (replyInfo != null) {
                                if (dataType != 2) {
                                    onCommentListItemClick(replyInfo, false);
                                } else {
                                    onReplyListItemClick(replyInfo, commentId, false);
                                }
                            }
                        }
                    } else {
                        // Later forward pages pass true as the second argument, where onReplyList
                        // passes false.
                        adapter.prependReplies(datas, true, replyLoader.hasPrevious());
                    }

                    // While fewer than 10 items are shown, the list keeps requesting, forward
                    // first and then backward. Each response comes back through this check until
                    // 10 items are shown or both directions are exhausted. For example, 3 items
                    // with hasMore true calls loadMoreReplies(3).
                    if (adapter.getItemCount() < 10) {
                        if (replyLoader.hasMore()) {
                            replyLoader.loadMoreReplies(adapter.getItemCount());
                        } else if (replyLoader.hasPrevious()) {
                            replyLoader.loadPreReplies();
                        }
                    }
                } else {
                    adapter.updateEmptyView();
                }
            }
        }

        @Override
        public void onReplyList(List<ReplyInfo> datas, boolean hasPrevious, int result) {
            if (adapter != null) {
                if (result == 0) {
                    adapter.prependReplies(datas, false, hasPrevious);
                    if (adapter.getItemCount() < 10) {
                        if (replyLoader.hasPrevious()) {
                            replyLoader.loadPreReplies();
                        } else if (replyLoader.hasMore()) {
                            replyLoader.loadMoreReplies(adapter.getItemCount());
                        }
                    }
                } else {
                    adapter.updateEmptyView();
                }
            }
        }
    };

    @Override
    public void onViewpointLoaded(ViewpointInfo info) {

        if (inputHelper == null) {
            inputHelper = new CommentInputHelper(commentId, dataType);
        }
        if (!TextUtils.isEmpty(info.getViewpointId())) {
            inputHelper.setTarget(info.getUser(), info.getUser().getNickname());
            inputHelper.bindReply(info.getViewpointId(), info.getUser(), info.getUser().getNickname(), mInputBar, true, info.getViewpointId());
        }
        mInputBar.hideInput();
    }

    @Override
    public void onCommentLoaded(CommentInfo2 info) {

        if (inputHelper == null) {
            inputHelper = new CommentInputHelper(commentId, dataType);
        }
        if (!TextUtils.isEmpty(info.getViewpointId())) {
            inputHelper.setTarget(info.getUser(), info.getUser().getNickname());
            inputHelper.bindReply(info.getViewpointId(), info.getUser(), info.getUser().getNickname(), mInputBar, true, info.getViewpointId());
        }
        mInputBar.hideInput();
    }

    @Override
    public void onCommentListItemClick(ReplyInfo replyInfo, boolean isClickPop) {
        if (AccountManager2.getInstance().getUuid() <= 0L) {
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
        } else if (ensurePhoneBound()) {
            if (!TextUtils.isEmpty(replyInfo.getReplyId())) {
                inputHelper.bindReply(replyInfo.getReplyId(), replyInfo.getFromUser(), replyInfo.getFromUser().getNickname(), mInputBar, false, replyInfo.getReplyId());
                if (isClickPop) {
                    mInputBar.showInput();
                }
                LogSettings.logObjectTagged("CommentDetailListActivity", "onClickCommentListItem:ReplyInfo="
                        + replyInfo.getFromUser().toString());
            }
        }
    }

    @Override
    public void onSubReplyClick(ReplyInfo info, ReplyInfo replyInfo) {
        if (AccountManager2.getInstance().getUuid() <= 0L) {
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
        } else if (ensurePhoneBound()) {
            if (!TextUtils.isEmpty(info.getReplyId())) {
                inputHelper.bindReply(info.getReplyId(), replyInfo.getFromUser(), replyInfo.getFromUser().getNickname(), mInputBar, false, replyInfo.getReplyId());
                mInputBar.showInput();
                LogSettings.logObjectTagged("CommentDetailListActivity", "onClickCommentListReplyItem:ReplyInfo="
                        + info.getFromUser().toString() + "  toUser=" + replyInfo.getFromUser().toString());
            }
        }
    }

    @Override
    public void onAllRepliesClick(ReplyInfo info) {
        // 点击的是打开本页的那条数据时直接返回
        if (!TextUtils.isEmpty(lastDataId) && lastDataId.equals(info.getReplyId())) {
            finish();
        } else {
            startReplyDetail(this, info, commentId, null, gameId);
        }
    }

    @Override
    public void onReplyHeaderLoaded(ReplyInfo info) {
        if (inputHelper == null) {
            inputHelper = new CommentInputHelper(commentId, dataType);
        }
        inputHelper.setTarget(info.getFromUser(), info.getFromUser().getNickname());
        inputHelper.bindReply(info.getReplyId(), info.getFromUser(), info.getFromUser().getNickname(), mInputBar, true, info.getReplyId());
        mInputBar.hideInput();
        LogSettings.logObjectTagged("CommentDetailListActivity", "onClickReplyHeader: " + info.getFromUser().toString());
    }

    @Override
    public void onReplyListItemClick(ReplyInfo info, String targetId, boolean showKB) {
        if (AccountManager2.getInstance().getUuid() <= 0L) {
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
        } else if (ensurePhoneBound()) {
            inputHelper.bindReply(targetId, info.getFromUser(), info.getFromUser().getNickname(), mInputBar, false, info.getReplyId());
            if (showKB) {
                mInputBar.showInput();
            }
            LogSettings.logObjectTagged("CommentDetailListActivity", "onClickReplyList: " + info.getFromUser().toString());
        }
    }

    @Override
    public void onUserClick(long userId, String nickname, long avatar) {
        PersonalInfoActivity.openPersonalCenter(this, userId);
        LogSettings.logObjectTagged("CommentDetailListActivity", "onClickToPersoninfo(" + userId + "," + nickname + "," + avatar + ")");
    }

    @Override
    public void onLikeChanged(LikeInfo info) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
        } else {
            if (info.getLikeType() == 1) {
                if(info.getDataType() != 2){
                    info.setDataType(dataType);
                }
                likeManager.like(info);
            } else {
                Toast.makeText(this, R.string.has_like, Toast.LENGTH_SHORT).show();
            }
            LogSettings.logObjectTagged("CommentDetailListActivity", "onClickLike:" + info.getDataId());
        }
    }

    @Override
    public void onItemClick() {
        mInputBar.hideInput();
    }

    @Override
    public void onGameClick(long gameId) {
        GameInfoActivity.start(this, gameId, 0L, null);
    }

    @Override
    public void onActivityClick(ActivityInfo activityInfo) {
        if (activityInfo != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(activityInfo.getActUrl()));
            LaunchUtils.startActivity(this, intent);
        }
    }

    @Override
    public void onHonorClick(HonorInfoModel model) {
        if (model != null) {
            Intent intent = new Intent(this, HonorDetailActivity.class);
            intent.putExtra("honor_id", model.getHonorId());
            LaunchUtils.startActivity(this, intent);
        }
    }

    @Override
    public void onReplySourceClick(String dataId, int dataType) {
        // 点击的是打开本页的那条数据时直接返回
        if (!TextUtils.isEmpty(lastDataId) && lastDataId.equals(dataId)) {
            finish();
        } else if (dataType == 3) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("knights://video_detail?comment_id=" + dataId));
            LaunchUtils.startActivity(this, intent);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(buildCommentUri(dataId, dataType, null, commentId, gameId)));
            LaunchUtils.startActivity(this, intent);
        }
    }

    @Override
    public void onVideoClick() {
        if (playerHelper != null) {
            playerHelper.playVisibleVideo(mRecyclerView, true);
        }
    }

    @Override
    public void onImageClick(String content) {
        ImagePreviewUI.openActivity(this, content);
    }

    @Override
    public void onShieldMenu(String dataId, int callbackType) {
        if (TextUtils.isEmpty(lastDataId)) {
            UserPermissionManager.getInstance().showShieldMenu(this, mRecyclerView, gameId, dataId, commentId, callbackType, shieldCallback);
        } else {
            UserPermissionManager.getInstance().showShieldMenu(this, mRecyclerView, gameId, dataId, lastDataId, callbackType, shieldCallback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo info) {
        if (adapter != null) {
            adapter.updateLike(info, dataType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplyTarget target) {
        if (target != null && !TextUtils.isEmpty(target.targetId)
                && target.reply != null && adapter != null) {
            adapter.addReply(target.targetId, target.reply, replyLoader.hasMore());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayPosition pos) {
        if (pos != null && playerHelper != null) {
            playerHelper.onPlayerEvent(pos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        if (event != null && playerHelper != null) {
            playerHelper.onNetworkChange(event);
        }
    }

    /**
     * 打开回复详情
     */
    public static void startReplyDetail(Context context, ReplyInfo replyInfo, String lastDataId, CommentLocation location, long gameId) {
        // Launches an explicit type 2 intent only when the context is non-null and the reply
        // passes ReplyInfo.isValid. The location extras are added only when buildLocationParam
        // returns text, so location is non-null whenever it is read here.
        if (context != null && ReplyInfo.isValid(replyInfo)) {
            Intent intent = new Intent(context, CommentDetailListActivity.class);
            intent.putExtra("extra_data_parcelable", replyInfo);
            intent.putExtra("extra_data_type", 2);
            intent.putExtra("lastDataId", lastDataId);
            intent.putExtra("gameId", gameId);
            String param = CommentLocation.buildLocationParam(location);
            if (!TextUtils.isEmpty(param)) {
                intent.putExtra("extra_data_id_loc", location.getDataIdLoc());
                intent.putExtra("extra_seq", location.getSeq());
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            intent.putExtra("bundle_key_pass_through", bundle);
            LaunchUtils.startActivity(context, intent);
        }
    }

    /**
     * 打开评论列表
     */
    public static void startCommentList(Context context, int dataType, String dataId, CommentLocation location, Bundle bundle, long gameId) {
        // A null context or empty id is logged and ignored. Otherwise the page opens through a
        // deep link, so parseUri handles it.
        if (context == null || TextUtils.isEmpty(dataId)) {
            LogSettings.infoTagged("CommentDetailListActivity", "openActivity context:" + context + " / dataId:" + dataId);
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(buildCommentUri(dataId, dataType, location, null, gameId)));
        intent.putExtra("bundle_key_pass_through", bundle);
        LaunchUtils.startActivity(context, intent);
    }


    /**
     * Same as startCommentList, but the link also carries mOwnerType, which parseUri reads into
     * ownerType.
     */
    public static void startCommentListWithOwner(Context context, int dataType, String dataId, CommentLocation location, Bundle bundle, int ownerType,long gameId) {
        if (context == null || TextUtils.isEmpty(dataId)) {
            LogSettings.infoTagged("CommentDetailListActivity", "openActivity context:" + context + " / dataId:" + dataId);
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(buildCommentUriWithOwner(dataId, dataType, location, null, ownerType,gameId)));
        intent.putExtra("bundle_key_pass_through", bundle);
        LaunchUtils.startActivity(context, intent);
    }


    private static String buildCommentUri(String dataId, int dataType, CommentLocation location, String lastDataId, long gameId) {
        String lastDataIdParam = "";
        if (!TextUtils.isEmpty(lastDataId)) {
            lastDataIdParam = "&lastDataId=" + lastDataId;
        }
        return "knights://comment_list?commentId=" + dataId
                + "&dataType=" + dataType + "&gameId=" + gameId + CommentLocation.buildLocationParam(location) + lastDataIdParam;
    }


    private static String buildCommentUriWithOwner(String dataId, int dataType, CommentLocation location, String lastDataId, int mOwnerType,long gameId) {
        // Same as buildCommentUri, but it always appends mOwnerType, even when the value is -1.
        String lastDataIdParam = "";
        if (!TextUtils.isEmpty(lastDataId)) {
            lastDataIdParam = "&lastDataId=" + lastDataId;
        }
        return "knights://comment_list?commentId=" + dataId
                + "&dataType=" + dataType + "&gameId=" + gameId + CommentLocation.buildLocationParam(location) + lastDataIdParam + "&mOwnerType=" + mOwnerType;
    }

    @Override
    public String getPageId() {
        return commentId;
    }

    @Override
    public String getPageName() {
        String name;
        switch (dataType) {
            case 2:
                name = "ReplyDetailAct";
                break;
            case 6:
                name = "DeveloperWordsDetailAct";
                break;
            case 8:
                name = "ActivityCommentDetailAct";
                break;
            case 9:
                name = "DeveloperDiscussDetailAct";
                break;
            case 12:
                name = "EvaluationDetailAct";
                break;
            default:
                name = "CommentDetailAct";
                break;
        }
        return name;
    }

    /**
     * Pairs the id of a reply to highlight with its seq. It travels either as two query parameters
     * or as two intent extras.
     */
    public static class CommentLocation {
        String dataIdLoc;
        int seq;

        public CommentLocation(String dataIdLoc, int seq) {
            this.dataIdLoc = dataIdLoc;
            this.seq = seq;
        }

        public static String buildLocationParam(CommentLocation location) {
            // Both values are needed, and seq must be above 0. ("r9", 3) gives
            // "&dataIdLoc=r9&seq=3", while seq 0 or a null location gives an empty string.
            if (location != null && !TextUtils.isEmpty(location.dataIdLoc) && location.seq > 0) {
                return "&dataIdLoc=" + location.dataIdLoc + "&seq=" + location.seq;
            } else {
                return "";
            }
        }

        public static CommentLocation fromUri(Uri uri) {
            // A missing seq makes Integer.parseInt throw NumberFormatException, and the method
            // returns null. dataIdLoc may still be null when seq parses.
            try {
                String dataIdLoc = uri.getQueryParameter("dataIdLoc");
                int seq = Integer.parseInt(uri.getQueryParameter("seq"));
                return new CommentLocation(dataIdLoc, seq);
            } catch (Exception e) {

            }
            return null;
        }

        public String getDataIdLoc() {
            return dataIdLoc;
        }

        public int getSeq() {
            return seq;
        }
    }
}
