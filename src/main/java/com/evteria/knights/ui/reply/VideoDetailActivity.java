/*
 * Shows a video viewpoint and its reply thread in one RecyclerView, with a bottom input bar for
 * replying and a long-press shield menu. The VideoDetailView methods set up the screen: they start
 * a viewpoint loader (id 1) and a reply-list loader (id 2), add the video and comment heads, and
 * add or scroll to replies. Loader results are posted as Messages with what 2 or 1, and messages
 * reaching onHandleMessage go on to the ReplyPresenter created in onCreate. Pull-to-refresh runs
 * through ReplyListPreloader and dataListener, and load-more calls forceLoad on the reply loader.
 * Scroll callbacks fade the placeholder and back button as the head leaves, and they finish
 * delayed jumps to a target reply.
 */
package com.evteria.knights.ui.reply;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.model.User;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.data.AtUserData;
import com.evteria.knights.ui.reply.item.ReplyItem;
import com.evteria.knights.ui.reply.item.ReplyViewType;
import com.evteria.knights.ui.reply.item.ViewpointItem;
import com.evteria.knights.ui.reply.item.ViewpointVideoItem;
import com.evteria.knights.ui.reply.result.ReplyListLoader;
import com.evteria.knights.ui.reply.result.ReplyListPreloader;
import com.evteria.knights.ui.reply.result.ReplyListResult;
import com.evteria.knights.ui.reply.widget.ReplyInfoItem;
import com.evteria.knights.ui.reply.widget.VideoBottomInputBar;
import com.evteria.knights.ui.reply.widget.VideoHeadView;
import com.evteria.knights.ui.share.model.ViewpointLoader;
import com.evteria.knights.ui.share.model.ViewpointResult;
import com.evteria.knights.ui.userpermission.UserPermissionManager;
import com.evteria.knights.ui.viewpoint.widget.ViewPointInputView;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardAdjuster;
import com.evteria.knights.util.KeyboardObserver;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.ClassicRefreshHeaderView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnLoadMoreListener;
import com.evteria.knights.widget.recyclerview.OnRefreshListener;

