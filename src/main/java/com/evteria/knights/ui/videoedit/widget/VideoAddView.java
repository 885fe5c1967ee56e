/*
 * A card that shows a chosen local video's filename, duration, cover image and compress or upload
 * progress, while a VideoSelectPresenter does the work behind it. The card is the presenter's
 * VideoEditView: loadVideo hands the Uri to the presenter, which reports back through
 * showVideoInfo, setVideoCover, the progress callbacks and the failure callbacks, each of which
 * updates the text and enabled state of the child views. An optional placeholder view, given
 * through setAddVideoView, takes turns with this card: loadVideo hides it, while onReset and
 * onVideoTooLong show it again and hide the card. Taps and some presenter events are passed to a
 * VideoAddViewListener.
 */
package com.evteria.knights.ui.videoedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.ui.videoedit.model.LocalVideoModel;
import com.evteria.knights.ui.videoedit.util.VideoSelectPresenter;

public class VideoAddView extends RelativeLayout implements View.OnClickListener, VideoSelectPresenter.VideoEditView {
    private static final String TAG = VideoAddView.class.getSimpleName();
    static {
        // Runs once, when the class is first initialized, so both native libraries are loaded
        // before any instance is built.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("player_only");
    }
    /**
     * Created in initView, which both constructors call, so it is set for the whole life of the
     * view.
     */
    private VideoSelectPresenter controller;

    private TextView uploadNameView;
    private TextView durationView;
    private TextView processView;
    private ImageView previewImg;
    private ImageView cancelBtn;
    private TextView selectCoverView;

    private VideoAddViewListener listener;

    /**
     * Placeholder that is shown instead of this card; it may be null, and each use checks for
     * that.
     */
    private View addVideoView;

    public VideoAddView(Context context) {
        super(context);
        initView();
    }
    public VideoAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this view. The preview image starts disabled, so tapping it does
     * nothing until onCompressFailed enables it. The cover selector starts invisible and disabled
     * until the first bitmap reaches setVideoCover.
     */
    private void initView() {
        inflate(getContext(), R.layout.wid_add_view_layout, this);
        previewImg = (ImageView) findViewById(R.id.video_preview_img);
        previewImg.setOnClickListener(this);
        previewImg.setEnabled(false);
        uploadNameView = (TextView) findViewById(R.id.upload_video_name);
        durationView = (TextView) findViewById(R.id.video_duration);
        cancelBtn = (ImageView) findViewById(R.id.cancle_btn);
        cancelBtn.setOnClickListener(this);
        processView = (TextView) findViewById(R.id.video_upload_process);
        selectCoverView = (TextView) findViewById(R.id.select_cover_page);
        selectCoverView.setOnClickListener(this);
        selectCoverView.setVisibility(INVISIBLE);
        selectCoverView.setEnabled(false);
        controller = new VideoSelectPresenter(getContext(), this);
    }

    /**
     * Hides the placeholder first, so only the card is visible while the presenter handles the new
     * Uri.
     */
    public void loadVideo(Uri uri) {
        if (addVideoView != null)
            addVideoView.setVisibility(GONE);
        setVisibility(VISIBLE);
        controller.selectVideo(uri);
    }

    public void setCoverTime(long time) {
        LogFacade.info(TAG, "cover time ms = " + time);
        // Negative times are only logged; zero or later is passed on to the presenter for cover
        // extraction.
        if (time >= 0) {
            controller.extractCover(time);
        }
    }

    /**
     * Locks cover selection and the preview tap, hides the cancel button, and then calls
     * uploadVideo on the presenter.
     */
    public void reset() {
        selectCoverView.setEnabled(false);
        previewImg.setEnabled(false);
        cancelBtn.setVisibility(INVISIBLE);
        controller.uploadVideo();
    }

    /**
     * Returns the presenter's isUploadSuccess flag.
     */
    public boolean isVideoReady() {
        return controller.isUploadSuccess();
    }

    public boolean isUploadReady() {
        // Returns the presenter's isCoverReady flag.
        return controller.isCoverReady();
    }

    public void startCompress() {
        // Calls release on the presenter, nothing more.
        controller.release();
    }

