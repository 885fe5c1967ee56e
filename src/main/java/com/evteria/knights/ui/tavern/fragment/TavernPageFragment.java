/*
 * Shows one tavern activity as a scrolling list. onCreate reads the activity id and flags from the
 * arguments and creates a TavernPresenter whose callbacks store the activity, a player preview and
 * pages of works in fields. Each callback then rebuilds the list through refreshView. Loading
 * starts in showFragment, which also registers for EventBus events that trigger refetches;
 * hideFragment stops the scroll helper and unregisters. A TavernScrollHelper gets the list's
 * scroll callbacks and the player and network events, and it supplies playback positions when a
 * video detail opens. Taps on list items arrive through the TavernDetailListener methods, which
 * check login first where needed and then start another screen or a task.
 */
package com.evteria.knights.ui.tavern.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.entity.IdentifiedName;
import com.evteria.knights.entity.Label;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.activity.AddressListActivity;
import com.evteria.knights.ui.activity.PublishExperienceActivity;
import com.evteria.knights.ui.activity.task.AcceptAwardTask;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.homepage.KnightsHomeActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.tavern.adapter.TavernRecyclerAdapter;
import com.evteria.knights.ui.tavern.activity.TavernPlayersActivity;
import com.evteria.knights.ui.tavern.activity.TavernSingleActivity;
import com.evteria.knights.ui.tavern.activity.VideoUploadActivity;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.callback.TavernVideoListener;
import com.evteria.knights.ui.tavern.data.AwardItem;
import com.evteria.knights.ui.tavern.data.AwardLevel;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;
import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.ui.tavern.helper.TavernScrollHelper;
import com.evteria.knights.ui.tavern.info.BaseInfo;
import com.evteria.knights.ui.tavern.info.RankInfo;
import com.evteria.knights.ui.tavern.info.ScheduleInfo;
import com.evteria.knights.ui.tavern.info.WorksDetail;
import com.evteria.knights.ui.tavern.network.UploadAddressIdTask;
import com.evteria.knights.ui.tavern.presenter.TavernPresenter;
import com.evteria.knights.ui.tavern.task.TavernTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.ActionCallback;
import com.evteria.knights.widget.EmptyLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * TavernDetailListener carries the taps from list items, and ActionCallback is the empty view's
 * retry hook, which onAction answers with a refetch.
 */
