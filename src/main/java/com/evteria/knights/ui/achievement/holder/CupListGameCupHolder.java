/*
 * Binds one game row in a user's cup list: game icon and name, gained/total counts for four cup
 * kinds, and either a progress area or a divider line. bindData stores the game id and cup
 * counter. A tap on the cover or the info area passes both to the CupCounterView listener so it
 * can show the counter. Child views are looked up in onFinishInflate, and setListener must be
 * called before any tap.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.achievement.item.CupListGameInfo;
import com.evteria.knights.ui.achievement.presenter.UserCupPresenter;
import com.evteria.knights.ui.achievement.model.GameHolyCupCounter;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class CupListGameCupHolder extends RelativeLayout implements View.OnClickListener {
    private RecyclerImageView coverView;
    private TextView nameView;
    private TextView getAllCountView;
    private TextView goldCountView;
    private TextView silverCountView;
    private TextView copperCountView;
    private View bottomLineView;
    private View progressAreaView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    private LinearLayout cupInfoArea;

    private long gameId;
    /**
     * Copied from the item on every bind. Nothing here reads it afterwards.
     */
    private boolean inProgress;
    private GameHolyCupCounter counter;
    private UserCupPresenter.CupCounterView listener;

    public CupListGameCupHolder(Context context) {
        super(context);
    }

    public CupListGameCupHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (RecyclerImageView) findViewById(R.id.cup_game_cover);
        // The cover and the info area share this listener. onClick treats the two the same way.
        coverView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.cup_game_name);
        getAllCountView = (TextView) findViewById(R.id.cup_count_getall);
        goldCountView = (TextView) findViewById(R.id.cup_count_gold);
        silverCountView = (TextView) findViewById(R.id.cup_count_silver);
        copperCountView = (TextView) findViewById(R.id.cup_count_copper);
        bottomLineView = findViewById(R.id.cup_bottom_line);
        progressAreaView = findViewById(R.id.progress_area);
        progressTextView = (TextView) findViewById(R.id.cup_progress_txt);
        progressBar = (ProgressBar) findViewById(R.id.gain_cup_progress);
        cupInfoArea = (LinearLayout) findViewById(R.id.cup_info_area);
        cupInfoArea.setOnClickListener(this);
    }

    /**
     * The item must not be null, since it is dereferenced at once.
     */
    public void bindData(CupListGameInfo item) {
        inProgress = item.isInProgress();
        // Only one of the progress area and the bottom line is shown at a time. Both are set
        // explicitly, so the state from an earlier bind never persists.
        if (item.isInProgress()) {
            bottomLineView.setVisibility(View.GONE);
            progressAreaView.setVisibility(View.VISIBLE);
            // The label formats gained count, total count and percent. The bar's scale comes
            // separately from getProgressMax and getProgress, so the two need not share units.
            progressTextView.setText(TextFormatter.formatResString(R.string.holycup_list_progress, new Object[]{item.getGainedCupCount(),
                    item.getTotalCupCount(), item.getProgressPercent()}));
            progressBar.setMax(item.getProgressMax());
            progressBar.setProgress(item.getProgress());
        } else {
            progressAreaView.setVisibility(View.GONE);
            bottomLineView.setVisibility(View.VISIBLE);
        }

        // A dimension resource in pixels, passed as the first argument of the rounded-corners
        // transformation. The size-6 thumbnail of the game icon is loaded with the dark empty
        // picture as placeholder.
        int padding = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_9);
        ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(6, item.getGameIcon()));
        ImageLoader.getInstance().loadWithTransform(imageUrl, coverView, new RoundedCornersTransformation(padding, 15),
                R.drawable.pic_empty_dark);

        gameId = item.getGameId();
        counter = item.getCupCounter();
        nameView.setText(item.getGameName());
        // Each of the four counters uses the same "gained of total" format. For example, 3 gained
        // gold cups out of 8 pass the values (3, 8).
        getAllCountView.setText(TextFormatter.formatResString(R.string.holycup_counter_show,
                new Object[]{item.getGainedGetAllCount(), item.getGetAllCount()}));
        goldCountView.setText(TextFormatter.formatResString(R.string.holycup_counter_show,
                new Object[]{item.getGainedGoldCount(), item.getGoldCount()}));
        silverCountView.setText(TextFormatter.formatResString(R.string.holycup_counter_show,
                new Object[]{item.getGainedSilverCount(), item.getSilverCount()}));
        copperCountView.setText(TextFormatter.formatResString(R.string.holycup_counter_show,
                new Object[]{item.getGainedCopperCount(), item.getCopperCount()}));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cup_info_area:
            case R.id.cup_game_cover:
                // Calls the listener without a null check. A tap before setListener would throw.
                listener.showCounter(gameId, counter);
                break;
        }
    }

    public void setListener(UserCupPresenter.CupCounterView listener) {
        this.listener = listener;
    }
}
