/*
 * Hosts the video surface and holds the player presenter that drives it, registering that
 * presenter as its surface texture listener. transformVideo sets a matrix that centers the video
 * and scales it to fit or fill the view according to transMode.
 */
package com.evteria.knights.player.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.presenter.PlayerContract;
import com.evteria.knights.player.presenter.VideoPresenter;
import com.evteria.knights.player.presenter.VideoPlayerPresenter;

public class VideoPlayerTextureView extends TextureView {
    // 0 fills the view, 1 fits the video inside it
    protected int transMode = 1;
    protected Matrix matrix = new Matrix();
    /**
     * Created at field initialization, before the constructor registers it as the surface
     * listener.
     */
    protected PlayerContract presenter = new VideoPlayerPresenter(this);


    public VideoPlayerTextureView(Context context) {
        this(context, null);
    }

    public VideoPlayerTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(presenter);
    }

    /**
     * Releases the current presenter and installs a VideoPresenter for type 1 or a
     * VideoPlayerPresenter otherwise; references obtained earlier from getVideoPresenter still
     * point to the released one.
     */
    public PlayerContract switchPresenter(int presenterType) {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (presenterType == 1) {
            presenter = new VideoPresenter(getContext(), this);
        } else {
            presenter = new VideoPlayerPresenter(this);
        }
        setSurfaceTextureListener(presenter);
        return presenter;
    }

    public PlayerContract getVideoPresenter() {
        return presenter;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }

    public void transformVideo(float videoW, float videoH) {
        float layoutW = getWidth();
        float layoutH = getHeight();
        // Any zero dimension skips the transform entirely.
        if (layoutW != 0 && layoutH != 0 && videoW != 0 && videoH != 0) {
            LogSettings.warnTagged("VideoPlayerPresenter:VideoPlayerTextureView", "transformVideo videoW=" + videoW + " videoH="
            + videoH + " transformVideo layoutW=" + layoutW + " layoutH=" + layoutH + " videoTransMode=" + transMode);
            matrix.reset();
            float scale = 1f;
            if (transMode == 0) {
                scale = Math.max(layoutW / videoW, layoutH / videoH);
            } else if (transMode == 1) {
                scale = Math.min(layoutW / videoW, layoutH / videoH);
            }
            // Applied to points in reverse order: the pre-scale undoes the default stretch to the
            // view, the translate centers the video, and the post-scale zooms about the view
            // center. For example, a 1920x1080 video in a 1080x1920 view with mode 1 scales by
            // 0.5625 to 1080x607.5. Values other than 0 and 1 keep scale 1, showing the video at
            // its native size.
            matrix.preTranslate((layoutW - videoW) / 2, (layoutH - videoH) / 2);
            matrix.preScale(videoW / layoutW, videoH / layoutH);
            matrix.postScale(scale, scale, layoutW / 2, layoutH / 2);
            setTransform(matrix);
            postInvalidate();
        }
    }
}