public class TavernPageFragment extends BaseFragment implements TavernDetailListener, ActionCallback {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.loading)
    EmptyLoadingView mEmptyView;

    /**
     * Null until the first activity result arrives. While it is null, refreshView shows the empty
     * view instead of the list.
     */
    private TavernActivity actInfo;
    private TavernPresenter dataLoader;
    /**
     * Id from the arguments, used for fetches, event matching, the page id and the launched
     * screens.
     */
    private long actId;
    private String tavernName;

    private boolean showBanner;
    private boolean autoSelect;
    /**
     * Player preview and its total count, both set only by showVideoPage and passed unchanged to
     * buildItems.
     */
    private List<RankInfo> players;
    private int playerCount = 0;
    /**
     * Works shown in the list; replaced by showVideoList and extended by showMoreVideoList.
     */
    private List<WorksDetail> worksList;

    private TavernRecyclerAdapter adapter;

    private TavernScrollHelper scrollHelper;

    /**
     * Presenter callbacks can arrive before the view exists, and refreshView touches mEmptyView
     * and adapter. This flag turns refreshView into a no-op until onViewCreated has built both.
     */
    private boolean viewCreated = false;

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // The arguments must be set, since getArguments is dereferenced without a check; a missing
        // id becomes -1.
        actId = data.getLong("extra_tavern_id", -1);
        showBanner = data.getBoolean("extra_show_banner", false);
        autoSelect = data.getBoolean("extra_auto_select", false);
        tavernName = data.getString("extra_tavern_name", "");
        // The stored name is replaced by the formatted title. An empty name still fills the format
        // argument, with a single space, so the title resource always gets a value.
        if (!TextUtils.isEmpty(tavernName)) {
            tavernName = getResources().getString(R.string.tavern_title, tavernName);
        } else {
            tavernName = getResources().getString(R.string.tavern_title, " ");
        }
        dataLoader = new TavernPresenter(getActivity(), new TavernVideoListener() {
                    @Override
                    public void showVideo(TavernActivity result) {
                        LogSettings.logObjectTagged("TavernPageFragment Tavern", "onGetTavernActInfoDB:" + (actInfo == null) + " " + (result != null ? result.getActivityId() : ""));
                        // showVideo only adopts a result while no activity is held, so it never
                        // overwrites one; the first adoption also starts the player preview load.
                        if (actInfo == null && result != null) {
                            actInfo = result;
                            dataLoader.loadJoinUserPreview(actInfo.getActivityId());
                        }
                        // Redraws even when the result is null, which keeps the empty view
                        // visible.
                        refreshView();
                        if (scrollHelper != null && actInfo != null) {
                            scrollHelper.onResume();
                        }
                    }

                    @Override
                    public void showVideoDetail(TavernActivity result) {
                        LogSettings.logObjectTagged("TavernPageFragment Tavern", "onGetTavernActInfoNet:" + result + " " + dataLoader);
                        if (result != null) {
                            actInfo = result;
                            // The preview is fetched again only when none is held or it has fewer
                            // than 8 entries; 5 players trigger a reload, 8 do not.
                            if (players == null || players.size() < 8) {
                                dataLoader.loadJoinUserPreview(actInfo.getActivityId());
                            }
                        }
                        refreshView();
                        if (scrollHelper != null && actInfo != null) {
                            scrollHelper.onResume();
                        }
                    }

                    @Override
                    public void showVideoPage(List<RankInfo> players, int count) {
                        LogSettings.logObjectTagged("TavernPageFragment Tavern", "onGetPlayerList:" + TavernPageFragment.this.players + " " + players + " " + count);
                        TavernPageFragment.this.players = players;
                        playerCount = count;
                        refreshView();
                        // Works are first requested after a player preview arrives, and only while
                        // none are held. The argument is true, as in showFragment's reload, while
                        // the scroll listener passes false for the next page.
                        if (actInfo != null && (worksList == null || worksList.isEmpty())) {
                            dataLoader.loadWorks(actInfo.getActivityId(), true);
                        }
                    }

                    @Override
                    public void showVideoList(List<WorksDetail> works) {
                        worksList = works;
                        refreshView();
                    }

                    @Override
                    public void showMoreVideoList(List<WorksDetail> works) {
                        // A first page becomes the list; later non-empty pages are appended, so 10
                        // held plus 10 new gives 20. A null or empty page changes nothing, and the
                        // list is redrawn only when it has entries.
                        if (worksList == null) {
                            worksList = works;
                        } else if (works != null && !works.isEmpty()) {
                            worksList.addAll(works);
                        }
                        if (worksList != null && !worksList.isEmpty()) {
                            refreshView();
                        }
                    }

                    @Override
                    public void onSignUpResult(boolean success) {
                        // Only a successful sign-up acts. It marks the remembered schedule item,
                        // redraws the list, then refetches both the activity and the player
                        // preview.
                        if (success) {
                            pendingSignUpItem.setJoined(true);
                            adapter.notifyDataSetChanged();

                            dataLoader.fetchActivity(actId);
                            dataLoader.loadJoinUserPreview(actInfo.getActivityId());
                        }
                    }
                }
        );
        // Created last in onCreate, so the null checks on scrollHelper elsewhere only matter
        // before this point.
        scrollHelper = new TavernScrollHelper(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // rootView is the base class's field; ButterKnife fills mRecyclerView and mEmptyView from
        // it.
        rootView = inflater.inflate(R.layout.frag_tavern_page_layout, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The empty view's retry calls back onAction, and it shows loading until refreshView hides
        // it once an activity exists.
        mEmptyView.setRefreshable(this);
        mEmptyView.startLoading();

        // The adapter gets this fragment as its listener, so item taps come back to the
        // TavernDetailListener methods below.
        adapter = new TavernRecyclerAdapter(getActivity(), mRecyclerView, this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollHelper != null) {
                    scrollHelper.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // reached the bottom: load the next page of works
                if (actInfo != null && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Every onScrolled event while the list cannot scroll further down calls
                    // loadWorks again, not only the first one.
                    dataLoader.loadWorks(actInfo.getActivityId(), false);
                }
                if (scrollHelper != null) {
                    scrollHelper.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Set after the adapter is attached, so refreshView can use both views from here on.
        viewCreated = true;

        // With autoSelect the page shows itself at once; otherwise showFragment waits for an
        // outside call.
        if (autoSelect) {
            showFragment();
        }
    }

    @Override
    public void showFragment() {
        super.showFragment();
        // Hands the scroll helper to the parent TavernFragment so the parent can forward its own
        // scroll events.
        if (getParentFragment() != null && getParentFragment() instanceof TavernFragment) {
            ((TavernFragment) getParentFragment()).setScrollListener(scrollHelper);
        }

        if (getActivity() instanceof KnightsHomeActivity) {
            ((KnightsHomeActivity) getActivity()).tavernButton.show();
        }


        // The first show loads the activity. Later shows, with an activity already held, refetch
        // it and reload the first page of works.
        if (actInfo == null) {
            dataLoader.loadActivity(actId);
        } else {
            dataLoader.fetchActivity(actId);
            dataLoader.loadWorks(actInfo.getActivityId(), true);
        }
        // Draws whatever is held now, before the requests above answer.
        refreshView();

        // showFragment can run on every show, and EventBus throws when an already registered
        // subscriber registers again, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Posted to the handler rather than run at once, so the jump to the top happens on a later
        // turn of the message loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(0);
            }
        });
        updateHomeTitle();
        if (scrollHelper != null && actInfo != null) {
            scrollHelper.onResume();
        }
    }

    @Override
    public void hideFragment() {
        super.hideFragment();
        // Hiding stops the scroll helper's players and unregisters events. showFragment registers
        // events again on the next show.
        if (scrollHelper != null) {
            scrollHelper.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedules again the play check that onPause cancelled, for a shown page only.
        if (scrollHelper != null && actInfo != null && getUserVisibleHint()) {
            scrollHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, this pauses the helper whether or not the page is shown or an activity
        // is loaded.
        if (scrollHelper != null) {
            scrollHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scroll helper is released first. hideFragment then still calls onDestroy on it and
        // unregisters from EventBus.
        scrollHelper.release();
        hideFragment();
    }

    public int getTavernCount() {
        // Gives 0 until an activity is loaded.
        return actInfo != null ? actInfo.getCommentCount() : 0;
    }

    /**
     * Pushes the count, id and title to the tavern button of the host activity. Hosts of any other
     * type are left untouched.
     */
    public void updateHomeTitle() {
        if (getActivity() instanceof KnightsHomeActivity) {
            ((KnightsHomeActivity) getActivity()).tavernButton.setText("" + getTavernCount());
            ((KnightsHomeActivity) getActivity()).tavernButton.setActId(actId);
            ((KnightsHomeActivity) getActivity()).tavernButton.setTitle(tavernName);
        } else if (getActivity() instanceof TavernSingleActivity) {
            ((TavernSingleActivity) getActivity()).mTavernBtn.setText("" + getTavernCount());
            ((TavernSingleActivity) getActivity()).mTavernBtn.setActId(actId);
            ((TavernSingleActivity) getActivity()).mTavernBtn.setTitle(tavernName);
        }
    }

    private void refreshView() {
        if (viewCreated) {
            if (actInfo == null) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                // The banner goes to the parent only when the activity info has a non-empty
                // banner; otherwise the parent's banner is left as it was.
                if (actInfo.getActivityInfo() != null && !TextUtils.isEmpty(actInfo.getActivityInfo().getBanner())) {
                    if (getParentFragment() != null && getParentFragment() instanceof TavernFragment) {
                        ((TavernFragment) getParentFragment()).setBannerUrl(actInfo.getActivityInfo().getBanner());
                    }
                }
                // Players, count and works may still be null here; buildItems receives them as
                // they are, along with the showBanner flag.
                List<BaseInfo> items = actInfo.buildItems(players, playerCount, worksList, showBanner);
                adapter.setItems(items);
            }
            // Runs even with no activity, so the button then shows 0.
            updateHomeTitle();
        }
    }

    @Override
    public void onAction() {
        // Retry from the empty view refetches only the activity; players and works follow through
        // the presenter callbacks.
        dataLoader.fetchActivity(actId);
    }

    private void openVideoDetail(String commentId, long seek) {
        // An empty id does nothing. Otherwise the id and seek go into a video detail URI as query
        // parameters, so id 42 and seek 1500 give comment_id=42&seek=1500.
        if (!TextUtils.isEmpty(commentId)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            intent.setData(Uri.parse("knights://video_detail?comment_id=" + commentId + "&seek=" + seek));
            intent.putExtra("bundle_key_pass_through", bundle);
            LaunchUtils.startActivity(getActivity(), intent);
        }
    }

    /**
     * Set by signUp and read by onSignUpResult; a second signUp before the first result replaces
     * it.
     */
    private ScheduleInfo pendingSignUpItem;
    private ResultListener<AcceptAwardTask.AcceptAwardResult> prizeCallback = new ResultListener<AcceptAwardTask.AcceptAwardResult>() {
        @Override
        public void onResult(AcceptAwardTask.AcceptAwardResult result) {
            // Only ret code 0 counts as success. It posts a GET_PRIZE TavernTask, which a
            // registered page with this id answers with a refetch, and a Label carrying the id as
            // text.
            if (result != null && result.getRetCode() == 0) {
                AppUtils.showLongToastForRes(R.string.award_success);
                EventBus.getDefault().post(new TavernTask(actId, TavernTask.TavernAction.GET_PRIZE));
                EventBus.getDefault().post(new Label("" + actId));
            } else {
                AppUtils.showLongToastForRes(R.string.award_fail);
            }
        }

        @Override
        public void onCode(int code) {
            AppUtils.showLongToastForRes(R.string.award_fail);
        }
    };

    @Override
    public void signUp(ScheduleInfo info) {
        // Without a login the login screen opens and no sign-up request is sent.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            LaunchUtils.startActivity(getActivity(), intent);
        } else {
            // Kept for onSignUpResult, which marks this item once the sign-up succeeds.
            pendingSignUpItem = info;
            dataLoader.signUp(actId);
        }
    }

    @Override
    public void openVideoUpload(final ScheduleInfo info) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            LaunchUtils.startActivity(getActivity(), intent);
        } else if (!MyUserInfoManager.getInstance().getUser().isExamPassed()) {
            AlertDialogActivity.start(getActivity(),
                    TextFormatter.getAppString(R.string.tavern_goto_exam_title),
                    TextFormatter.getAppString(R.string.tavern_goto_exam_desc),
                    getString(R.string.tavern_goto_exam),
                    getString(R.string.cancel),
                    -1, "EtiquetteExam", 0);
        } else if (actInfo != null && actInfo.getActivityInfo() != null) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            // When uploadTimes is above 0 the user must first confirm a dialog showing
            // maxUploadTimes minus uploadTimes (3 and 1 give 2). Otherwise the upload opens directly.
            if (info.getUploadTimes() > 0) {
                DialogHelper.showSimpleDialog(getActivity(),
                        TextFormatter.formatResString(R.string.tavern_upload_alert, (info.getMaxUploadTimes() - info.getUploadTimes())),
                        TextFormatter.getAppString(android.R.string.ok),
                        TextFormatter.getAppString(android.R.string.no), new BaseDialog.DialogClickListener() {
                            @Override
                            public void onFirst() {
                                // The cast keeps only the low 32 bits of actId.
                                VideoUploadActivity.openActivity(getActivity(), (int) actId, actInfo.getActivityInfo().getGameId(), bundle, actInfo.getActivityInfo().getName());
                            }

                            // Choosing the second button closes the dialog without opening
                            // anything.
                            @Override
                            public void onSecond() {
                            }

                            @Override
                            public void onDismissed() {

                            }
                        });
            } else {
                VideoUploadActivity.openActivity(getActivity(), (int) actId, actInfo.getActivityInfo().getGameId(), bundle, actInfo.getActivityInfo().getName());
            }
        }
    }

    @Override
    public void openGame(long gameId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("report_activity_layer", false);

        GameInfoActivity.start(getActivity(), gameId, 0L, bundle);
    }

    @Override
    public void openProfile(long userId) {
        // Ids of 0 or below are ignored; a positive id goes into the profile URI as its uuid
        // parameter.
        if (userId > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);

            intent.putExtra("bundle_key_pass_through", bundle);
            intent.setData(Uri.parse(String.format("knights://personal_center?uuid=%1$s", userId)));
            LaunchUtils.startActivity(getActivity(), intent);
        }
    }

    @Override
    public void openPlayers() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("report_activity_layer", false);
        TavernPlayersActivity.start(getActivity(), actId, bundle);
    }

    @Override
    public void openVideo(PBVideoInfo info) {
        // Always opens at seek 0, without asking the scroll helper for a position.
        if (info != null) {
            if (scrollHelper != null) {
            }
            openVideoDetail(info.getVideoId(), 0);
        }
    }

    @Override
    public void showPageResult(boolean received, int rank, AwardLevel info) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            LaunchUtils.startActivity(getActivity(), intent);
        } else {
            LogSettings.logObjectTagged("TavernPageFragment Tavern", "showPageResult received:" + received + " info:" + info);
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            if (info != null) {
                if (rank <= 3 && rank > 0) {
                    if (!received) {
                        Intent intent = new Intent(getActivity(), PublishExperienceActivity.class);
                        intent.putExtra("actId", "" + actId);
                        // The award level is passed as JSON text under award_infos, along with the
                        // id as a string.
                        intent.putExtra("award_infos", info.toJson().toString());
                        intent.putExtra("bundle_key_pass_through", bundle);
                        LaunchUtils.startActivity(getActivity(), intent);
                    } else {
                        if (info.hasRealStuff()) {
                            showGiftToast(info.getAwards());
                            Intent intent = new Intent(getActivity(), AddressListActivity.class);
                            intent.putExtra("bundle_key_pass_through", bundle);
                            intent.putExtra("actId", "" + actId);
                            LaunchUtils.startActivity(getActivity(), intent);
                        }
                    }
                } else {
                    if (!received) {
                        // The id goes through its decimal text; a value outside int range makes
                        // parseInt throw.
                        int cur = Integer.parseInt("" + actId);
                        // The task runs on the executor, and its answer comes back through
                        // prizeCallback.
                        TaskExecutors.executeLevel2(new AcceptAwardTask(null, cur, prizeCallback));
                    }
                    if (info.hasRealStuff()) {
                        showGiftToast(info.getAwards());
                        Intent intent = new Intent(getActivity(), AddressListActivity.class);
                        intent.putExtra("actId", "" + actId);
                        intent.putExtra("bundle_key_pass_through", bundle);
                        LaunchUtils.startActivity(getActivity(), intent);
                    }
                }
            }
        }
    }

    /**
     * Null or empty lists show nothing. Otherwise only the first item of type 3 produces a toast,
     * named after that item.
     */
    private void showGiftToast(List<AwardItem> items) {
        if (!AppUtils.isListEmpty(items)) {
            for (AwardItem item : items) {
                if (item.getType() == 3) {
                    AppUtils.showToast(getResources().getString(R.string.tavern_gift_toast, item.getName()), Toast.LENGTH_LONG);
                    break;
                }
            }
        }
    }

    @Override
    public void openPlayingRankVideo(PBVideoInfo info) {
        if (info != null) {
            long seek = 0;
            if (scrollHelper != null) {
                // The rank area's play position is used as the seek; the helper is then told this
                // video was selected.
                seek = scrollHelper.getRankPlayPosition(info.getUrl());
                scrollHelper.onVideoSelected(info);
            }
            openVideoDetail(info.getVideoId(), seek);
        }
    }

    @Override
    public void openResultVideo(PBVideoInfo info) {
        if (info != null) {
            long seek = 0;
            if (scrollHelper != null) {
                // Uses the result area's position and tells the helper the video was deselected,
                // the opposite of openPlayingRankVideo.
                seek = scrollHelper.getResultPlayPosition(info.getUrl());
                scrollHelper.onVideoDeselected(info);
            }
            openVideoDetail(info.getVideoId(), seek);
        }
    }

    @Override
    public void openRankVideo(PBVideoInfo info) {
        if (info != null) {
            long seek = 0;
            if (scrollHelper != null) {
                // A rank-area tap opens the detail at the rank position and leaves the selection
                // unchanged.
                seek = scrollHelper.getRankPlayPosition(info.getUrl());
            }
            openVideoDetail(info.getVideoId(), seek);
        }
    }

    @Override
    public void openTavernPage() {
        // Opens a fixed deep link with no arguments from this page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("knights://openurl/https://portal.example/grocery/tavern/index.html?fs=true");
        intent.setData(uri);
        LaunchUtils.startActivity(getActivity(), intent);
    }

    @Override
    public String getPageId() {
        // The id as decimal text, for example 15 gives "15".
        return actId + "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayPosition event) {
        // Player position events go only to the scroll helper; nothing here reads them.
        if (event != null && scrollHelper != null) {
            scrollHelper.onPlayerEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        if (event != null && scrollHelper != null) {
            scrollHelper.onNetworkEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TavernTask event) {
        // Only events for this page's id act. UPLOAD refetches the activity and reloads the first
        // works page, passing actId itself rather than the activity's own id; GET_PRIZE, which
        // prizeCallback posts, refetches only the activity.
        if (event != null && event.actId == actId) {
            switch (event.action) {
                case UPLOAD:
                    dataLoader.fetchActivity(actId);
                    dataLoader.loadWorks(actId, true);
                    break;
                case GET_PRIZE:
                    dataLoader.fetchActivity(actId);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Flag flag) {
        LogSettings.logObjectTagged("TavernPageFragment Tavern", "onEventMainThread MiLinkEvent.StatusLogined");
        // Refetches only once an activity has been loaded, so this never replaces the initial
        // loadActivity path.
        if (actInfo != null && dataLoader != null) {
            dataLoader.fetchActivity(actId);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(IdentifiedName event) {
        // Runs on an EventBus background thread. It acts only when the event name equals this id's
        // text and its id is not -1; the address id is then uploaded.
        if (event != null && TextUtils.equals(event.getName(), "" + actId) && event.getId() != -1) {
            TaskExecutors.executeLevel2(new UploadAddressIdTask("" + actId, event.getId()));
            // The refetch goes to the main handler 500 ms later and is skipped if the fragment has
            // lost its activity by then.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        dataLoader.fetchActivity(actId);
                    }
                }
            }, 500);
        }
    }
}
