/*
 * Shows a developer's video section: a large poster with a play button over an embedded
 * VideoPlayerPlugin, and a horizontal list of GameDeveloperVideoItem thumbnails below. Every item
 * the adapter creates reports its selection back through onVideoSelected. That method swaps the
 * poster, stops any current playback, clears the highlight on other visible items, and then either
 * autoplays or waits for the play button, depending on the playback setting and Wi-Fi. The player
 * callbacks toggle the play button, pausePlayback and resumePlayback gate the player through
 * playMode, and onDetachedFromWindow stops and destroys the player.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameVideoGroup;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

import java.util.ArrayList;

public class GameDeveloperVideoView extends LinearLayout implements
        VideoPlayerPlugin.PlayCallback,
        GameDeveloperVideoItem.OnVideoSelectListener {

    private RecyclerImageView bannerView;
    private DataNetVideoPlayBtn playButton;
    private IRecyclerView recyclerView;
    private FrameLayout container;

    private VideoAdapter adapter;
    private VideoPlayerPlugin player;
    private LinearLayoutManager layoutManager;

    /**
     * The most recently chosen video; the play button reads it, so the button does nothing until
     * the first selection.
     */
    private GameInfoData.VideoInfo selectedVideo;
    /**
     * A value of -1 means nothing is selected, so the first onVideoSelected call always passes the
     * position check.
     */
    private int selectedIndex=-1;
    // 1 after pausePlayback, 2 after resumePlayback
    private int playMode=2;
    private long reportId;

    private RoundedCornersTransformation imageOptions;

    public GameDeveloperVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        setOrientation(LinearLayout.VERTICAL);
        View view=inflate(getContext(), R.layout.wid_game_developer_video_view,this);
        bannerView=(RecyclerImageView)view.findViewById(R.id.banner);
        playButton=(DataNetVideoPlayBtn)view.findViewById(R.id.play_btn);
        // The play button does nothing until a video has been selected, and it hides itself and
        // the poster once playback starts.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedVideo!=null){
                    playButton.setVisibility(GONE);
                    bannerView.setVisibility(GONE);
                    player.play(selectedVideo.getUrl());
                }
            }
        });
        recyclerView=(IRecyclerView)view.findViewById(R.id.recycler_view);
        layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter=new VideoAdapter(getContext());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // As in the game list, a tap goes to the item's onItemLongClick, which selects the
                // item and calls back into onVideoSelected.
                if(view instanceof OnItemLongClickListener){
                    ((OnItemLongClickListener) view).onItemLongClick(view,position);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        container=(FrameLayout)view.findViewById(R.id.conatiner);
        player=new VideoPlayerPlugin(getContext());
        player.setVideoType(VideoPlayerPlugin.VideoType.LIST);
        player.setOnVideoPlayCallBack(this);
        // Index 0 puts the player first in the container, so the other children of the FrameLayout
        // draw over it.
        container.addView(player,0);

        imageOptions=new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.view_dimen_8),15);
    }


    /**
     * Empty lists are ignored and leave reportId unchanged; otherwise the groups are appended to
     * any already shown, and the id is later given to the player as its report id string.
     */
    public void setVideoList(long id,ArrayList<GameVideoGroup> videoGroups){
        if(!AppUtils.isListEmpty(videoGroups)){
            this.reportId=id;
            adapter.appendData(videoGroups.toArray(new GameVideoGroup[0]));
        }
    }

    @Override
    public void onVideoSelected(int position, GameInfoData.VideoInfo videoInfo,String posterUrl) {
        // Selecting the item that is already selected does nothing, so tapping it again does not
        // restart playback.
        if(selectedIndex!=position) {
            bannerView.setVisibility(VISIBLE);
            ImageUrl imageUrl=ImageUrl.create( ImageUrlBuilder.buildThumbnailUrlBySize(9,posterUrl));
            ImageLoader.getInstance().loadWithTransform(imageUrl,bannerView,imageOptions,R.drawable.pic_empty_dark);
            selectedIndex = position;
            // Stopping before the switch ends a video that was playing for the previous item when
            // another item is chosen.
            if(player.isResumed()){
                player.stop();
            }
            playButton.setSize(videoInfo.getSize());
            // deselect every other visible item
            int firstVisibleItem=layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem=layoutManager.findLastVisibleItemPosition();
            // Only positions from the first to the last visible item are touched, because
            // off-screen positions have no view; when rebound, those items show their group's
            // stored flag. For example, with positions 2 to 5 visible and position 4 selected,
            // items 2, 3 and 5 are cleared.
            for(int i=firstVisibleItem;i<=lastVisibleItem;i++){
                if(i!=selectedIndex){
                    GameDeveloperVideoItem videoItem=(GameDeveloperVideoItem)layoutManager.findViewByPosition(i);
                    if(videoItem!=null){
                        videoItem.setItemSelect(false);
                    }
                }
            }

            selectedVideo = videoInfo;
            // The cast requires the view's context to be a BaseActivity; any other context throws
            // ClassCastException here.
            player.setOriginModel(((BaseActivity) getContext()).getPageData(false).origin);
            player.setVideoReportId(""+reportId);
            player.setVideoReportType(3);
            // Autoplay happens when the setting is 2, or when it is 0 and Wi-Fi is connected; any
            // other case leaves the poster and the play button for a manual start.
            if (AppSettings.getInstance().getPlayVideo() == 2||
                    (AppSettings.getInstance().getPlayVideo() == 0 && AppUtils.isWifiConnected(getContext()))) {
                player.play(videoInfo.getUrl());
                playButton.setVisibility(GONE);
                bannerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        playButton.setVisibility(GONE);
    }

    @Override
    public void onVideoCompleted() {
        playButton.setVisibility(VISIBLE);
    }

    @Override
    public void onContainerClick() {
    }

    @Override
    public void onBufferUpdate(int percent) {
    }

    @Override
    public void onVideoSeekComplete() {
    }

    /**
     * A second call in a row does nothing, and the player is paused only if it is actually
     * playing.
     */
    public void pausePlayback() {
        if (playMode == 1) {
            return;
        }

        playMode = 1;

        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayback() {
        if (playMode == 2) {
            return;
        }

        playMode = 2;

        // resume is called only when the player reports that it is neither presenter-ready nor
        // resumed.
        if (!player.isPresenterReady() && !player.isResumed()) {
            player.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // A resumed player is stopped first and then destroyed; the player is created only in
        // initViews, so reattaching the view does not rebuild it.
        if(player!=null){
            if(player.isResumed()){
                player.stop();
            }
            player.destroy();
        }
    }

    private class VideoAdapter extends BaseListAdapter<GameVideoGroup>{
        private LayoutInflater inflater;
        public VideoAdapter(Context context) {
            super(context);
            inflater=LayoutInflater.from(context);
        }

        @Override
        public View createItemView(ViewGroup parent, int itemViewType) {
            GameDeveloperVideoItem videoItem=(GameDeveloperVideoItem) inflater.inflate(R.layout.wid_game_developer_video_item,parent,false);
            // Each item gets this view as its listener, which is how item selections reach
            // onVideoSelected.
            videoItem.setVideoSelectListener(GameDeveloperVideoView.this);
            return videoItem;
        }

        @Override
        public void bindItemView(View convertView, int position, GameVideoGroup itemData) {
            ((GameDeveloperVideoItem)convertView).bind(itemData,position);
        }
    }

}
