/*
 * Renders one game card with its icon, name and optional score, plus either a short description or
 * the first user comment. Taps go to the game page, the comment thread or the commenter's profile.
 * The constructors inflate the layout themselves and register this view as the click listener for
 * the whole card and three child areas. bindGame stores the row and the game, comment and user it
 * unpacks from it. onClick, the three open methods and reportStay all read those fields later and
 * return early when the ones they need are null. Every launch and the stay report share the same
 * origin data: module label, group key and the game's trace id.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.CircleCropTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.model.User;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.data.CommentItem;
import com.evteria.knights.ui.module.data.GameItem;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * "游戏-Item"
 */
public class CategoryGameItem extends BaseLinearLayout implements View.OnClickListener {

    private RecyclerImageView gameIcon;
    private TextView gameName;
    private RecyclerImageView avatarImage;
    private TextView gameScore;
    private TextView shortDesc;
    private TextView commentText;
    private View commentArea;

    /**
     * The avatar and icon transformations are built once in initView and reused for every bind.
     */
    private CircleCropTransformation avatarOptions;
    private RoundedCornersTransformation iconOptions;

    /**
     * gameInfo, commentInfo and user are derived from moduleData in bindGame. The click handlers
     * rely on these fields rather than reading the row again.
     */
    private GameInfoData gameInfo;
    private GameItem moduleData;
    private CommentInfo commentInfo;
    private User user;
    private String reportPosition;

    public CategoryGameItem(Context context) {
        super(context);
        initView();
    }

    public CategoryGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout's children directly under this
        // vertical layout, so the id lookups below find them.
        View view = inflate(getContext(), R.layout.wid_category_game_item, this);

        gameIcon = (RecyclerImageView) view.findViewById(R.id.recycler_view);

        gameName = (TextView) view.findViewById(R.id.game_name);

        gameScore = (TextView) view.findViewById(R.id.score);
        shortDesc = (TextView) view.findViewById(R.id.short_desc);
        shortDesc.setOnClickListener(this);
        commentArea = view.findViewById(R.id.comment_area);
        commentArea.setOnClickListener(this);
        avatarImage = (RecyclerImageView) view.findViewById(R.id.avatar);
        avatarImage.setOnClickListener(this);
        commentText = (TextView) view.findViewById(R.id.comment);

