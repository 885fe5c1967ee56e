/*
 * Drives the bottom control strip of a video player: it inflates its layout, binds the child
 * views, forwards button clicks and seek-bar changes to one SeekListener, and switches which
 * children show between a full layout and a compact one. The host sets the listener first, then
 * pushes playback time through updateProgress and buffering through setBufferUpdating. fullMode
 * and fullScreenBtnShown are the state that refreshControls reads to pick visibilities.
 * refreshControls always hides the thin progress bar, and only setVideoProgressBarVisibility shows
 * it again; until then, updates aimed at that bar are ignored.
 */
package com.evteria.knights.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.player.listener.SeekListener;
import com.evteria.knights.util.TextFormatter;

public class VideoSeekBar extends RelativeLayout {
    @BindView(R.id.bottom_bg)
    protected ImageView mBottomBGIv;
    @BindView(R.id.sounds_btn)
    protected ImageView mSoundsBtn;
    @BindView(R.id.play_time_tv)
    protected TextView mPlayTimeTv;
    @BindView(R.id.seek_bar)
    protected SeekBar mSeekBar;
    @BindView(R.id.full_screen_btn)
    protected ImageView mFullScreenBtn;
    @BindView(R.id.remain_time_tv)
    protected TextView mRemainTimeTv;
    @BindView(R.id.progress_bar)
    protected ProgressBar mVideoProgressBar;

    @BindView(R.id.play_btn)
    protected ImageView mPlayBtn;

