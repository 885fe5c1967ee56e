/*
 * Lets the user choose a cover time for a local video received as the "local_video_model" intent
 * extra, and returns it to the caller as "timeMs". onCreate reads the model, initViews builds the
 * player, slider and thumbnail strip, and loadVideoInfo then sets the slider range and starts
 * thumbnail generation. Thumbnails are written by VideoThumbnail on the BackgroundHandler thread,
 * and their sorted paths reach the UI thread through the inherited handler as MSG_SHOW_THUMBNAILS.
 * Moving the slider updates selectedTimeMs and seeks the player; the seek-complete and prepared
 * callbacks pause the player so it holds a still frame. onDestroy releases the player and deletes
 * the thumbnail directory in the background.
 */
package com.evteria.knights.ui.videoedit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.videoedit.adapter.VideoEditPicAdapter;
import com.evteria.knights.ui.videoedit.model.LocalVideoModel;
import com.evteria.knights.ui.videoedit.widget.NoScrollLinearLayoutManager;
import com.evteria.knights.ui.videoedit.widget.VideoCoverSelectSliderBar;
import com.evteria.knights.ui.videoedit.widget.VideoEditActionBar;
import com.evteria.knights.util.FileUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.EmptyLoadingViewDark;
import com.xiaomi.mediaprocess.MediaProcess;
import com.xiaomi.mediaprocess.VideoThumbnail;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class VideoCoverSelectActivity extends BaseActivity implements View.OnClickListener,
        VideoPlayerPlugin.PlayCallback, VideoCoverSelectSliderBar.RangeChangeListener, VideoEditActionBar.NextStepListener, MediaProcess.Callback {
    private VideoEditActionBar videoEditActionBar;

    private VideoPlayerPlugin videoPlayer;
    private VideoCoverSelectSliderBar sliderBar;
    private FrameLayout container;
    private ImageView cancelView;
    private ImageView okView;
    private TextView endTimeView;
    private TextView currentTimeView;

    private RecyclerView recyclerView;
    private VideoEditPicAdapter picAdapter;
    private EmptyLoadingViewDark loadingView;

    private File thumbnailDir;
    private LocalVideoModel localVideo;

    /**
     * Number of slices the duration is cut into for thumbnails, and also the divisor of the strip
     * height; for a 20000 ms video the interval passed to GenerateThumbnails is 2000.
     */
    private int thumbnailCount = 10;

    private int thumbnailWidth;
    private int thumbnailHeight;

    // 设置封面
    private long selectedTimeMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setContentView(R.layout.act_video_cover_select_layout);

        //加载本地视频mdoel
        localVideo = getIntent().getParcelableExtra("local_video_model");
        if (localVideo == null) {
            finish();
            return;
        }

        // initViews must run first, because loadVideoInfo uses endTimeView, sliderBar and the
        // thumbnail sizes that initViews sets up.
        initViews();
        loadVideoInfo();
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.container);
        videoPlayer = new VideoPlayerPlugin(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the player behind the container's other children, which are drawn after it.
        container.addView(videoPlayer, 0, params);
        videoPlayer.play(localVideo.getPath());
        videoPlayer.setOnVideoPlayCallBack(this);
        videoPlayer.releaseSeekBar();

        sliderBar = (VideoCoverSelectSliderBar) findViewById(R.id.slider_bar);
        sliderBar.setMinCutTime(1000);
        sliderBar.setOnRangeSeekBarChangeListener(this);
        sliderBar.setNotifyWhileDragging(true);
        cancelView = (ImageView) findViewById(R.id.cancle_view);
        cancelView.setOnClickListener(this);
        okView = (ImageView) findViewById(R.id.ok_view);
        okView.setOnClickListener(this);

        endTimeView = (TextView) findViewById(R.id.end_time);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        currentTimeView.setText(TextFormatter.formatClockFull(0, true, false));

        loadingView = (EmptyLoadingViewDark) findViewById(R.id.loading);

        thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_100);
        // Each thumbnail is one tenth of the view_dimen_960 size; if that resolves to 960 px,
        // thumbnailHeight is 96 px.
        thumbnailHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_960) / thumbnailCount;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        picAdapter = new VideoEditPicAdapter(this);
        recyclerView.setLayoutManager(new NoScrollLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(picAdapter);

    }

    private void loadVideoInfo() {
        if (null != localVideo) {
            generateThumbnails();
            endTimeView.setText(TextFormatter.formatClockFull(localVideo.getDuration(),
                    true, false));
            // The slider's maximum is the raw duration, so the start value given to onRangeChanged
            // goes straight to seekTo and selectedTimeMs without conversion.
            sliderBar.setAbsoluteMaxValuePrim(localVideo.getDuration());
        }
    }

    @Override
    protected View createCustomView() {
        videoEditActionBar = new VideoEditActionBar(this);
        videoEditActionBar.setTitle(R.string.select_video_cover_txt);
        videoEditActionBar.setNextStepTip(R.string.complete);
        videoEditActionBar.setNextStepClickListener(this);
        return videoEditActionBar;
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return BaseActivity.StatusBarStyle.CUSTOM;
    }

    /**
     * Frame extraction and file listing run on the BackgroundHandler thread, off the UI thread;
     * only the resulting path array crosses back, through the handler.
     */
    private void generateThumbnails() {
        BackgroundHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // The directory is named after the current time in milliseconds, and onDestroy
                // deletes whatever directory this field holds when it runs.
                thumbnailDir = new File(getFilesDir(), String.valueOf(System.currentTimeMillis()));
                if (!thumbnailDir.exists()) {
                    thumbnailDir.mkdir();
                }
                // Integer division of the duration by thumbnailCount: 25000 gives 2500, and any
                // duration under 10 gives 0.
                int thumbnailInterval = (int) (localVideo.getDuration() / thumbnailCount);
                VideoThumbnail.GenerateThumbnails(
                        localVideo.getPath(),
                        thumbnailDir.getAbsolutePath() + "/", thumbnailHeight,
                        thumbnailWidth, thumbnailInterval);
                // listFiles gives no ordering guarantee, so the files are sorted by name length and
                // then by name to keep numbered frames in time order. A null or empty result is
                // logged and nothing is shown.
                File[] files = thumbnailDir.listFiles();
                if (null == files || files.length == 0) {
                    LogFacade.error("GenerateThumbnails fail");
                    return;
                }
                // Example: "9.jpg" and "10.jpg" differ in length, so "9.jpg" sorts first. A plain
                // name comparison would place "10.jpg" first, because '1' precedes '9'.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        int diff = a.getName().length() - b.getName().length();
                        return diff != 0 ? diff : a.getName().compareTo(b.getName());
                    }
                });
                String[] outFile = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    outFile[i] = files[i].getAbsolutePath();
                }

                if (null != outFile && outFile.length > 0) {
                    Message msg = Message.obtain();
                    msg.what = MSG_SHOW_THUMBNAILS;
                    msg.obj = outFile;
                    // The paths go to the UI thread as MSG_SHOW_THUMBNAILS, so picAdapter is only
                    // changed from onHandleMessage.
                    handler.sendMessage(msg);
                } else {
                    LogFacade.error("GenerateThumbnails fail");
                }
            }
        });
    }

    private static final int MSG_SHOW_THUMBNAILS = 1;

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_SHOW_THUMBNAILS:
                if (null != msg.obj) {
                    // The cast matches the String[] built in generateThumbnails, and all paths are
                    // appended in one call, in their sorted order.
                    String[] files = (String[]) msg.obj;
                    picAdapter.appendData(files);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.cancle_view:
                finish();
                break;
            case R.id.ok_view:
                returnResult();
                break;
        }
    }

    /**
     * selectedTimeMs is autoboxed to a Long and stored under "timeMs". The caller receives it with
     * RESULT_OK, and this activity then finishes.
     */
    private void returnResult() {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("timeMs", selectedTimeMs);
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onNextStep() {
        returnResult();
    }

    @Override
    public void OnConvertProgress(int i) {

    }

    @Override
    public void onRangeChanged(VideoCoverSelectSliderBar bar, long start, int pressThumb, boolean isDragging) {
        currentTimeView.setText(TextFormatter.formatClockFull(start, true, false));
        selectedTimeMs = start;
        videoPlayer.seekTo(selectedTimeMs);
        videoPlayer.resume();
    }

    /**
     * Playback pauses once the video is prepared.
     */
    @Override
    public void onVideoPrepared() {
        videoPlayer.pause();
    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onContainerClick() {

    }

    @Override
    public void onBufferUpdate(int time) {

    }

    @Override
    public void onVideoSeekComplete() {
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                FileUtils.delete(thumbnailDir);
            }
        });
    }
}