public class VideoDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnLayoutChangeListener, VideoDetailView, VideoHeadView.FullScreenListener, OnLoadMoreListener,
        OnRefreshListener {

    /**
     * Loader ids: id 1 uses this activity's own callbacks and id 2 uses ReplyListLoaderCallbacks.
     * onDestroy destroys both.
     */
    private static final int LOADER_VIDEO_ID = 1;
    private static final int LOADER_REPLY_ID = 2;

    private View backButton;
    private VideoBottomInputBar bottomInputBar;
    private com.evteria.knights.widget.recyclerview.IRecyclerView recyclerView;
    private View placeHolderView;
    private ReplyListAdapter adapter;

    /**
     * Head height in pixels, read from a dimension in initViews. The scroll offset is divided by
     * it to get the fade fraction.
     */
    private int headHeight;

    private LinearLayoutManager layoutManager;
    /**
     * Last computed head offset, clamped so it is never below 0.
     */
    private int headOffset;
    /**
     * Gates the fade. It stays off until a scroll-state change happens in reply mode, and each
     * pull-to-refresh turns it off again.
     */
    private boolean headScrollEnabled = false;

    /**
     * Target of a reply jump that could not be done at once. scrollListener uses it on the next
     * onScrolled call, together with pendingScroll.
     */
    private int pendingPosition;
    private ReplyListLoader replyLoader;
    private boolean pendingScroll = false;

    private KeyboardObserver keyboardManager;
    private ViewpointLoader videoLoader;

    private boolean fullScreen;

    private EmptyLoadingView loadingView;
    private String videoId;
    private int seq;
    private String replyId;

    private ReplyListPreloader replyRequest;
    /**
     * Set once showViewpoint has added the video and comment heads.
     */
    private boolean replyMode = false;

    private long gameId = 0L;
    private ReplyPresenter presenter;

    /**
     * The first scroll callback after a smooth scroll toward pendingPosition starts clears the
     * flag. It then places the target at offset 0 with scrollToPosition, so the reply lands at the
     * top of the list.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll) {
                pendingScroll = false;
                scrollToPosition(pendingPosition);
            }
        }
    };

    private ViewPointInputView.OnReplyPublishListener inputListener = new ViewPointInputView.OnReplyPublishListener() {
        @Override
        public void onReplyAdded(ReplyInfo replyInfo) {
            // A reply to the viewpoint itself goes to the presenter as a head reply.
            // onReplyAddedAt instead carries the list position of the reply that was answered.
            presenter.showReplyHead(replyInfo);
        }

        @Override
        public void onReplyAddedAt(int position, ReplyInfo replyInfo) {
            presenter.addSubReply(position, replyInfo);
        }
    };

    private ReplyInfoItem.ReplyClickListener replyItemListener = new ReplyInfoItem.ReplyClickListener() {
        @Override
        public void onReplyClick(int position, String replyId, User atUser, String content) {
            // A reply click opens the input bar for that reply and its author. The position is
            // kept so a published sub-reply can come back through onReplyAddedAt.
            bottomInputBar.publish(position, atUser, replyId, content);
        }

        @Override
        public void onReplyLongClick(String replyId, int position) {
            // A long click opens the shield menu for that reply, with videoId as the target.
            shieldReply(replyId, videoId, position);
        }
    };

    /**
     * The first id is this.gameId, set in showCommentDetail; the second is the item being
     * shielded. Shield type 2 closes the page. A shielded item is also removed from the adapter by
     * id.
     */
    private void shieldReply(String commentId, String targetId, int position) {
        UserPermissionManager.getInstance().showShieldMenu(VideoDetailActivity.this, recyclerView, this.gameId,
                commentId, targetId, position, new UserPermissionManager.ShieldCallback() {
                    @Override
                    public void onTypeChanged(int shieldType) {
                        Toast.makeText(VideoDetailActivity.this, R.string.shield_success, Toast.LENGTH_SHORT).show();
                        if (shieldType == 2) {
                            finish();
                        }
                    }

                    @Override
                    public void onAuthorityRevoked() {
                        Toast.makeText(VideoDetailActivity.this, R.string.no_shield_permission, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onContentShielded(String contentKey) {
                        Toast.makeText(VideoDetailActivity.this, R.string.shield_success, Toast.LENGTH_SHORT).show();
                        adapter.removeReplyById(contentKey);
                    }

                    @Override
                    public void onContentUnshielded(String contentKey) {
                        Toast.makeText(VideoDetailActivity.this, R.string.shield_success, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private KeyboardObserver.OnKeyboardVisibilityListener keyboardListener = new KeyboardObserver.OnKeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility reported by the observer attached in initViews turns the bottom bar's
            // input area on or off.
            bottomInputBar.setInputVisible(visible);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_detail_layout);
        KeyboardAdjuster.assistKeyboard(this);
        initViews();

        // The presenter is made after initViews, so any view method called during handleIntent
        // finds the list, adapter and bars already set.
        presenter = new ReplyPresenter(this, this);
        presenter.handleIntent(getIntent());
    }

    private ResultListener<ReplyListResult> dataListener = new ResultListener<ReplyListResult>() {
        @Override
        public void onResult(ReplyListResult result) {
            // A non-null result is handed to the presenter and stops the refresh spinner.
            if (result != null) {
                presenter.onReplyListLoaded(result);
                recyclerView.setRefreshing(false);
            }
        }

        @Override
        public void onCode(int code) {
            // On an error code only the spinner stops, and the list is left as it was.
            recyclerView.setRefreshing(false);
        }
    };


    private void initViews() {
        headHeight = getResources().getDimensionPixelSize(R.dimen.main_padding_260);
        recyclerView = (com.evteria.knights.widget.recyclerview.IRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headScrollEnabled) {
                    // fade the place holder in and the back button background out while the head scrolls away
                    headOffset = computeHeadOffset();
                    headOffset = (headOffset < 0) ? 0 : headOffset;
                    // Example: headHeight 600 and a head top of 450 give an offset of 150 and pro
                    // 0.25. The placeholder alpha becomes 0.25 and the back background alpha
                    // becomes 191. pro is capped at 1 only after the placeholder alpha is set, so
                    // the background alpha never drops below 0.
                    float pro = (float) headOffset / headHeight;
                    placeHolderView.setAlpha(pro);
                    pro = pro >= 1f ? 1f : pro;
                    backButton.getBackground().setAlpha((int) ((1 - pro) * 255));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change in reply mode turns the fade back on, including after a
                // refresh turned it off.
                if (replyMode) {
                    headScrollEnabled = true;
                }
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // This second listener handles only pending reply jumps, apart from the fade listener
        // above.
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new ReplyListAdapter(this);
        adapter.setFullScreenListener(this);
        adapter.setReplyClickListener(replyItemListener);
        recyclerView.setIAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        View refreshHeader = recyclerView.getRefreshHeaderView();
        // The tip strings are set only when the refresh header is a ClassicRefreshHeaderView.
        // Other headers keep their own text.
        if (refreshHeader != null && refreshHeader instanceof ClassicRefreshHeaderView) {
            ((ClassicRefreshHeaderView) refreshHeader).setTipResId(R.string.load_pre_page);
            ((ClassicRefreshHeaderView) refreshHeader).setReadyToRefreshText(R.string.ready_to_load);
        }

        loadingView = (EmptyLoadingView) findViewById(R.id.loading);
        bottomInputBar = (VideoBottomInputBar) findViewById(R.id.bottom_bar);
        bottomInputBar.setPublishListener(inputListener);
        bottomInputBar.setClickable(true);
        bottomInputBar.getHintTextView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-pressing the bar's hint opens the shield menu for the viewpoint itself,
                // with videoId as both ids.
                shieldReply(videoId, videoId, 1);
                return true;
            }
        });
        keyboardManager = new KeyboardObserver();
        keyboardManager.attachTo(this);
        keyboardManager.setListener(keyboardListener);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        placeHolderView = findViewById(R.id.place_holder_view);
    }

    /**
     * Gives how far the head has scrolled: headHeight minus the top of the row at adapter position
     * 3. When that row is not attached, the full headHeight is returned, which fades the back
     * button background out completely.
     */
    private int computeHeadOffset() {
        View head = layoutManager.findViewByPosition(3);
        if (head != null) {
            return headHeight - head.getTop();
        }
        return headHeight;
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Messages arriving here, including the loader results posted with what 1 and 2, are
        // passed to the presenter.
        presenter.handleMessage(msg);
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK is handled. The extras must hold an AtUserData under
        // "atUser", and its users are put into the editor.
        if (resultCode == RESULT_OK
                && requestCode == 2) {
            Bundle bundle = data.getExtras();
            AtUserData atUserData = (AtUserData) bundle.get("atUser");
            bottomInputBar.showEditor(atUserData.getUsers());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == LOADER_VIDEO_ID) {
            // The video loader is built once, with game info requested, from videoId as it is at
            // that moment. initLoader calls this only when no loader exists for the id, so later
            // calls reuse the same loader.
            if (videoLoader == null) {
                videoLoader = new ViewpointLoader(this, null);
                videoLoader.setNeedGameInfo(true);
                videoLoader.setViewpointId(videoId);
            }
            return videoLoader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast assumes that the only loader on these callbacks is the ViewpointLoader.
        onShareInfoLoaded(loader, (ViewpointResult) data);
    }


    private class ReplyListLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<ReplyListResult> {

        @Override
        public Loader<ReplyListResult> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_REPLY_ID) {
                // Each creation makes a fresh reply loader bound to the list and seeded with the
                // current videoId, seq and replyId. Its own refresh is off because pull-to-refresh
                // goes through replyRequest.
                replyLoader = new ReplyListLoader(VideoDetailActivity.this, null);
                replyLoader.bindRecyclerView(recyclerView);
                replyLoader.setDataId(videoId);
                replyLoader.setSeq(seq);
                replyLoader.setReplyId(replyId);
                replyLoader.setRefreshable(false);
                return replyLoader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<ReplyListResult> loader, ReplyListResult data) {
            onReplyListLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<ReplyListResult> loader) {

        }

        public void onReplyListLoaded(Loader<ReplyListResult> loader, ReplyListResult result) {
            // Null results are dropped. Others are posted with what 1, and the viewpoint result
            // uses what 2, so the handler can tell them apart.
            if (result != null) {
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    }

    public void onShareInfoLoaded(Loader<ViewpointResult> loader, ViewpointResult result) {
        if (result != null) {
            Message msg = Message.obtain();
            msg.obj = result;
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both loaders are destroyed, and then the adapter's video is released.
        getLoaderManager().destroyLoader(LOADER_VIDEO_ID);
        getLoaderManager().destroyLoader(LOADER_REPLY_ID);
        adapter.releaseVideo();
    }

    /**
     * The viewpoint's game id is kept in gameId. It is also given to the adapter and
     * passed to the shield menu.
     */
    @Override
    public void showCommentDetail(ViewpointInfo item) {
        gameId = item.getGameId();
        adapter.setGameId(gameId);
        bottomInputBar.setViewpointInfo(item);
    }

    @Override
    public void setReplies(ReplyItem[] items) {
        adapter.appendData(items);
    }

    @Override
    public void setRepliesAndScroll(ReplyItem[] items, String replyId) {
        // The position is looked up only after the items are in the adapter. A result of -1 takes
        // the toast branch below.
        adapter.appendData(items);
        int position = adapter.findPositionByReplyId(replyId);
        postScrollToReply(position);
    }

    /**
     * The jump waits 200 ms on MainHandler so the list can lay out the appended items first. A
     * position of -1 shows the comment_blocked toast instead of scrolling.
     */
    private void postScrollToReply(final int position) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position == -1) {
                    AppUtils.showLongToastForRes(R.string.comment_blocked);
                } else {
                    scrollToReply(position);
                }
            }
        }, 200);
    }

    private void scrollToReply(int position) {
        // A target that is already laid out at or above the last visible row is placed at the top
        // at once. A target further down is smooth-scrolled to and then snapped by scrollListener.
        if (position != -1 && layoutManager != null) {
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if (position <= lastItem) {
                scrollToPosition(position);
            } else {
                pendingScroll = true;
                pendingPosition = position;
                // Example: with the last visible row at 5 and a target of 50, the list jumps to
                // 35, smooth-scrolls the last 15 rows, and scrollListener then puts 50 at the top.
                // A target 20 rows away is smooth-scrolled the whole way.
                if (position - lastItem > 30) {
                    recyclerView.scrollToPosition(lastItem + 30);
                }
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    private void scrollToPosition(int position) {
        // Offset 0 lines the item's top up with the list's top edge.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        // If a loader with this id already exists, initLoader reuses it and the new videoId is not
        // passed to it.
        getLoaderManager().initLoader(LOADER_VIDEO_ID, null, this);
    }

    @Override
    public void bindVideo(String id, int seq, String replyId) {
        // ReplyListLoaderCallbacks reads these fields when it creates the loader, so they must be
        // set before initLoader.
        this.videoId = id;
        this.seq = seq;
        this.replyId = replyId;
        getLoaderManager().initLoader(LOADER_REPLY_ID, null, new ReplyListLoaderCallbacks());
        // Reply-only layout: top padding leaves room above the list, the placeholder is fully
        // shown and the back background is transparent. showViewpoint reverses all three.
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.main_padding_192), 0,
                getResources().getDimensionPixelSize(R.dimen.main_padding_160));
        placeHolderView.setAlpha(1f);
        backButton.getBackground().setAlpha(0);
    }

    @Override
    public void initReplyRequest(String videoId, int seq) {
        // onRefresh calls execute on this without a null check, so it must exist before the first
        // pull-to-refresh.
        replyRequest = new ReplyListPreloader(seq, videoId, dataListener);
    }

    @Override
    public void showViewpoint(ViewpointInfo item) {
        // Only a viewpoint with video info adds the heads and switches on reply mode. Otherwise
        // the screen is left unchanged.
        if (item != null && item.getVideoInfo() != null) {
            ViewpointVideoItem head = new ViewpointVideoItem(videoId, ReplyViewType.REPLY_VIDEO_VIEW, item.getVideoInfo());
            adapter.addVideoHead(head);
            ViewpointItem viewpoint = new ViewpointItem(ReplyViewType.REPLY_COMMENT_VIEW, item);
            adapter.addCommentHead(viewpoint);
            replyMode = true;
            recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.main_padding_160));
            placeHolderView.setAlpha(0f);
            backButton.getBackground().setAlpha(255);
        }
    }

    @Override
    public void loadComments(String id) {
        this.videoId = id;
        // Unlike bindVideo, this keeps seq and replyId at their earlier values for the loader.
        getLoaderManager().initLoader(LOADER_REPLY_ID, null, new ReplyListLoaderCallbacks());
    }

    @Override
    public boolean isReplyListEmpty() {
        return AppUtils.isListEmpty(adapter.getData());
    }

    @Override
    public void insertReply(int position, ReplyInfo commentReply) {
        adapter.addSubReply(position, commentReply);
    }

    @Override
    public void refreshAdapter() {
        adapter.refreshTotalCount();
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        recyclerView.setRefreshEnabled(enable);
    }

    @Override
    public void appendReplies(ReplyItem[] items) {
        // Null or empty batches return before the adapter or the scroll position is touched.
        if (items == null || items.length == 0) {
            return;
        }
        adapter.appendData(items);
        int scrolledPos = layoutManager.findFirstVisibleItemPosition();
        int top = 0;
        // Keeps the row that was at first+2 at the same screen offset after its index shifts by
        // items.length. Example: first visible row 4 and 10 new items scroll to 16, using the top
        // of the view that was at 6.
        int scrolledTo = scrolledPos + items.length + 2;
        View v = layoutManager.findViewByPosition(scrolledPos + 2);
        if (v != null) {
            top = layoutManager.getDecoratedTop(v);
        }
        layoutManager.scrollToPositionWithOffset(scrolledTo, top);

    }

    @Override
    public void setSeekTime(long seekTime) {
        adapter.setSeekTo(seekTime);
    }


    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        // Read by onBackPressed to decide whether Back leaves full screen or closes the page.
        fullScreen = isFullScreen;
        if (isFullScreen) {
            placeHolderView.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            // Entering full screen scrolls to the top and locks scrolling. Leaving it unlocks
            // scrolling and shows the chrome again, but does not restore the earlier position.
            recyclerView.scrollToPosition(0);
            recyclerView.setCanScroll(false);
            bottomInputBar.setVisibility(View.GONE);
        } else {
            placeHolderView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            recyclerView.setCanScroll(true);
            bottomInputBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore(View loadmoreView) {
        // The reply loader is null until bindVideo or loadComments has created it, and then
        // nothing is loaded.
        if (replyLoader != null) {
            replyLoader.forceLoad();
        }
    }

    @Override
    public void onRefresh() {
        // The fade is paused for the refresh and turns back on at the next scroll-state change in
        // reply mode.
        headScrollEnabled = false;
        replyRequest.execute();
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back leaves full screen and resets the video head instead of closing the
        // page.
        if (fullScreen) {
            onFullScreenChanged(false);
            resetHeadView();
        } else {
            super.onBackPressed();
        }
    }

    private void resetHeadView() {
        // Walks the visible rows from first to last and resets only the first VideoHeadView found.
        // If none is visible, nothing changes.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int index = first; index <= last; index++) {
            View view = layoutManager.findViewByPosition(index);
            if (view != null && view instanceof VideoHeadView) {
                ((VideoHeadView) view).setVideoAreaFullScreen(false);
                break;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the lifecycle: it is paused here and started again in onResume.
        adapter.pauseVideo();
    }

    @Override
    public String getPageId() {
        // String concatenation gives the text "null" while videoId is unset.
        return "" + videoId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.startVideo();
    }

}