        avatarOptions = new CircleCropTransformation();
        iconOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_16), 15);
        // Taps on the card outside the three child areas reach onClick with this view's own id and
        // fall through to the default branch.
        setOnClickListener(this);
    }

    public void bindGame(GameItem item, int position) {
        moduleData = item;
        // Example: position 4 yields the report label "L4", which every launch and reportStay use.
        reportPosition = "L" + position;
        if (item != null && !item.isEmpty()) {
            gameInfo = item.getGameInfo();
            // The same thumbnail URL is rebuilt in openGameInfo and passed to the game page
            // together with the icon view.
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(5, gameInfo.getBanner()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, gameIcon,
                    iconOptions, R.drawable.pic_empty);

            gameName.setText(gameInfo.getDisplayName());
            // update score
            if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
                gameScore.setText(gameInfo.getUserScore());
                gameScore.setVisibility(View.VISIBLE);
            } else {
                gameScore.setVisibility(View.GONE);
            }
            // update short desc
            if (AppUtils.isListEmpty(item.getComments())) {
                shortDesc.setVisibility(View.VISIBLE);
                shortDesc.setText(gameInfo.getShortDesc());
                commentArea.setVisibility(View.GONE);
            } else {
                // Only the first comment is shown. A null or empty first comment falls back to the
                // short description, the same as an empty list does.
                CommentItem commentItem = item.getComments().get(0);
                if (commentItem == null || commentItem.isEmpty()) {
                    shortDesc.setVisibility(View.VISIBLE);
                    shortDesc.setText(gameInfo.getShortDesc());
                    commentArea.setVisibility(View.GONE);
                } else {
                    commentArea.setVisibility(View.VISIBLE);
                    // commentInfo and user are kept so that taps on the comment area and avatar
                    // can open the right thread and profile.
                    commentInfo = commentItem.getComment();
                    shortDesc.setVisibility(View.GONE);
                    commentText.setText(commentInfo.getShortComment());
                    user = commentInfo.getUser();
                    // With no user, the avatar view keeps whatever image it had from an earlier
                    // bind.
                    if (user != null) {
                        ImageUrl img = ImageUrl.create(ImageUrlBuilder.buildImageUrl(user.getUuid(), user.getAvatar(), 7));
                        ImageLoader.getInstance().loadWithTransform(img, avatarImage,
                                avatarOptions, R.drawable.icon_person_empty);
                    }
                }
            }
        } else {
            // Clearing these makes the click handlers and reportStay return without doing
            // anything, while moduleData still holds the empty row.
            commentInfo = null;
            user = null;
            gameInfo = null;
        }
    }

    @Override
    public void onClick(View v) {
        // short_desc and the card body both open the game page. The avatar and comment_area do
        // something only after a comment has been bound.
        switch (v.getId()) {
            case R.id.avatar: {
                openPersonalCenter();
                break;
            }
            case R.id.short_desc: {
                openGameInfo();
                break;
            }
            case R.id.comment_area: {
                openCommentDetail();
                break;
            }
            default: {
                openGameInfo();
                break;
            }
        }
    }

    private void openCommentDetail() {
        // Opens the comment list using the bound comment's id and game id. The report bundle is
        // passed directly rather than nested under a pass-through key.
        if (gameInfo == null || commentInfo == null || moduleData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ChildOriginModel childOrigin = new ChildOriginModel();
        childOrigin.origin = "module";
        childOrigin.originDetail = moduleData.getLabel();
        childOrigin.page = moduleData.getGroupKey();
        childOrigin.type = gameInfo.getTraceId();
        bundle.putString("report_position", reportPosition);
        bundle.putParcelable("report_child_origin", childOrigin);
        bundle.putBoolean("report_activity_layer", false);
        CommentDetailListActivity.startCommentList(getContext(), 1, commentInfo.getCommentId(), null, bundle, commentInfo.getGameId());
    }

    private void openPersonalCenter() {
        if (moduleData == null || user == null) {
            return;
        }
        // The profile is addressed by the commenter's uuid, and the report entries are added as
        // flat extras on the intent.
        Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
        intent.putExtra("uuid", user.getUuid());
        Bundle bundle = new Bundle();
        ChildOriginModel childOrigin = new ChildOriginModel();
        childOrigin.origin = "module";
        childOrigin.originDetail = moduleData.getLabel();
        childOrigin.page = moduleData.getGroupKey();
        childOrigin.type = gameInfo.getTraceId();
        bundle.putString("report_position", reportPosition);
        bundle.putParcelable("report_child_origin", childOrigin);
        bundle.putBoolean("report_activity_layer", false);
        intent.putExtras(bundle);

        LaunchUtils.startActivity(getContext(), intent);
    }

    private void openGameInfo() {
        // Does nothing until a non-empty row has been bound.
        if (moduleData != null && gameInfo != null) {
            Bundle bundle = new Bundle();
            ChildOriginModel childOrigin = new ChildOriginModel();
            childOrigin.origin = "module";
            childOrigin.originDetail = moduleData.getLabel();
            childOrigin.page = moduleData.getGroupKey();
            childOrigin.type = gameInfo.getTraceId();
            bundle.putString("report_position", reportPosition);
            bundle.putParcelable("report_child_origin", childOrigin);
            bundle.putBoolean("report_activity_layer", false);
            GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, ImageUrlBuilder.buildThumbnailUrlBySize(5, gameInfo.getBanner()), gameIcon,
                    bundle);
        }
    }

    @Override
    protected void reportStay() {
        // The base implementation runs first. This method then submits one view record: its
        // category is the game id as text (id 1234 becomes "1234"), and its origin is the
        // inherited originModel extended with this card's child origin and position label.
        super.reportStay();
        if (gameInfo == null || moduleData == null) {
            return;
        }
        ReportItem reportItem = new ReportItem();
        reportItem.category = "" + gameInfo.getGameId();
        ChildOriginModel childOrigin = new ChildOriginModel();
        childOrigin.origin = "module";
        childOrigin.originDetail = moduleData.getLabel();
        childOrigin.page = moduleData.getGroupKey();
        childOrigin.type = gameInfo.getTraceId();
        reportItem.origin = OriginModelUtils.appendChild(originModel, childOrigin, reportPosition);

        ViewCounterHandler.getInstance().submitGame(reportItem);
    }
}
