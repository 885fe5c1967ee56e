/*
 * A text button that subscribes the signed-in user to a game and shows whether that game is
 * subscribed. bindGame and bindGameWithOrigin set its visibility from the game's status and
 * isSubscribed(), read the current state from SubscribeManager and register a per-game listener,
 * so subscribes made elsewhere repaint it. A click opens login when signed out; when signed in and
 * not yet subscribed, it runs MakeSubscribeTask in the background and sends a subscribe report.
 * The task reports back to onResult, which records the subscription in SubscribeManager and
 * forwards to the callback given to setSubscribeCallback.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.KnightsReport;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportType;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.knights.ui.subscribe.request.MakeSubscribeTask;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;

import java.util.Map;

public class SubscribeButton extends TextView implements ResultListener<Void> {
    private GameInfoData gameInfo;
    /**
     * Local copy of the subscribe state; a click starts the task only while this is false.
     */
    private boolean subscribed;
    private ChildOriginModel childOriginModel;
    /**
     * A single listener, replaced by each setSubscribeCallback call and notified with null after
     * each successful subscribe.
     */
    private ResultListener subscribeCallback;

    /**
     * Registered per game id in bindGameWithOrigin. Events for other ids fail the string
     * comparison and are ignored.
     */
    private SubscribeManager.SubscribeCallback subscribeStateListener = new SubscribeManager.SubscribeCallback() {
        @Override
        public void onSubscribed(String gameId) {
            if (gameInfo != null && TextUtils.equals(gameId, "" + gameInfo.getGameId())) {
                subscribed = true;
                setTextColor(getResources().getColor(R.color.color_ffda44_trans_40));
                setText(R.string.has_subscribe);
                setBackgroundResource(R.drawable.bg_corner_100_stroke_2_ffda44_40);
            }
        }

        @Override
        public void onUnsubscribed(String gameId) {
            if (gameInfo != null && TextUtils.equals(gameId, "" + gameInfo.getGameId())) {
                subscribed = false;
                setText(R.string.subscibe);
                setTextColor(getResources().getColor(R.color.color_ffda44));
                setBackgroundResource(R.drawable.bg_corner_100_stroke_2_ffda44);
            }
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (gameInfo != null) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    LaunchUtils.startActivity(getContext(), intent);
                } else if (!subscribed) {
                    MakeSubscribeTask task = new MakeSubscribeTask(1, "" + gameInfo.getGameId());
                    task.setCallback(SubscribeButton.this);
                    // Runs the task through the shared executor; the result arrives in onResult or
                    // onCode on this button.
                    TaskExecutors.executeLevel2(task, new Void[0]);
                    reportSubscribe(ReportType.SUBSCRIBE);
                }
            }
        }
    };

    public void setSubscribeCallback(ResultListener callback) {
        subscribeCallback = callback;
    }

    /**
     * Report data of the hosting page, read once at construction; null when the context is not a
     * BaseActivity.
     */
    private ShareInfo pageData;
    private String originPath;

    public SubscribeButton(Context context) {
        super(context);
        init();
    }

    public SubscribeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscribeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void reportSubscribe(ReportType type) {
        // No report when the context was not a BaseActivity. The appended origin is used for this
        // report only; pageData keeps its own.
        if (pageData != null) {
            KnightsReport.KnightsReportBuilder reportBuilder = new KnightsReport.KnightsReportBuilder()
                    .from(pageData.from)
                    .fromId(pageData.fromId)
                    .curPageId("" + gameInfo.getGameId())
                    .trace(pageData.trace)
                    .origin(childOriginModel != null ? OriginModelUtils.appendChild(pageData.origin, childOriginModel, originPath) : pageData.origin)
                    .type(type);
            // Each compose entry becomes an extra report parameter; a null or empty map adds none.
            if (pageData.compose != null && !pageData.compose.isEmpty()) {
                for (Map.Entry<String, String> param : pageData.compose.entrySet()) {
                    reportBuilder.addCompose(param.getKey(), param.getValue());
                }
            }
            reportBuilder.build().send();
        }
    }

    /**
     * Every constructor calls this, so the click listener and page data are set up however the
     * view is created.
     */
    private void init() {
        setOnClickListener(clickListener);
        initPageData();
    }

    private void initPageData() {
        if (!(getContext() instanceof BaseActivity)) {
            pageData = null;
            return;
        }
        pageData = ((BaseActivity) getContext()).getPageData(false);
    }

    public void bindGame(GameInfoData data) {
        bindGameWithOrigin(data, null);
    }

    /**
     * Unregisters from the previously bound game first, so its events can no longer repaint this
     * button. A status other than 1 makes the button INVISIBLE, which keeps its space. When
     * isSubscribed() is false it is GONE and no listener is registered. With null data, visibility
     * is left as it was.
     */
    public void bindGameWithOrigin(GameInfoData data, ChildOriginModel childOriginModel) {
        if (gameInfo != null) {
            SubscribeManager.getInstance().unregisterListener("" + gameInfo.getGameId(), subscribeStateListener);
        }
        gameInfo = data;
        if (gameInfo == null) {
            this.childOriginModel = null;
            gameInfo = null;
        } else {
            SubscribeManager.getInstance().unregisterListener("" + data.getGameId(), subscribeStateListener);
            gameInfo = data;
            this.childOriginModel = childOriginModel;
            if (data.getStatus() != 1) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
                if (gameInfo.isSubscribed()) {
                    setVisibility(VISIBLE);
                    // The shown state comes from SubscribeManager's record for this game id, not
                    // from the game data.
                    subscribed = SubscribeManager.getInstance().isSubscribed("" + gameInfo.getGameId());

                    if (subscribed) {
                        setText(R.string.has_subscribe);
                        setTextColor(getResources().getColor(R.color.color_ffda44_trans_40));
                        setBackgroundResource(R.drawable.bg_corner_100_stroke_2_ffda44_40);
                    } else {
                        setText(R.string.subscibe);
                        setTextColor(getResources().getColor(R.color.color_ffda44));
                        setBackgroundResource(R.drawable.bg_corner_100_stroke_2_ffda44);
                    }
                    SubscribeManager.getInstance().registerListener("" + data.getGameId(), subscribeStateListener);
                } else {
                    setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onResult(Void result) {
        setText(R.string.has_subscribe);
        setTextColor(getResources().getColor(R.color.color_ffda44_trans_40));
        setBackgroundResource(R.drawable.bg_corner_100_stroke_2_ffda44_40);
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
        subscribed = false;
    }
}
