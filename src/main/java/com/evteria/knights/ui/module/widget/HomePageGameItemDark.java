/*
 * Renders one dark game card: banner image, name, score badge, and either a publish time or a
 * lower area holding a comment pager or the game description. The constructors inflate the layout
 * themselves and set up the pager and click listener. bind fills everything from a BannerItemData;
 * when comments exist it hands them to the pager adapter and sends a message to delayHandler, and
 * both handlers' queues are cleared on detach. Exposure reports combine the inherited origin with
 * a child origin built from the bound model and game.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageDisplayOptions;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.CommonUtils;
import com.evteria.knights.util.DateFormatUtils;
import com.evteria.knights.util.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModelFactory;
import com.evteria.knights.report.ReportEvent;
import com.evteria.knights.report.ReportManager;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.data.BannerItemData;
import com.evteria.knights.ui.module.data.CommentItemModel;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.pager.DepthPageTransformer;
import com.evteria.knights.widget.pager.ViewPagerAutoScroller;

import java.util.ArrayList;

public class HomePageGameItemDark extends BaseLinearLayout {

    RecyclerImageView banner;
    private TextView gameName;
    private TextView score;
    private TextView publishTime;

    private ImageDisplayOptions imageOptions;
    BannerItemData model;
    GameInfoData gameInfo;
    ArrayList<CommentItemModel> commentList;

    ViewPagerEx viewPager;
    CommentPagerAdapter adapter;
    String position;
    private TextView descView;
    private View bottomArea;

    public HomePageGameItemDark(Context context) {
        super(context);
        initView();
    }

    public HomePageGameItemDark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private Handler delayHandler = new DelayHandler(this);

    Handler pollHandler = new PollHandler(this);

    /**
     * The report position is "L" plus the index, e.g. 2 becomes "L2", while loadComments gets the
     * raw index. A null model or missing game info leaves every view as previously bound.
     */
    public void bind(BannerItemData model, int position, boolean isDark) {
        this.model = model;
        this.position = "L" + position;
        if (this.model != null) {
            gameInfo = this.model.getGameInfo();
            if (gameInfo != null) {
                ImageSpec spec = ImageSpec.create(UrlUtils.getImageUrl(5, gameInfo.getBanner()), false);
                ImageLoader.getInstance().load(spec, banner, imageOptions, R.drawable.pic_empty_dark);
                gameName.setText(gameInfo.getDisplayName());
                // Multiplying by 1000L turns the seconds value into a long millisecond value, so
                // 60 becomes 60000 before formatting.
                publishTime.setText(DateFormatUtils.formatDate(gameInfo.getPublishTime() * 1000L));

                // A user score takes precedence with its own background and text color; the
                // official score is used only when the user score is empty, and the badge is
                // hidden when both are empty.
                if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                    score.setText(gameInfo.getUserScore());
                    score.setVisibility(VISIBLE);
                    score.setBackgroundResource(R.drawable.bg_user_score);
                    score.setTextColor(getResources().getColor(R.color.color_994500_90));
                } else {
                    if (TextUtils.isEmpty(gameInfo.getOfficialScore())) {
                        score.setVisibility(GONE);
                    } else {
                        score.setVisibility(VISIBLE);
                        score.setText(gameInfo.getOfficialScore());
                        score.setBackgroundResource(R.drawable.bg_official_score);
                        score.setTextColor(getResources().getColor(R.color.color_005dab));
                    }
                }

                // In dark mode commentList is not refreshed, so it keeps the list from the last
                // non-dark bind.
                if (isDark) {
                    bottomArea.setVisibility(GONE);
                    publishTime.setVisibility(View.VISIBLE);
                } else {
                    commentList = this.model.getComments();
                    bottomArea.setVisibility(View.VISIBLE);
                    publishTime.setVisibility(GONE);

                    // An empty comment list falls back to the game description, swapping which of
                    // the pager and description view is visible.
                    if (CommonUtils.isEmpty(commentList)) {
                        descView.setText(gameInfo.getDescription());
                        viewPager.setVisibility(GONE);
                        descView.setVisibility(VISIBLE);
                    } else {
                        viewPager.setVisibility(VISIBLE);
                        descView.setVisibility(GONE);
                        loadComments(position);
                    }
                }
            }
        }
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wid_home_game_item_dark, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        banner = (RecyclerImageView) view.findViewById(R.id.banner);
        gameName = (TextView) view.findViewById(R.id.game_name);
        score = (TextView) view.findViewById(R.id.score);
        publishTime = (TextView) view.findViewById(R.id.publish_time);

        imageOptions = new ImageDisplayOptions(getResources().getDimensionPixelSize(R.dimen.main_padding_16), 15);

        setOnClickListener(clickListener);

        descView = (TextView) findViewById(R.id.desc);
        bottomArea = findViewById(R.id.bottom_area);

        viewPager = (ViewPagerEx) findViewById(R.id.comment_view_pager);
        adapter = new CommentPagerAdapter(getContext());
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(adapter);
        viewPager.setPageScrollEnable(false);
        ViewPagerAutoScroller.setScrollDuration(getContext(), viewPager, 1000);
    }

    /**
     * Clearing the adapter first keeps pages from an earlier bind from lingering; the adapter
     * receives the raw index rather than the "L" string.
     */
    private void loadComments(int position) {
        if (commentList != null) {
            adapter.clear();
            adapter.setData(commentList, position);
            delayHandler.sendEmptyMessage(0);
        }
    }

    /**
     * This initializer runs right after the superclass constructor and before the constructor body
     * calls initView, so setOnClickListener in initView receives this listener rather than null.
     */
    private OnClickListener clickListener = new GameItemClickListener(this);

    @Override
    protected void reportExposure() {
        super.reportExposure();
        if (model != null && gameInfo != null) {
            ReportEvent reportEvent = new ReportEvent();
            reportEvent.id = "" + gameInfo.getGameId();

            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.id = this.model.getId();
            childOriginModel.type = "module";
            childOriginModel.traceId = this.model.getTraceId();
            childOriginModel.gameTraceId = gameInfo.getTraceId();

            reportEvent.origin = OriginModelFactory.create(originModel, childOriginModel, position);
            ReportManager.getInstance().report(reportEvent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // removeCallbacksAndMessages(null) drops every pending message and runnable on both
        // handlers, so nothing queued by bind runs against a card that has left the window.
        super.onDetachedFromWindow();
        pollHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
    }
}
