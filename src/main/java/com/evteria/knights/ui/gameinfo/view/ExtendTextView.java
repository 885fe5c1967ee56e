/*
 * Shows text that collapses to collapsedLines lines and expands to its full line count. It does
 * this by animating the view's height through an AnimeWrapper and reporting the result to an
 * ExtendListener. A pre-draw listener waits for the first layout, stores the vertical padding in
 * paddingHeight, and calls updateExtendState. That method sets the height for the current
 * collapsed flag and tells the listener the hidden-character count and the last visible line, or
 * that the text already fits. startExtendAnimation animates between the two heights, with a
 * duration that grows with the extra lines, and flips collapsed when the animation ends. Detaching
 * ends any running animation and sets enabled to false; reattaching sets it back to true and
 * recomputes.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.webkit.AnimeWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠/展开的TextView，状态变化通过ExtendListener回调
 */
public class ExtendTextView extends TextView {

    protected ExtendListener extendListener;
    protected AnimatorSet    animatorSet;

    /**
     * The ObjectAnimator drives the "height" property of this wrapper, and the direct height
     * updates go through it too.
     */
    protected AnimeWrapper animeWrapper;   //用来封装height
    protected int   collapsedLines = 4;   // 折叠时最大行数
    /**
     * The constructor replaces this with attribute index 1, defaulting to 50.
     */
    protected int   durationPerLine = 20; //每行展开动画时间
    protected boolean collapsed = true;    //当前折叠状态
    /**
     * Heights are computed as paddingHeight plus lines times line height, so nothing is computed
     * while this is still -1.
     */
    protected int   paddingHeight = -1;   //上下padding 都需要排除-1代表当前不可用

    /**
     * This is false from detach until the next attach, or after setEnable(false). While false, no
     * height, state or click listener is applied.
     */
    protected volatile boolean enabled = true;  //controller 逻辑
    /**
     * This counts pending pre-draw listeners, so updateExtendState adds one only when none is
     * pending.
     */
    protected int preDrawCount = 0;

