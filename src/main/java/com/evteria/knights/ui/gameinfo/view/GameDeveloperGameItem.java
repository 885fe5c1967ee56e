/*
 * Shows one game as a card with a banner image, name, short description and an optional user
 * score, and opens the game's detail screen when tapped. Views and the rounded-corner image
 * transform are set up in onFinishInflate, so bind must only be called on an inflated item. bind
 * stores the game and a report position, and the click handler and reportStay read both later. A
 * plain click passes the report position, a banner URL and the banner view to
 * GameInfoActivity.start, while onItemLongClick starts the same screen with only the game id.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

public class GameDeveloperGameItem extends BaseLinearLayout implements OnItemLongClickListener {
    private RecyclerImageView bannerView;
    private TextView gameNameView;
    private TextView scoreView;
    private TextView shortDescView;

    /**
     * Last bound game; every handler here does nothing while it is null.
     */
    private GameInfoData gameInfo;
    private String reportPosition;

    private RoundedCornersTransformation imageOptions;

    public GameDeveloperGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(GameInfoData gameInfo,int position){
        // Set even when the game is null, so position 3 always gives "L3".
        reportPosition="L"+position;
        this.gameInfo=gameInfo;
        if(this.gameInfo!=null){
            ImageUrl imageUrl=ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(6,this.gameInfo.getBanner()));
            ImageLoader.getInstance().loadWithTransform(imageUrl,bannerView,imageOptions,R.drawable.pic_empty);
            gameNameView.setText(this.gameInfo.getDisplayName());
            shortDescView.setText(this.gameInfo.getShortDesc());
            // The score is shown only when it is non-empty; otherwise it is set to GONE so it
            // takes no space in the row.
            if(!TextUtils.isEmpty(this.gameInfo.getUserScore())){
                scoreView.setText(this.gameInfo.getUserScore());
                scoreView.setVisibility(VISIBLE);
            }else{
                scoreView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        bannerView=(RecyclerImageView)findViewById(R.id.banner);
        gameNameView=(TextView)findViewById(R.id.game_name);
        scoreView=(TextView)findViewById(R.id.score);
        shortDescView=(TextView)findViewById(R.id.short_desc);

        // Built once per item and reused by every later bind of this view.
        imageOptions=new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.main_padding_16),15);

        setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(gameInfo!=null){
                Bundle bundle=new Bundle();
                bundle.putBoolean("report_activity_layer",false);
                // The position recorded by the last bind tells which list slot the tap came from.
                bundle.putString("report_position",reportPosition);
                GameInfoActivity.start(getContext(),
                        gameInfo.getGameId(),
                        0,
                        ImageUrlBuilder.buildThumbnailUrlBySize(5,gameInfo.getBanner()),
                        bannerView,
                        bundle);
            }
        }
    };

    @Override
    protected void reportStay() {
        super.reportStay();
        if(gameInfo!=null){
            ReportItem reportItem=new ReportItem();
            // The numeric game id is sent as text, so id 1024 becomes category "1024".
            reportItem.category=""+gameInfo.getGameId();
            ViewCounterHandler.getInstance().submitGame(reportItem);
        }
    }

    @Override
    public void onItemLongClick(View view, int index) {
        if(gameInfo!=null){
            Bundle bundle=new Bundle();
            bundle.putBoolean("report_activity_layer",false);
            // Unlike the click path, no report position, banner URL or banner view is passed here.
            GameInfoActivity.start(getContext(),gameInfo.getGameId(),0,bundle);
        }
    }
}
