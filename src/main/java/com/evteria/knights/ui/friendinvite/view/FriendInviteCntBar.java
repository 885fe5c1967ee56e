/*
 * Draws a horizontal invite-progress bar with one labelled node per treasure box, spaced
 * itemSpacing apart and shifted sideways by a page position plus a scroll offset. setBoxes turns
 * each box limit into a node and stores the current count, and setPosition moves the nodes; both
 * end in a redraw. onDraw paints the grey bar, interior ticks and labels on an offscreen layer,
 * then fills the reached part gold with SRC_IN so the gold takes the bar's rounded shape.
 */
package com.evteria.knights.ui.friendinvite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友页 邀请的数量条
 */
public class FriendInviteCntBar extends View {
    private static final int textSize = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_30);
    private static final int strokeWidth = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_2);
    private final int colorGold = 0xffffda44;
    private final int colorBar = 0xff232735; // 进度条背景色
    private final int colorTick = 0xff1b1d25; // tick 颜色
    private final int colorTextNormal = 0x99ffda44; // 已达到的字色
    private final int colorTextActive = 0x99ffffff; // 未达到的字色

    private final int cornerRadius = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_100);

    private final int startOffset = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_15);

    private final float itemSpacing = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_260); // 两个节点的间距

    private final int barHeight = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_20); // 进度条的高度
    private final float tickHalfWidth = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_3);
    private final float textOffsetY = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_30);

    /**
     * Invite count compared with each node's value; a node whose value is at or below it counts as
     * reached.
     */
    private int currentValue;

    private List<TreasureBoxItem> items;

    protected Paint paint;
    RectF rect;
    Handler handler;
    private Xfermode xfermode;

    private int position = 0;
    /**
     * Holds the negation of the offset passed to setPosition; getOffsetX adds it to every node's
     * x.
     */
    protected float scrollOffset = 0;

    public FriendInviteCntBar(Context context) {
        this(context, null);
    }

    public FriendInviteCntBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendInviteCntBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        items = new ArrayList<>();
        paint = new Paint();
        rect = new RectF();
        handler = new Handler(Looper.getMainLooper()) {};
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * A null list is ignored and keeps the old nodes and count; an empty list clears the nodes,
     * and onDraw then draws nothing.
     */
    public void setBoxes(List<TreasureBoxInfo> boxes, int curCnt) {
        if (boxes != null) {
            currentValue = curCnt;
            List<TreasureBoxItem> list = new ArrayList<>();
            TreasureBoxItem item;
            for (TreasureBoxInfo b : boxes) {
                item = new TreasureBoxItem(b.getLimitCnt());
                list.add(item);
            }
            items = list;
            // Passing the negated stored offset back through setPosition, which negates it again,
            // keeps the scroll unchanged and only triggers the redraw.
            setPosition(position, -scrollOffset);
        }
    }

    public void setPosition(int position, float scrollOffset) {
        LogSettings.logObject("FriendInviteCntBar:" + position + " " + scrollOffset);
        this.position = position;
        this.scrollOffset = -scrollOffset;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0 || items.isEmpty()) {
            return;
        }

        float offsetX = getOffsetX();
        float trueX = offsetX; // 黄色可视部分的结束位置

        // x of the last node; with one node it equals offsetX, so the bar has zero width.
        float maxX = offsetX + itemSpacing * (items.size() - 1);

        // Bar ends are clamped so that ends far off-screen are drawn just outside the view,
        // leaving the rounded corners hidden.
        float startX = clampX(canvas, offsetX);
        float stopX = clampX(canvas, maxX);

        // The offscreen layer holds only this view's pixels, so the later SRC_IN gold composites
        // against the bar and ticks, not against whatever lies behind the view.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        rect.set(startX, 0, stopX, barHeight);
        paint.setColor(colorBar); // 灰色背景
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        float x;
        for (int i = 0; i < items.size(); i++) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            x = getOffsetX() + itemSpacing * i;
            // Subtracting the average of the four font metrics centres the label roughly on
            // barHeight + textOffsetY, below the bar.
            float baseline = barHeight + textOffsetY -
                    (fontMetrics.top + fontMetrics.ascent + fontMetrics.descent + fontMetrics.bottom) / 4;

            // Nodes more than cornerRadius outside the view get no tick or label.
            boolean needDrawText = x >= -cornerRadius && x <= canvas.getWidth() + cornerRadius;

            if (needDrawText) {
                // 非第一条tick，非最后一条tick
                if (i > 0 && i < items.size() - 1) {
                    paint.setColor(colorTick); // tick条
                    canvas.drawRect(x - tickHalfWidth, 0, x + tickHalfWidth, barHeight, paint);
                }
                paint.setTextSize(textSize);
                paint.setColor(items.get(i).value > currentValue ? colorTextActive : colorTextNormal); // 未达到的白字，已达到的黄字
                canvas.drawText(items.get(i).hint, x, baseline, paint);
            }
            if (i - 1 >= 0) {
                // Finds the segment where the previous node is reached and this one is not, and
                // interpolates inside it; the condition keeps the divisor positive. Example:
                // values 1, 3, 5 with count 4 gives i = 2, so trueX = node 1's x + (4 - 3) *
                // itemSpacing / 2, halfway to the last node. If the count is below the first
                // value, trueX stays at the first node and no gold is drawn.
                if (items.get(i).value > currentValue && items.get(i - 1).value <= currentValue) { // 即将完成这条tick
                    trueX = (x - itemSpacing) + (currentValue - items.get(i - 1).value) *
                            itemSpacing / (items.get(i).value - items.get(i - 1).value);
                } else if (i == items.size() - 1 && items.get(i).value <= currentValue) { // 全部完成
                    trueX = x;
                }
            }
        }

        // Clamped like the bar ends so the gold rectangle never starts or stops further out than
        // the bar.
        float maskStopX = clampX(canvas, trueX);
        // SRC_IN keeps the gold only where the layer already has bar or tick pixels inside the
        // rectangle, so the fill follows the rounded bar outline.
        paint.setXfermode(xfermode);
        paint.setColor(colorGold);
        canvas.drawRect(startX, 0, maskStopX, barHeight, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }

    private float getOffsetX() {
        // Page 0 or below puts the first node at itemSpacing / 2 + startOffset; page p puts it p -
        // 1 spacings to the left of itemSpacing / 2. Example: page 3 gives itemSpacing / 2 - 2 *
        // itemSpacing before scrolling.
        return position <= 0 ?
                (itemSpacing / 2 + startOffset + scrollOffset) : // 第一页
                (itemSpacing / 2 - (position - 1) * itemSpacing + scrollOffset);
    }

    private float clampX(Canvas canvas, float floatX) {
        // Limits x to [-cornerRadius, width + cornerRadius].
        floatX = floatX < -cornerRadius ? -cornerRadius : floatX;
        floatX = floatX > canvas.getWidth() + cornerRadius ? canvas.getWidth() + cornerRadius : floatX;

        return floatX;
    }

    /**
     * One node: its box limit and the label formatted from it.
     */
    private class TreasureBoxItem {
        public int value;
        public String hint;

        TreasureBoxItem(int v) {
            value = v;
            hint = TextFormatter.formatResString(R.string.friend_invite_bar_cnt_hint, new Object[]{v});
        }
    }
}
