/*
 * Computes the width and height a video view should measure to, from the video's pixel size, its
 * sample aspect ratio, its rotation and a numeric aspect mode. Callers set those inputs first,
 * then call measure with the parent's measure specs, then read the two stored results through the
 * getters; nothing changes until measure runs again. Depending on the spec modes, measure fits the
 * video ratio into two AT_MOST bounds, into one or two EXACTLY bounds, or starts from the raw
 * video size and shrinks it to any AT_MOST bound.
 */
package com.evteria.knights.ui.videoedit.player.view;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 비디오 크기, 샘플 화면비, 회전, 화면비 모드로 뷰의 measure 크기를 계산
 */
public final class VideoSizeMeasurer {
    /**
     * Source frame size in pixels; until both are positive, measure keeps the getDefaultSize
     * results and skips all ratio fitting.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Sample aspect ratio numerator and denominator; used only when both are positive, to stretch
     * the pixel ratio in the default aspect mode.
     */
    private int sarNum;
    private int sarDen;
    /**
     * Rotation in degrees; only 90 and 270 have an effect, swapping the specs and inverting the
     * fixed 16:9 and 4:3 ratios.
     */
    private int videoRotation;

    /**
     * Mode 3 passes the specs through, 4 and 5 force 16:9 and 4:3, 1 fills the bounds, 0 fits
     * inside them, and any other value fits but never exceeds the video's own size; only the
     * both-AT_MOST branch reads modes other than 3.
     */
    private int aspectMode = 0;

    private int measuredWidth;
    private int measuredHeight;

    private WeakReference<View> viewRef;

    public VideoSizeMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter-turned video the parent's width bound limits the video's height, so the
        // specs are swapped before any size is derived.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        // 모드 3: measure spec 값을 그대로 사용
        if (aspectMode == 3) {
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                // Compared with the display ratio below to decide which bound binds: a larger
                // display ratio means the video is relatively wider than the space.
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;

                float displayAspectRatio;
                switch (aspectMode) {
                    case 4:
                        displayAspectRatio = 16.0f / 9.0f;
                        if (videoRotation == 90 || videoRotation == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    case 5:
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotation == 90 || videoRotation == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    default:
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        // Example: 720x480 pixels with SAR 32:27 gives 1.5 * 32 / 27, about 1.78,
                        // instead of 1.5.
                        if (sarNum > 0 && sarDen > 0) {
                            displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                        }
                        break;
                }
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                switch (aspectMode) {
                    // Fit inside: the binding bound is filled and the other side follows the
                    // ratio. Example: spec 1080x1920 with a 16:9 video, 1.78 > 0.5625, so width is
                    // 1080 and height 1080 / 1.78 = 607.
                    case 0:
                    case 4:
                    case 5:
                        if (shouldBeWider) {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    // Fill: the opposite bound is taken, so the other side overflows the spec; in
                    // the same example height is 1920 and width about 3413.
                    case 1:
                        if (shouldBeWider) {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    // Fits as in mode 0 but capped at the video's own width or height, so a small
                    // video is not scaled up.
                    default:
                        if (shouldBeWider) {
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // Cross-multiplying compares the two ratios without float division, and the side
                // that is too long for the video ratio is shrunk. Example: a 1920x1080 video in an
                // exact 1000x1000 spec keeps width 1000 and sets height 1080 * 1000 / 1920 = 562.
                if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                    width = videoWidth * heightSpecSize / videoHeight;
                } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // Width is fixed, so height follows the video ratio and is then clamped to an
                // AT_MOST height bound, which can break the ratio.
                height = videoHeight * widthSpecSize / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = videoWidth * heightSpecSize / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Reached when neither spec is EXACTLY and they are not both AT_MOST: start from
                // the native size and scale down to each AT_MOST bound in turn, height first,
                // keeping the ratio.
                width = videoWidth;
                height = videoHeight;

                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = videoWidth * height / videoHeight;
                }

                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = videoHeight * width / videoWidth;
                }
            }
        }

        // Only stored; the caller reads them through the getters.
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setAspectMode(int mode) {
        aspectMode = mode;
    }
}
