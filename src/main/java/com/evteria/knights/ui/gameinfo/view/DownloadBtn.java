/*
 * Draws a rounded button whose text and icon depend on an integer flag. Each frame draws the
 * background, then a fill inside an offscreen layer, then the text, an icon or a struck-through
 * original price on top. The fill is a progress bar sized by progressRatio, or, once
 * setFinishListener runs, a centered circle. A main-thread Handler shrinks that circle one step
 * per message until it passes a minimum, then calls the listener with the center and the minimum
 * radius. The Handler exists only while the view is attached, so the circle animation only
 * advances then.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;

public class DownloadBtn extends View {
    /**
     * These labels are resolved once, when the class is initialized. downloadText is also the
     * initial buttonText.
     */
    private static final String downloadText = TextFormatter.getAppString(R.string.download);
    private static final String updateText = TextFormatter.getAppString(R.string.update);
    private static final String runText = TextFormatter.getAppString(R.string.run);
    //图标相对文字上移的高度
    private static final int iconOffset = ScreenUtils.dpToPx(6);
    //价格文字相对文字中心下移的偏移
    private static final int priceTextOffset = ScreenUtils.dpToPx(8);
    /**
     * The flag 4 title is raised by this amount so the original price fits below it.
     */
    private static final int titleOffset = ScreenUtils.dpToPx(2);
    //绘制中划线的起点相对文字中心点的偏移
    private static final int lineStartOffset = ScreenUtils.dpToPx(15);
    //绘制中划线相对文字中心的高度
    private static final int lineOffsetY = ScreenUtils.dpToPx(5);
    //绘制中划线的终点相对文字中心点的偏移
    private static final int lineEndOffset = ScreenUtils.dpToPx(16);
    //文字大小
    private static final int priceTextSize = ScreenUtils.dpToPx(8);
    /**
     * The small size is used for the flag 1–3 layouts, where the text sits under an icon. The
     * large size is used for flag 4 and any other flag.
     */
    private static final int smallTextSize = ScreenUtils.dpToPx(9);
    private static final int largeTextSize = ScreenUtils.dpToPx(12);

    private float textCenterX;
    private float textCenterY;
    /**
     * This is the fraction of the width covered by the progress fill. It is not clamped here, and
     * the default of 1 fills the whole button.
     */
    protected float progressRatio = 1f;
    private String buttonText = downloadText;
    /**
     * The flag selects the layout. Flag 1 shows downloadSize with startIcon, 2 shows buttonText
     * with updateIcon, 3 shows buttonText with runIcon, and 4 shows a large title with an optional
     * original price. Any other value shows only a centered large title.
     */
    private int flag = 1;

    /**
     * This is drawn only when flag is 1, and it stays empty until setDownloadSize is called.
     */
    private String downloadSize = "";

    /**
     * One Paint is shared by every drawing step. Each step sets the color, size and xfermode it
     * needs, so the order of steps in onDraw matters.
     */
    protected Paint paint = new Paint();

    //原价
    private int originPrice = 0;

    private Handler handler;
    private OnFinishListener finishListener;
    private Drawable updateIcon;
    private Drawable startIcon;
    private Drawable runIcon;

    /**
     * Greater than zero means the shrinking-circle fill is active; zero means the progress bar is
     * drawn instead.
     */
    private float circleRadius = 0f;
    private final float circleStep = ScreenUtils.dpToPx(2);
    /**
     * Worked example at density 2 with a 200 px width: the radius starts at 100 and loses 4 per
     * tick. After 21 ticks it reaches 16, which is below the 18.66 minimum, and the animation
     * finishes.
     */
    private final float circleMinRadius = ScreenUtils.dpToPx(9.33f);

    public DownloadBtn(Context context) {
        this(context, null);
    }

    public DownloadBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(ScreenUtils.dpToPx(0.67f));
        paint.setAntiAlias(true);
        // Drawables are read by styleable index, from 0 to 2. Any of them may be null, and onDraw
        // skips null icons.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadBtn);
        startIcon = a.getDrawable(0);
        updateIcon = a.getDrawable(1);
        runIcon = a.getDrawable(2);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            // Using the main looper keeps handleMessage on the same thread as onDraw, so both can
            // share circleRadius without locking.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            circleRadius = circleRadius - circleStep;
                            // Once below the minimum, the circle is switched off. The listener
                            // gets the integer center and circleMinRadius, not the last radius.
                            // Pending ticks are removed so that none fire afterwards.
                            if (circleRadius < circleMinRadius) {
                                circleRadius = 0f;
                                if (finishListener != null) {
                                    finishListener.onFinish(getWidth() / 2, getHeight() / 2, circleMinRadius);
                                }
                                handler.removeCallbacksAndMessages(null);
                            }
                            // With the radius back at 0, the next onDraw draws the progress bar
                            // and schedules nothing. Otherwise onDraw posts the next tick.
                            postInvalidate();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping pending ticks and the handler stops the circle from shrinking while detached.
        // If the view is later reattached, a new handler is made, and the next draw with a
        // positive radius starts ticking again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void drawBackground(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.set(0f, 0f, canvas.getWidth(), canvas.getHeight());
        paint.setColor(0xFFEFEFEF);
        canvas.drawRoundRect(rectF, ScreenUtils.dpToPx(33.33f), ScreenUtils.dpToPx(33.33f), paint);
    }

    private void drawProgress(Canvas canvas, float progressRatio) {
        RectF rectF = new RectF();
        // Worked example: a width of 300 px with a ratio of 0.4 fills 120 px from the left edge.
        // SRC_ATOP keeps the fill inside the rounded background.
        rectF.set(0f, 0f, canvas.getWidth() * progressRatio, canvas.getHeight());
        paint.setColor(0xFFFFDD53);
        canvas.drawRect(rectF, paint);
    }

    private void drawCircle(Canvas canvas, float radius) {
        paint.setColor(0xFFFFDD53);
        // The center uses integer division, so odd sizes round down.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, paint);
    }

    private void drawIcon(Canvas canvas, Drawable icon) {
        if (icon != null) {
            // The icon is centered at its intrinsic size, then moved up by iconOffset while the
            // text goes iconOffset below. Example: on a 120 px wide canvas, a 48 px icon spans 36
            // to 84.
            icon.setBounds((canvas.getWidth() - icon.getIntrinsicWidth()) / 2,
                    (canvas.getHeight() - icon.getIntrinsicHeight()) / 2 - iconOffset,
                    (canvas.getWidth() + icon.getIntrinsicWidth()) / 2,
                    (canvas.getHeight() + icon.getIntrinsicHeight()) / 2 - iconOffset);
            icon.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The offscreen layer makes SRC_ATOP composite against the background drawn in this layer
        // only, not against whatever lies behind the view.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawBackground(canvas);
        // When disabled, only the background is drawn, and no circle tick is scheduled.
        if (isEnabled()) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            if (circleRadius > 0) {
                drawCircle(canvas, circleRadius);
            } else {
                drawProgress(canvas, progressRatio);
            }

            // Each frame with an active circle posts one tick 10 ms later. The hasMessages check
            // stops extra frames from queueing duplicate ticks.
            if (circleRadius > 0f && handler != null) {
                if (!handler.hasMessages(0)) {
                    handler.sendEmptyMessageDelayed(0, 10);
                }
            } else {
                // Without a handler, for example while detached, an active circle is dropped
                // rather than left frozen.
                circleRadius = 0f;
            }
            // The xfermode is cleared so that the text and icons draw normally over the layer.
            paint.setXfermode(null);
        }
        canvas.restoreToCount(layerId);
        paint.setColor(Color.BLACK);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        textCenterX = canvas.getWidth() / 2.0f;
        // The text baseline is shifted from the vertical center by the average of the four font
        // metrics, using integer division. Example: top -40, ascent -35, descent 9 and bottom 11
        // sum to -55, and -55/4 gives -13, so the baseline sits 13 px below center.
        textCenterY = canvas.getHeight() / 2.0f - (fontMetrics.top + fontMetrics.ascent + fontMetrics.descent + fontMetrics.bottom) / 4;
        if (flag == 1) {
            paint.setTextSize(smallTextSize);
            canvas.drawText(downloadSize, textCenterX, textCenterY + iconOffset, paint);
            if (startIcon != null) {
                drawIcon(canvas, startIcon);
            }
        } else if (flag == 2) {
            paint.setTextSize(smallTextSize);
            canvas.drawText(buttonText, textCenterX, textCenterY + iconOffset, paint);
            if (updateIcon != null) {
                drawIcon(canvas, updateIcon);
            }
        } else if (flag == 3) {
            paint.setTextSize(smallTextSize);
            canvas.drawText(buttonText, textCenterX, textCenterY + iconOffset, paint);
            if (runIcon != null) {
                drawIcon(canvas, runIcon);
            }
        } else if (flag == 4) {
            paint.setTextSize(largeTextSize);
            canvas.drawText(buttonText, textCenterX, textCenterY - titleOffset, paint);
            // The price is stored in cents and converted to a float amount. Example: 1299 is
            // passed to the game_price format as 12.99. A value of zero or less hides both the
            // price and its strike line.
            if (originPrice > 0) {
                //原价和中划线
                paint.setTextSize(priceTextSize);
                // This color stays on the paint for the strike line too.
                paint.setColor(Color.parseColor("#99000000"));
                canvas.drawText(TextFormatter.formatResString(R.string.game_price, originPrice / 100f), textCenterX, textCenterY + priceTextOffset, paint);
                //中划线
                canvas.drawLine(textCenterX - lineStartOffset, textCenterY + lineOffsetY, textCenterX + lineEndOffset, textCenterY + lineOffsetY, paint);
            }
        } else {
            paint.setTextSize(largeTextSize);
            canvas.drawText(buttonText, textCenterX, textCenterY, paint);
        }

    }

    public void setFinishListener(OnFinishListener finishListener) {
        // Starting the circle with half the width makes it span the button's width, and it then
        // shrinks from there. Calling this again restarts the circle from full size.
        circleRadius = getWidth() / 2;
        this.finishListener = finishListener;
        postInvalidate();
    }

    /**
     * 设置下载按钮状态和标题
     *
     * @param flag--button的标示
     * @param buttonText--button的标题
     * @param progressRatio--进度
     */
    public void setState(int flag, String buttonText, float progressRatio) {
        // This does not touch circleRadius, so a circle that is already running keeps animating.
        this.flag = flag;
        this.buttonText = buttonText;
        this.progressRatio = progressRatio;
        postInvalidate();
    }

    public void setDownloadSize(String downloadSize) {
        // No redraw is requested here; the new text shows on the next draw.
        this.downloadSize = downloadSize;
    }

    public String getText() {
        return buttonText;
    }

    /**
     * 设置原价
     *
     * @param originPrice 原价，单位为分
     */
    public void setOriginPrice(int originPrice) {
        // No redraw is requested here either, and the value only matters when flag is 4.
        this.originPrice = originPrice;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isDownloadable() {
        // Flag 3 and any flag outside 1–4 count as not downloadable.
        return flag == 1 || flag == 2 || flag == 4;
    }

    /**
     * onFinish receives the button center and the minimum circle radius, in view coordinates.
     */
    public interface OnFinishListener {
        void onFinish(int startX, int startY, float startRadius);
    }

}