    public LocalVideoModel getLocalVideoModel() {
        return controller.getVideoModel();
    }

    public VideoInfoProto.VideoInfo getVideoInfo() {
        return controller.getVideoInfo();
    }

    public void setListener(VideoAddViewListener listener) {
        this.listener = listener;
    }

    public void setAddVideoView(View addVideoView) {
        this.addVideoView = addVideoView;
    }

    @Override
    public void onClick(View v) {
        // The preview is enabled only after a compression failure. Tapping it disables it again
        // before compressVideo is retried, so it cannot start a second attempt until another
        // failure enables it.
        switch (v.getId()) {
            case R.id.video_preview_img:
                previewImg.setEnabled(false);
                controller.compressVideo();
                break;
            case R.id.select_cover_page:
                if (listener != null) {
                    listener.onCoverSelectClick();
                }
                break;
            case R.id.cancle_btn:
                controller.cancel();
                break;
        }
    }

    @Override
    public void onVideoTooLong() {
        //视频大于15分钟
        Toast.makeText(getContext(), R.string.video_longer_than_15min, Toast.LENGTH_SHORT).show();
        // Puts the placeholder back and hides the card, so the user can pick another video.
        if (addVideoView != null) {
            addVideoView.setVisibility(VISIBLE);
        }
        setVisibility(GONE);
    }

    @Override
    public void onReset() {
        //视频已取消
        previewImg.setImageBitmap(null);
        uploadNameView.setText("");
        durationView.setText("");
        processView.setText("");
        if (addVideoView != null) {
            addVideoView.setVisibility(VISIBLE);
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onVideoRemoved();
        }
    }

    @Override
    public void onCancelled() {
        processView.setText("");
    }

    @Override
    public void showVideoInfo(String filename, String durationText) {
        cancelBtn.setVisibility(VISIBLE);
        processView.setText("");
        uploadNameView.setText(TextFormatter.formatResString(R.string.video_upload_filename, filename));
        durationView.setText(TextFormatter.formatResString(R.string.video_duration, durationText));
    }

    @Override
    public void setVideoCover(Bitmap coverBtm) {
        // Only the first cover makes the selector visible and enabled. reset() disables it without
        // hiding it, so a cover that arrives after reset leaves it disabled; onUploadFailed
        // enables it again.
        if (selectCoverView.getVisibility() != VISIBLE) {
            selectCoverView.setVisibility(VISIBLE);
            selectCoverView.setEnabled(true);
        }
        previewImg.setImageBitmap(coverBtm);
    }

    @Override
    public void onCompressProgress(int progress) {
        //压缩中
        processView.setText(TextFormatter.formatResString(R.string.video_upload_compressing, progress));
    }

    @Override
    public void onReadyToUpload() {
        //压缩完成
        processView.setText(R.string.video_compress_complete);
        // The listener hears about this only after the progress text shows completion.
        if (listener != null) {
            listener.onCompressFinished();
        }
    }

    @Override
    public void onCompressFailed() {
        //压缩失败
        previewImg.setEnabled(true);
        processView.setText(R.string.video_compress_failure);
        Toast.makeText(getContext(), R.string.video_compress_failure_and_retry, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUploadProgress(int progress) {
        //上传中
        processView.setText(TextFormatter.formatResString(R.string.video_upload_uploading, progress));
    }

    @Override
    public void onVideoUploaded(String url) {
        //上传成功
        processView.setTextColor(getResources().getColor(R.color.color_ffda44));
        processView.setText(R.string.video_upload_complete);
    }

    @Override
    public void onUploadFailed() {
        //上传失败
        selectCoverView.setEnabled(true);
        processView.setText(R.string.video_upload_failure);
        if (listener != null) {
            listener.onUploadFailure();
        }
    }

    @Override
    public void onCoverUploaded(String coverUrl) {
        //封面设置成功
        if (listener != null) {
            listener.onCoverConfirmed();
        }
    }

    /**
     * Callbacks from the card to its host. Each one is sent only if a listener has been set.
     */
    public interface VideoAddViewListener {
        void onVideoRemoved();
        void onCoverSelectClick();
        void onCompressFinished();
        void onUploadFailure();
        void onCoverConfirmed();
    }
}