    public ExtendTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExtendTextView);
        // Attribute index 1 sets the per-line duration and index 0 the collapsed line count.
        durationPerLine = array.getInt(1, 50);
        collapsedLines = array.getInt(0, collapsedLines);
        array.recycle();
        animeWrapper = new AnimeWrapper(this);

        preDrawCount++;
        // Registering here lets the first pre-draw after layout measure the padding and apply the
        // initial state.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * 是否开启功能效果
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setExtendListener(ExtendListener listener) {
        extendListener = listener;
    }

    /**
     * 设置text，注意text改变也会调用本函数
     *
     * @param text
     */
    public void setText2(CharSequence text) {
        // Null text, or text equal to the current text, skips setText. Either way the state is
        // then updated and link clicks are enabled.
        if ((text != null && (TextUtils.isEmpty(getText()) || !text.toString().equals(getText().toString())))) {
            //不相等才去设置，或者当前是空
            setText(text);   //重新测量生效
            // The text has changed, so a new measure is requested.
            requestLayout();
        }
        // Before the pre-draw listener has run, the state update is left to that listener.
        if (paddingHeight >= 0) {
            updateExtendState();
        }
        //加上点击事件
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 绑定参数
     *
     * @param text
     * @param collapsed
     * @param listener
     */
    public void bindText(CharSequence text, boolean collapsed, ExtendListener listener) {
        // collapsed and the listener are set before setText2, so the state computed there already
        // reflects them.
        this.collapsed = collapsed;
        extendListener = listener;
        setText2(text);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }


    protected void updateExtendState() {
        // A GONE view keeps whatever click listener and animation it had.
        if (getVisibility() == GONE) {
            return;
        }
        // The click listener is cleared and any animation cancelled first, so a stale animation
        // cannot overwrite the height. When disabled, the view is left with no click listener.
        setOnClickListener(null);
        cancelAnimation();
        if (!enabled) {
            return;
        }
        // Without a layout, the line count is unknown. A pre-draw listener is made sure to be
        // pending, and it calls back here once layout exists.
        if (getLayout() == null) {
            if (preDrawCount == 0) {
                preDrawCount++;
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            requestLayout();
            return;
        }
        // 当前行数
        int lineCount = getLineCount();
        LogSettings.warnTagged("ExtendTextView", "setExtendParam lineCount:" + lineCount + " mIsCollapsed:" + collapsed);
        if (lineCount > collapsedLines) {
            //超行数，需要隐藏且回调
            if (collapsed) {
                if (null != extendListener) {
                    extendListener.onStateChanged(collapsed,
                            LayoutTextHelper.getTrailingLength(getText().toString(), getLayout(), collapsedLines),
                            LayoutTextHelper.getVisibleText(getText().toString(), getLayout(), collapsedLines),
                            getLineHeight());
                }
                animeWrapper.setHeight(paddingHeight + collapsedLines * getLineHeight());
            } else {
                if (null != extendListener) {
                    extendListener.onStateChanged(
                            collapsed,
                            0,
                            LayoutTextHelper.getVisibleText(getText().toString(), getLayout(), lineCount),
                            getLineHeight()
                    );
                }
                animeWrapper.setHeight(paddingHeight + lineCount * getLineHeight());
            }
        } else {
            //行数不足，无需展开
            if (null != extendListener) {
                extendListener.onNotExtendable();
            }
            // Text that fits within collapsedLines gets a height for its actual line count.
            animeWrapper.setHeight(paddingHeight + lineCount * getLineHeight());
        }
        // Taps are only forwarded to the listener; collapsed changes only through
        // startExtendAnimation, bindText or setCollapsed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != extendListener) {
                    extendListener.onClick(v);
                }
            }
        });
    }


    /**
     * 需要改变extend状态，去做动画
     */
    public void startExtendAnimation() {
        // Only one animation runs at a time, and calls made while one is running are ignored.
        if (animatorSet != null) {
            return;
        }

        if (!enabled) {
            return;
        }
        final int lineCount = getLineCount();
        // Text within collapsedLines has nothing to animate.
        if (lineCount > collapsedLines) {
            // Collapsed goes from the short height to the full one, and expanded goes the other
            // way. With the earlier numbers, that is 180 to 420 or 420 to 180.
            int from = paddingHeight + (collapsed ? collapsedLines : lineCount) * getLineHeight();
            int to = paddingHeight + (collapsed ? lineCount : collapsedLines) * getLineHeight();
            LogSettings.logObjectTagged("ExtendTextView", "startExtendAnimeOnUI fromHeight:" + from + " toHeight:" + to + " extend:" + !collapsed);
            List<Animator> animatorList = new ArrayList<Animator>();
            AnimatorSet heightAnimator = new AnimatorSet();
            heightAnimator.play(ObjectAnimator.ofInt(animeWrapper, "height", from, to));
            // Worked example: 10 lines with 4 collapsed at 50 ms per line gives (10 - 4) × 50 =
            // 300 ms.
            heightAnimator.setDuration((lineCount - collapsedLines) * durationPerLine);
            animatorList.add(heightAnimator);
            cancelAnimation();
            animatorSet = new AnimatorSet();
            // 播放动画
            animatorSet.playSequentially(animatorList);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This clears animatorSet, so a new animation can start.
                    cancelAnimation();
                    if (!enabled) {
                        return;
                    }

                    //动画走完,状态收回来
                    animeWrapper.setHeight(paddingHeight + (!collapsed ? collapsedLines : lineCount) * getLineHeight());
                    //切换状态
                    collapsed = !collapsed;
                    if (null != extendListener) {
                        int trailLength = 0;
                        //折叠后计算被隐藏文字的长度
                        if (collapsed) {
                            // Only a collapsed result reports hidden characters; an expanded
                            // result reports 0.
                            trailLength = LayoutTextHelper.getTrailingLength(getText().toString(), getLayout(), collapsed ? collapsedLines : lineCount);
                        }
                        extendListener.onStateChanged(collapsed,
                                trailLength,
                                LayoutTextHelper.getVisibleText(getText().toString(), getLayout(), collapsed ? collapsedLines : lineCount),
                                getLineHeight()
                        );
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // This is reported only while enabled.
                    if (enabled && extendListener != null) {
                        extendListener.onAnimationStart2();
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Listeners are removed before end(), so ending here never runs the onAnimationEnd logic and
     * collapsed is not flipped.
     */
    protected void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            if (animatorSet.isStarted()) {
                animatorSet.end();
                if (!enabled) {
                }
            }
            animatorSet = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching re-enables the behaviour and recomputes the height and state.
        enabled = true;
        updateExtendState();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A started set is ended with its listeners still attached, so its end callback flips the
        // state and reports it before enabled becomes false. A set that has not started is just
        // cancelled.
        if (null != animatorSet) {
            if (animatorSet.isStarted()) {
                animatorSet.end();
            } else {
                cancelAnimation();
            }
        }
        enabled = false;
        super.onDetachedFromWindow();
    }

    /**
     * This is the callback set for state reports, the animation start, the text-fits case and
     * forwarded clicks.
     */
    public interface ExtendListener {
        /**
         * 动画开始的时候回调
         */
        void onAnimationStart2();

        /**
         * 折叠状态变化回调
         *
         * @param collapsed 当前折叠状态
         * @param visibleDiff collapsed==true时，不可见的文字长度，collapsed==false时，是0
         * @param lastline 最后一行文字
         * @param lineHeight 行高
         */
        void onStateChanged(boolean collapsed, int visibleDiff, String lastline, int lineHeight);

        /**
         * 行数不足、无需展开时回调
         */
        void onNotExtendable();


        void onClick(View v);


    }

    /**
     * This waits for the first pre-draw that has a layout. It then unregisters itself and
     * decrements the pending count, so it runs at most once per registration.
     */
    ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (getLayout() != null) {
                //在onDraw之前跑完测量
                LogSettings.logObjectTagged("ExtendTextView", "mPreDrawListenerCnt " + preDrawCount);
                if (getMeasuredHeight() >= 0) {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    --preDrawCount;
                    //预留空间
                    paddingHeight = getMeasuredHeight() - getLineHeight() * getLineCount();
                    //日志记录
                    LogSettings.logObjectTagged("ExtendTextView", ("create  w:" + getWidth() + " h:"
                            + getHeight() + "/" + getMeasuredHeight() + " pdT:" + getPaddingTop() + " pdB:" + getPaddingBottom() + " lineC:" + getLineCount() + " lineh:" + getLineHeight() + " size:" + getTextSize() + " other:" + paddingHeight));
                    if (paddingHeight < 0) {
                        paddingHeight = 0;
                    }
                    // The stored value ends up as the top plus bottom padding, and each target
                    // height adds its line heights to it.
                    paddingHeight = getPaddingTop() + getPaddingBottom();
                    //重新更新状态
                    updateExtendState();
                }
            }
            // Returning true lets the frame draw.
            return true;
        }
    };


    /**
     * 获取显示的文字
     */
    private static class LayoutTextHelper {
        public static int getTrailingLength(String originalText, Layout layout, int lineCount) {
            int trailingLength = 0;
            if (!TextUtils.isEmpty(originalText) && layout != null) {
                int displayEndIndex = layout.getLineEnd(lineCount - 1);
                if (displayEndIndex > 0) {
                    trailingLength = originalText.length() - displayEndIndex;
                }
            }
            return trailingLength;
        }

        public static String getVisibleText(String originalText, Layout layout, int lineCount) {
            String text = "";
            if (!TextUtils.isEmpty(originalText) && layout != null && lineCount > 0) {
                int displayEndIndex = layout.getLineEnd(lineCount - 1);
                if (displayEndIndex > 0) {
                    if (lineCount >= 2) {
                        text = originalText.substring(layout.getLineEnd(lineCount - 2), displayEndIndex);
                    } else {
                        text = originalText.substring(0, displayEndIndex);
                    }
                }
            }
            return text;
        }
    }
}
