/*
 * Shows the action control for a game: either a subscribe or price button with an optional
 * struck-through original price, or a download progress view, chosen by setGameInfo from the
 * GameInfoData. Views are inflated in the constructor, so setGameInfo can follow at once. While
 * attached, the view gets EventBus events for download progress, game-id refreshes and dialog
 * results, plus SubscribeManager callbacks per game; detaching drops both. Clicks may show a
 * confirm dialog, start a download, open login or the game page, or run a subscribe task answered
 * through onResult or onCode.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.DownloadTask;
import com.evteria.knights.download.GameIdWrapper;
import com.evteria.knights.entity.EventRecord;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.KnightsReport;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportType;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.gameinfo.activity.AlertDialogActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.task.GameInfoVersionCheckTask;
import com.evteria.knights.ui.gameinfo.view.ProcessView;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.knights.ui.subscribe.request.MakeSubscribeTask;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActionButton extends FrameLayout implements ResultListener<Void> {

    protected TextView subscribeButton;
    protected RelativeLayout buttonView;
    protected ProcessView progressView;
    protected TextView originPriceView;
    protected GameInfoData gameInfo;
    protected DownloadInfo downloadTask;
    /**
     * Pixel size from text_font_size_34, used for the incoming label and the test-download label.
     */
    protected int fontSize;
    /**
     * Local copy of whether this game is subscribed; while true, subscribe clicks do nothing.
     */
    protected boolean subscribed;
    protected ResultListener subscribeCallback;
    protected String originTag;
    protected ChildOriginModel childOrigin;
    /**
     * Pixel text size set by setButtonStyle; 0 means unset, otherwise setGameInfo applies it again
     * each time.
     */
    protected int textSize;
    /**
     * downloadClickListener compares progressView's current text with these labels; only an exact
     * match leads to the report and the possible confirm dialog.
     */
    private final String downloadText = TextFormatter.getAppString(R.string.download);
    private final String updateText = TextFormatter.getAppString(R.string.update);
    private final String downloadTestText = TextFormatter.getAppString(R.string.download_test);
    /**
     * Page data from the host BaseActivity; it is null when the context is not one, and then
     * reportEvent sends nothing.
     */
    protected ShareInfo originModel;
    /**
     * Per-game SubscribeManager callback, registered only for games shown with the subscribe
     * button. Ids are compared as strings, so the numeric game id is turned into one with + ""
     * here and at registration.
     */
    private SubscribeManager.SubscribeCallback subscribeListener = new SubscribeManager.SubscribeCallback() {

        @Override
        public void onSubscribed(String gameId) {
            if (gameInfo != null && TextUtils.equals(gameId, gameInfo.getGameId() + "")) {
                subscribed = true;
                buttonView.setEnabled(false);
                subscribeButton.setText(R.string.has_subscribe);
            }
        }

        @Override
        public void onUnsubscribed(String gameId) {
            if (gameInfo != null && TextUtils.equals(gameId, gameInfo.getGameId() + "")) {
                subscribed = false;
                buttonView.setEnabled(true);
                subscribeButton.setText(R.string.subscibe);
            }
        }
    };


    /**
     * When the view shows a download, update or test-download label, the click is reported. If the
     * game also has an editor tip or test info, a confirm dialog replaces the download. In every
     * other case startDownload runs at once. Nothing happens while gameInfo is null.
     */
    private OnClickListener downloadClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (gameInfo != null) {
                if (TextUtils.equals(progressView.getText(), downloadText) || TextUtils.equals(progressView.getText(), updateText)||
                        TextUtils.equals(progressView.getText(),downloadTestText)) {
                    reportEvent(ReportType.DOWNLOAD);
                    if(!TextUtils.isEmpty(gameInfo.getEditorTip())|| gameInfo.getTestInfo()!=null){
                        // The dialog gets this view's hashCode and the tag "ActionButton";
                        // onEventMainThread(EventRecord) checks both before it starts the
                        // download.
                        AlertDialogActivity.start(getContext(), TextFormatter.pickDescription(gameInfo.getEditorTip(), gameInfo.getTestInfo()), TextFormatter.buildTestInfo(gameInfo.getEditorTip(), gameInfo.getTestInfo()),
                                getResources().getString(R.string.net_data_ok),
                                getResources().getString(R.string.not_download_for_now), ActionButton.this.hashCode(), "ActionButton",
                                3000L);
                        // Returning here leaves the download to the EventRecord path.
                        return;
                    }
                }
                DownloadManager.getInstance().startDownload(getContext(), gameInfo);
            }
        }
    };

    public ActionButton(Context context) {
        super(context);
        initViews();
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setSubscribeCallback(ResultListener resultListener) {
        subscribeCallback = resultListener;
    }

    /**
     * drawableRes is the button background and list the text colours. textSize is in pixels and is
     * kept so that later setGameInfo calls restore it.
     */
    public void setButtonStyle(int drawableRes, ColorStateList list, int textSize) {
        buttonView.setBackgroundResource(drawableRes);
        subscribeButton.setTextColor(list);
        this.textSize = textSize;
        subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Both callers invoke it only with gameInfo set, since curPageId reads its id unguarded.
     */
    private void reportEvent(ReportType type) {
        if (originModel != null) {
            // The appended origin is used for this report only; originModel keeps its own.
            KnightsReport.KnightsReportBuilder builder = new KnightsReport.KnightsReportBuilder().from(originModel.from)
                    .fromId(originModel.fromId)
                    .curPageId(gameInfo.getGameId() + "")
                    .trace(originModel.trace)
                    .origin(childOrigin != null ? OriginModelUtils.appendChild(originModel.origin, childOrigin, originTag) : originModel.origin)
                    .type(type);
            // Extra compose pairs from the page data are copied into the report one by one.
            if (originModel.compose != null && !originModel.compose.isEmpty()) {
                for (Map.Entry<String, String> entry : originModel.compose.entrySet()) {
                    builder.addCompose(entry.getKey(), entry.getValue());
                }
            }
            builder.build().send();
        }
    }

    /**
     * When not logged in, a click opens the login screen. When logged in and not yet subscribed, a
     * game with an original price opens its GameInfoActivity page. Otherwise a subscribe task runs
     * with this view as its listener and the click is reported. An already subscribed game does
     * nothing.
     */
    private OnClickListener subscribeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (gameInfo != null) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                } else if (!subscribed) {
                    if (gameInfo.getOriginPriceFen() > 0) {
                        GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0, true, null);
                    } else {
                        MakeSubscribeTask task = new MakeSubscribeTask(1, gameInfo.getGameId() + "");
                        task.setCallback(ActionButton.this);
                        // The task's outcome is delivered to this view's onResult or onCode.
                        TaskExecutors.executeLevel2(task);
                        reportEvent(ReportType.SUBSCRIBE);
                    }
                }
            }
        }
    };

    protected void initViews() {
        // inflate with a root attaches the layout as children of this view and returns this view,
        // so the lookups below search inside it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.wid_action_button_layout, this);
        progressView = (ProcessView) rootView.findViewById(R.id.process_view);
        progressView.setOnClickListener(downloadClickListener);

        buttonView = (RelativeLayout) rootView.findViewById(R.id.btn_view);
        buttonView.setOnClickListener(subscribeClickListener);
        subscribeButton = (TextView) rootView.findViewById(R.id.subscribe_btn);
        originPriceView = (TextView) rootView.findViewById(R.id.orgin_price);
        // The original price stays hidden until a priced game is set.
        originPriceView.setVisibility(View.GONE);
        fontSize = getResources().getDimensionPixelSize(R.dimen.text_font_size_34);

        // Origin data is read once, at construction.
        resolveOrigin();
    }

    public void setCornerSize(int cornerSize) {
        progressView.setCornerSize(cornerSize);
    }

    private void resolveOrigin() {
        if (getContext() instanceof BaseActivity) {
            originModel = ((BaseActivity) getContext()).getPageData(false);
        } else {
            originModel = null;
        }
    }

    /**
     * Passes no child origin, so reports use the page origin unchanged.
     */
    public void setGameInfo(GameInfoData gameInfo) {
        setGameInfo(gameInfo, null);
    }

    /**
     * @param childOrigin 供外层使用，传递进来的原点
     */
    public void setGameInfo(GameInfoData gameInfo, ChildOriginModel childOrigin) {
        // Removes the listener of the previously shown game so that game no longer changes this
        // view.
        if (this.gameInfo != null) {
            SubscribeManager.getInstance().unregisterListener(this.gameInfo.getGameId() + "", subscribeListener);
        }
        this.gameInfo = gameInfo;
        // A null game clears state and leaves the current visibility and labels as they were.
        if (this.gameInfo == null) {
            this.childOrigin = null;
            this.gameInfo = null;
            return;
        }
        // Also removes any listener already held for the new id, so the later register cannot add
        // a second one.
        SubscribeManager.getInstance().unregisterListener(gameInfo.getGameId() + "", subscribeListener);

        this.gameInfo = gameInfo;
        this.childOrigin = childOrigin;
        // Any status other than 1 hides the view but keeps its space, since INVISIBLE still takes
        // part in layout.
        if (gameInfo.getStatus() != 1) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        originPriceView.setVisibility(View.GONE);
        // Restores the setButtonStyle size, which an earlier not-downloadable state may have
        // replaced with fontSize.
        if (textSize != 0) {
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Branches are tried in order: subscribe button, not downloadable, priced, and otherwise
        // the download progress view. Only the first registers subscribeListener.
        if (this.gameInfo.isSubscribed()) {
            progressView.setVisibility(View.GONE);
            buttonView.setVisibility(View.VISIBLE);
            // The current state comes from SubscribeManager, not from gameInfo.
            subscribed = SubscribeManager.getInstance().isSubscribed(this.gameInfo.getGameId() + "");
            if (subscribed) {
                buttonView.setEnabled(false);
                subscribeButton.setText(R.string.has_subscribe);
            } else {
                buttonView.setEnabled(true);
                subscribeButton.setText(R.string.subscibe);
            }
            SubscribeManager.getInstance().registerListener(gameInfo.getGameId() + "", subscribeListener);
        } else if (gameInfo.getDownloadAble() != 1) {
            progressView.setVisibility(View.GONE);
            buttonView.setVisibility(View.VISIBLE);
            subscribeButton.setText(getResources().getString(R.string.incoming));
            buttonView.setEnabled(false);
            subscribeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        } else if (this.gameInfo.getOriginPriceFen() > 0) {
            progressView.setVisibility(View.GONE);
            buttonView.setVisibility(View.VISIBLE);
            subscribed = false;
            buttonView.setEnabled(true);
            // Prices are divided by 100f for the game_price format: getPriceFen 1800 passes 18.0f
            // to it.
            subscribeButton.setText(TextFormatter.formatResString(R.string.game_price, this.gameInfo.getPriceFen() / 100f));

            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(TextFormatter.formatResString(R.string.game_price, this.gameInfo.getOriginPriceFen() / 100f));
            // OR keeps the existing paint flags and adds the strike-through.
            originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            buttonView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            // Shows the download state at once; the events below keep it current.
            refreshProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRecord event) {
        // Only EVENT_OK events whose timestamp equals this view's hashCode and whose label is
        // "ActionButton" start the download, matching what the download click passed to the
        // dialog.
        if (hashCode() == event.timestamp) {
            switch (event.result) {
                case EVENT_OK:
                    if ("ActionButton".equals(event.label)) {
                        DownloadManager.getInstance().startDownload(getContext(), gameInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTask task) {
        if (gameInfo != null && task != null) {
            // downloadTask takes the info of any task, but only a task for this game triggers a
            // refresh, and refreshProgress reads the info again from DownloadManager.
            downloadTask = task.info;
            if (downloadTask != null && gameInfo.getGameId() == downloadTask.getId()) {
                refreshProgress();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GameIdWrapper gameIdWrapper) {
        if (gameIdWrapper != null && gameInfo != null && gameInfo.getGameId() == gameIdWrapper.gameId) {
            refreshProgress();
        }
    }

    /**
     * Needs gameInfo set, as its first line reads the id; each caller checks that. The label and
     * progress come from DownloadHelper, given the stored download info, package name and version
     * code.
     */
    private void refreshProgress() {
        downloadTask = DownloadManager.getInstance().getInfoById(gameInfo.getGameId());
        DownloadHelper.ButtonState buttonState = DownloadHelper.buildButtonState(downloadTask, gameInfo.getPackageName(), gameInfo.getVersionCode());
        progressView.setText(buttonState.text);
        progressView.setProgress(buttonState.progress);
        // A game with test info shows the test-download label in place of the plain download
        // label; downloadClickListener accepts both.
        if (gameInfo.getTestInfo() != null && downloadText.equals(buttonState.text)) {
            progressView.setText(downloadTestText);
            progressView.setTextSize(fontSize);
        }
        // State code 2 starts a version check task for this game.
        if (buttonState.code == 2 && gameInfo != null) {
            GameInfoVersionCheckTask versionCheckTask = new GameInfoVersionCheckTask(gameInfo);
            TaskExecutors.executeLevel1(versionCheckTask, new Void[0]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogFacade.error("Action onDetachedFromWindow");
        // Leaving the window stops EventBus delivery and SubscribeManager callbacks, so a detached
        // button is not updated.
        EventBus.getDefault().unregister(this);
        if (gameInfo != null) {
            SubscribeManager.getInstance().unregisterListener(gameInfo.getGameId() + "", subscribeListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogFacade.error("Action onAttachedToWindow");
        // Each attach registers again, matching the unregister on detach.
        EventBus.getDefault().register(this);
        // Same condition as the subscribe-button branch of setGameInfo. Unregistering first avoids
        // a duplicate. Calling the listener directly replays the current state, covering changes
        // made while detached.
        if (gameInfo != null && gameInfo.getStatus() == 1 && gameInfo.isSubscribed()) {
            String id = gameInfo.getGameId() + "";
            SubscribeManager.getInstance().unregisterListener(id, subscribeListener);
            SubscribeManager.getInstance().registerListener(id, subscribeListener);
            if (SubscribeManager.getInstance().isSubscribed(id)) {
                subscribeListener.onSubscribed(id);
            } else {
                subscribeListener.onUnsubscribed(id);
            }
        }
    }

    @Override
    public void onResult(Void aVoid) {
        // On success of the subscribe task, the button switches to the disabled subscribed state,
        // SubscribeManager is told, and the outside callback receives null.
        buttonView.setEnabled(false);
        subscribeButton.setText(R.string.has_subscribe);
        if (gameInfo != null) {
            SubscribeManager.getInstance().subscribe(gameInfo.getGameId());
        }
        subscribed = true;
        if (subscribeCallback != null) {
            subscribeCallback.onResult(null);
        }
    }

    @Override
    public void onCode(int code) {
        // A failure code only resets the flag; the label and enabled state stay as they were.
        subscribed = false;
    }
}
