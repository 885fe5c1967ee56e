/*
 * Shows one ranked game as a clickable cell with an icon, a name and its rank movement, and
 * reports how long it stays in view. bindData stores the rank item, game info, label and position
 * that the click handler and reportStay read later. Both of those return early while the game info
 * or the rank item is null. Both constructors run initViews, so the layout, the image transform
 * and the pixel sizes exist before any bind.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.rank.data.RankItem;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class ExploreRankGameItem extends BaseLinearLayout {

    private TextView gameName;
    private TextView rankChange;
    private RecyclerImageView gameIcon;

    private RoundedCornersTransformation displayOptions;
    private int iconPadding;
    private int imageWidth;

    private GameInfoData gameInfo;
    private RankItem rankItem;
    private String reportSource;
    private String reportPosition;

    public ExploreRankGameItem(Context context) {
        super(context);
        initViews();
    }

    public ExploreRankGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void bindData(RankItem rankItem, int position, String label) {
        // The position is stored before the null check, so an empty bind updates it too; for
        // example, position 4 gives L4.
        reportPosition = "L" + position;
        this.rankItem = rankItem;
        if (rankItem != null && rankItem.getGameInfo() != null) {
            gameInfo = rankItem.getGameInfo();
            reportSource = label;
        } else {
            // Clearing gameInfo turns clicks and stay reports into no-ops, while the icon, name
            // and rank views keep what the previous bind set.
            gameInfo = null;
            return;
        }
        // A corner icon sized for imageWidth is preferred and loaded without a transform; when
        // none exists, the plain icon is fetched as a thumbnail and drawn with the rounded-corner
        // transform.
        String cornerIcon = gameInfo.getCornerIcon(imageWidth);
        if (TextUtils.isEmpty(cornerIcon)) {
            ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(3, gameInfo.getIcon()));
            ImageLoader.getInstance().loadWithTransform(imageUrl, gameIcon, displayOptions, R.drawable.game_icon_empty);
        } else {
            ImageUrl imageUrl = ImageUrl.create(cornerIcon);
            ImageLoader.getInstance().load(imageUrl, gameIcon, R.drawable.game_icon_empty);
        }
        gameName.setText(gameInfo.getDisplayName());
        // The sign picks the arrow and the text shows the magnitude: a change of -3 shows 3 with
        // the decline drawable, +3 shows 3 with the rise drawable, and 0 hides the view.
        if (rankItem.getRankChange() > 0) {
            rankChange.setVisibility(View.VISIBLE);
            rankChange.setText("" + Math.abs(rankItem.getRankChange()));
            rankChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_rise, 0, 0, 0);
            rankChange.setCompoundDrawablePadding(iconPadding);
            rankChange.setBackground(null);
        } else if (rankItem.getRankChange() < 0) {
            rankChange.setText("" + Math.abs(rankItem.getRankChange()));
            rankChange.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_decline, 0, 0, 0);
            rankChange.setCompoundDrawablePadding(iconPadding);
            rankChange.setVisibility(View.VISIBLE);
            rankChange.setBackground(null);
        } else {
            rankChange.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated layout inside this vertical LinearLayout,
        // so the lookups below search its children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.wid_explore_rank_game_item, this);

        gameIcon = (RecyclerImageView) root.findViewById(R.id.game_icon);
        gameName = (TextView) root.findViewById(R.id.game_name);
        rankChange = (TextView) root.findViewById(R.id.rank_change);

        // The corner radius comes from main_padding_40, and bindData applies this transform only
        // on the thumbnail path, never to corner icons.
        displayOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_40),
                15);
        iconPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_8);
        imageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_250);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard covers a click before any bind or after an empty bind.
                if (gameInfo == null || rankItem == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                ChildOriginModel model = new ChildOriginModel();
                model.origin = "module";
                model.originDetail = reportSource;
                // The origin model records the module label as the detail, the rank list label as
                // the page and the game's trace id as the type, the same fields reportStay sends.
                model.page = rankItem.getLabel();
                model.type = gameInfo.getTraceId();
                bundle.putString("report_position", reportPosition);
                bundle.putParcelable("report_child_origin", model);
                bundle.putBoolean("report_activity_layer", false);
                // The extras bundle carries the position, the origin model and a false
                // activity-layer flag along with the game id.
                GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, bundle);
            }
        });
    }

    @Override
    protected void reportStay() {
        // The base stay report always runs first, and this item's game report is added only when
        // bound data exists.
        super.reportStay();
        if (gameInfo == null || rankItem == null) {
            return;
        }
        ReportItem reportItem = new ReportItem();
        reportItem.category = "" + gameInfo.getGameId();
        ChildOriginModel model = new ChildOriginModel();
        model.origin = "module";
        model.originDetail = reportSource;
        model.page = rankItem.getLabel();
        model.type = gameInfo.getTraceId();
        // The child model is appended to the inherited originModel under the stored position, for
        // example L4.
        reportItem.origin = OriginModelUtils.appendChild(originModel,
                model, reportPosition);
        ViewCounterHandler.getInstance().submitGame(reportItem);
    }
}
