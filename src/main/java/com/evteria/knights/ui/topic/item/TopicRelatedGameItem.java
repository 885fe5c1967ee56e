/*
 * Renders one game related to a topic. onFinishInflate caches the child views, sets up a
 * horizontal tag list and computes the icon size and rounding. bindGame then fills the name,
 * score, three formatted counts, tags and icon from a TopicGame. The game id is stored on bind so
 * getGameId can report which game this row shows; it is 0 until the first non-null bind.
 */
package com.evteria.knights.ui.topic.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.gameinfo.adapter.TagAdapter;
import com.evteria.knights.ui.topic.model.TopicGame;
import com.evteria.knights.widget.RecyclerImageView;

public class TopicRelatedGameItem extends RelativeLayout {

    private RecyclerImageView iconView;
    private TextView nameView;
    private TextView scoreView;
    private TextView videoCountView;
    private TextView evaluationCountView;
    private TextView feelCountView;

    private RecyclerView tagsView;
    private TagAdapter tagAdapter;

    private RoundedCornersTransformation imageOptions;

    private long gameId;

    private int iconSize;

    public TopicRelatedGameItem(Context context) {
        super(context);
    }

    public TopicRelatedGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (RecyclerImageView) findViewById(R.id.related_game_icon);
        nameView = (TextView) findViewById(R.id.related_game_name);
        scoreView = (TextView) findViewById(R.id.game_score);
        videoCountView = (TextView) findViewById(R.id.game_video_count);
        evaluationCountView = (TextView) findViewById(R.id.game_evaluation_count);
        feelCountView = (TextView) findViewById(R.id.game_feel_count);
        tagsView = (RecyclerView) findViewById(R.id.tags_view);
        // Tags scroll in one horizontal row. The adapter starts with no tags and receives them on
        // each bind through setTags.
        tagsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new TagAdapter(null, false);
        tagsView.setAdapter(tagAdapter);

        imageOptions = new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_25), 15);
        iconSize = getResources().getDimensionPixelSize(R.dimen.view_dimen_174);
    }

    /**
     * game.getGameInfo() is dereferenced without a check, so it must be non-null. A null game
     * skips the whole bind and keeps the previous content and game id.
     */
    public void bindGame(TopicGame game) {
        if (game != null) {
            gameId = game.getGameInfo().getGameId();
            nameView.setText(game.getGameInfo().getGameName());
            // Each count goes into its own string resource: the viewpoint count for videos, the
            // discuss count for evaluations and the post count for feel.
            videoCountView.setText(TextFormatter.formatResString(R.string.topic_game_video_count, game.getViewpointCount()));
            evaluationCountView.setText(TextFormatter.formatResString(R.string.topic_game_evaluation_count, game.getDiscussCount()));
            feelCountView.setText(TextFormatter.formatResString(R.string.topic_game_feel_count, game.getPostCount()));
            // A non-empty description is shown first, else a non-empty raw score, otherwise the
            // view is hidden.
            if (!TextUtils.isEmpty(game.getGameInfo().getScoreDesc())) {
                scoreView.setText(game.getGameInfo().getScoreDesc());
                scoreView.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(game.getGameInfo().getScore())) {
                scoreView.setVisibility(View.GONE);
            } else {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText(game.getGameInfo().getScore());
            }
            // Tags reach the adapter only when the list is non-empty. With null or no tags the
            // list is hidden, and the adapter keeps the tags of the last bind that had some.
            if (game.getTags() == null || game.getTags().size() <= 0) {
                tagsView.setVisibility(GONE);
            } else {
                tagsView.setVisibility(VISIBLE);
                tagAdapter.setTags(game.getTags());
            }

            // A non-empty URL sized for iconSize is loaded as is. Otherwise a thumbnail is built
            // from the raw icon and gets the rounded-corner transform.
            String iconUrl = game.getGameInfo().getIconUrl(iconSize);
            if (TextUtils.isEmpty(iconUrl)) {
                ImageUrl gameIconUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(1, game.getGameInfo().getGameIcon()));
                ImageLoader.getInstance().loadWithTransform(gameIconUrl, iconView, imageOptions, R.drawable.game_icon_empty_dark);
            } else {
                ImageUrl gameIconUrl = ImageUrl.create(iconUrl);
                ImageLoader.getInstance().load(gameIconUrl, iconView, R.drawable.game_icon_empty_dark);
            }
        }
    }

    public long getGameId() {
        return gameId;
    }
}