    /**
     * Starts true, so the first updateControlMode(show, true) call skips refreshControls, and the
     * children keep the visibilities from the layout until the mode actually changes.
     */
    protected boolean fullMode = true; // 全屏或者半屏模式
    /**
     * Read only in the full branch of refreshControls; in compact mode the full-screen button is
     * hidden whatever this flag holds.
     */
    protected boolean fullScreenBtnShown = true;
    /**
     * One object receives both the three button clicks and the SeekBar change callbacks, because
     * setVideoSeekBarListener registers it as the SeekBar's change listener too.
     */
    protected SeekListener listener;

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.video_seek_bar_layout, this);
        // Binding has to follow inflate, because the lookups search the children by id; until this
        // line every bound field is null.
        ButterKnife.bind(this);
        mSeekBar.setProgress(0);
        mVideoProgressBar.setProgress(0);
        mVideoProgressBar.setSecondaryProgress(0);
        // Zero values pass the range check in updateProgress, so both time labels are filled right
        // away; updateBars false leaves the bars at 0.
        updateProgress(0l, 0l, false);
    }

    @OnClick({R.id.play_btn, R.id.sounds_btn, R.id.full_screen_btn})
    public void onClick(View v) {
        // Clicks that arrive before setVideoSeekBarListener has run are dropped.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.play_btn:
                    listener.onPlayBtnClick();
                    break;
                case R.id.sounds_btn:
                    listener.onSoundsBtnClick();
                    break;
                case R.id.full_screen_btn:
                    listener.onFullScreenBtnClick();
                    break;
            }
        }
    }

    //  显示整个Controller部分，区别于隐藏掉的部分
    public void updateControlMode(boolean show, boolean full) {
        this.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Visibility is applied on every call, but children are re-laid out only when the mode
        // flips, so repeated calls with the same mode keep changes made by hideControls.
        if (fullMode != full) {
            fullMode = full;
            refreshControls();
        }
    }

    public void refreshControls() {
        // After any mode switch or setFullScrnBtnVisible call, the thin bar stays GONE, so
        // updateProgress and setBufferUpdating stop writing to it until it is made visible again.
        mVideoProgressBar.setVisibility(View.GONE);
        if (fullMode) {
            mBottomBGIv.setVisibility(View.VISIBLE);
            mSoundsBtn.setVisibility(View.VISIBLE);
            mPlayTimeTv.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's layout space, so the neighbouring
            // views keep their positions.
            mFullScreenBtn.setVisibility(fullScreenBtnShown ? View.VISIBLE : View.INVISIBLE);

            mRemainTimeTv.setVisibility(View.INVISIBLE);
            mPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mBottomBGIv.setVisibility(View.INVISIBLE);
            // The sound button is the one control that stays visible in both modes.
            mSoundsBtn.setVisibility(View.VISIBLE);
            mPlayTimeTv.setVisibility(View.INVISIBLE);
            mSeekBar.setVisibility(View.INVISIBLE);
            mFullScreenBtn.setVisibility(View.INVISIBLE);

            mRemainTimeTv.setVisibility(View.VISIBLE);
            mPlayBtn.setVisibility(View.INVISIBLE);
        }
    }

    //  全屏按钮是否可见
    public void setFullScrnBtnVisible(boolean visible) {
        // refreshControls runs unconditionally here, so this call also re-applies the whole
        // current mode and hides the progress bar.
        this.fullScreenBtnShown = visible;
        refreshControls();
    }

    /**
     * Uses GONE and leaves the sound button and the thin bar untouched; fullMode is not changed,
     * so the next refreshControls brings these views back.
     */
    public void hideControls() {
        mPlayBtn.setVisibility(View.GONE);
        mBottomBGIv.setVisibility(View.GONE);
        mSeekBar.setVisibility(View.GONE);
        mFullScreenBtn.setVisibility(View.GONE);
        mPlayTimeTv.setVisibility(View.GONE);
        mRemainTimeTv.setVisibility(View.GONE);
    }

    public boolean isFullMode() {
        return fullMode;
    }

    public void setPlayBtnState(boolean play) {
        // Only the selected flag changes; nothing is sent to the listener.
        mPlayBtn.setSelected(play);
    }

    public void setFullScreenBtnState(boolean full) {
        mFullScreenBtn.setSelected(full);
    }


    public void setSoundsBtnState(boolean open) {
        // The flag is inverted: open sound gives an unselected button, so selected marks sound
        // off.
        mSoundsBtn.setSelected(!open);
    }

    public void setVideoSeekBarListener(SeekListener listener) {
        this.listener = listener;
        // Passing null clears both the click forwarding and the SeekBar callbacks.
        mSeekBar.setOnSeekBarChangeListener(this.listener);
    }

    // updateBars is false while the user drags the seek bar, whose own position then leads
    public void updateProgress(long current, long duration, boolean updateBars) {
        // An out-of-range tick is dropped whole, labels included; for example current 5000 with
        // duration 0 leaves both texts as they were.
        if (current < 0 || current > duration) {
            return;
        }
        mPlayTimeTv.setText(TextFormatter.formatClock(current) + "/" +
                TextFormatter.formatClock(duration));
        // For duration 120000 and current 30000, this shows formatClock(90000).
        mRemainTimeTv.setText(TextFormatter.formatClock(duration - current));
        // The bars move only while updateBars is true. Duration 0 is skipped to avoid dividing
        // by zero. The percentage is computed in long, so 30000 of 120000 gives 25 without int
        // overflow.
        if (updateBars && duration > 0) {
            // Because current ≤ duration here, the quotient lies in 0..100, so the int cast cannot
            // truncate.
            mSeekBar.setProgress((int) (current * 100 / duration));
            if (mVideoProgressBar.getVisibility() == VISIBLE) {
                mVideoProgressBar.setProgress((int) (current * 100 / duration));
            }
        }
    }


    public void setVideoProgressBarVisibility(int visibility) {
        // The null check covers calls made after the binding's unbind has set this field to null.
        if (mVideoProgressBar != null) {
            mVideoProgressBar.setVisibility(visibility);
        }
    }

    //设置缓冲进度
    public void setBufferUpdating(int process) {
        // The value is stored as given, so callers pass it on the same 0..100 scale that
        // updateProgress uses for the primary progress.
        if (mVideoProgressBar != null && mVideoProgressBar.getVisibility() == VISIBLE) {
            mVideoProgressBar.setSecondaryProgress(process);
        }
    }
}
