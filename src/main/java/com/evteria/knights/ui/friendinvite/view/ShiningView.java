/*
 * Animates small stars that rise from the bottom of the view, fading in then out. A main-looper
 * handler runs two self-rescheduling loops: one adds or recycles a star every 400 ms, the other
 * moves every star one step every 20 ms and redraws. Both run only while the view is attached and
 * visible; detaching or hiding removes all pending messages, and attaching or showing restarts
 * them. The star bitmaps are loaded on attach and released on detach.
 */
package com.evteria.knights.ui.friendinvite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;

import java.util.ArrayList;
import java.util.List;

public class ShiningView extends View {

    protected boolean attached;
    protected Paint paint;

    private List<Star> stars;
    /**
     * Cap on the list size; past it, dead stars are reused instead of new ones added.
     */
    private final int maxStars = 12;
    private final int addIntervalMs = 400;
    private final int moveIntervalMs = 20;

    protected Bitmap starBitmap;
    protected Bitmap smallStarBitmap;

    private final int msgAddStar = 1001;
    private final int msgMoveStar = 1002;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgAddStar:
                    LogSettings.logObjectTagged("ShiningView", "MSG_ADD_STAR " + stars.size());
                    // At the cap, only the first star with life at or below zero is reset; if none
                    // is dead, this tick adds nothing.
                    if (stars.size() >= maxStars) {
                        // 复用第一颗已经消失的星星
                        for (Star star : stars) {
                            if (star.life <= 0) {
                                star.reset();
                                break;
                            }
                        }
                    } else {
                        stars.add(new Star().reset());
                    }
                    // The hasMessages check keeps a single add chain when the loop is also started
                    // from setVisibility or onAttachedToWindow.
                    if (isShining() && !handler.hasMessages(msgAddStar)) {
                        handler.sendEmptyMessageDelayed(msgAddStar, addIntervalMs);
                    }
                    break;
                case msgMoveStar:
                    LogSettings.logObjectTagged("ShiningView", "MSG_MOVE_STAR " + stars.size());
                    for (Star star : stars) {
                        star.move();
                    }
                    // When not shining the move loop ends here; setVisibility or
                    // onAttachedToWindow starts it again.
                    if (isShining()) {
                        invalidate();
                        if (!handler.hasMessages(msgMoveStar)) {
                            handler.sendEmptyMessageDelayed(msgMoveStar, moveIntervalMs);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public ShiningView(Context context) {
        this(context, null);
    }

    public ShiningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShiningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stars = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    /**
     * Both loops and drawing depend on this: the view must be attached and its own visibility
     * VISIBLE.
     */
    protected boolean isShining() {
        return attached && getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (isShining()) {
            if (!handler.hasMessages(msgAddStar)) {
                handler.sendEmptyMessageDelayed(msgAddStar, addIntervalMs);
            }
            if (!handler.hasMessages(msgMoveStar)) {
                handler.sendEmptyMessageDelayed(msgMoveStar, moveIntervalMs);
            }
        } else {
            // Clears both loops at once, since each reschedules only itself.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The resource bitmap itself is drawn for even-indexed stars.
        starBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.particle_star)).getBitmap();

        Matrix mat = new Matrix();
        mat.postScale(0.5f, 0.5f);
        // Scaling by 0.5 in both axes makes a half-size copy used for odd-indexed stars.
        smallStarBitmap = Bitmap.createBitmap(starBitmap, 0, 0, starBitmap.getWidth(),
                starBitmap.getHeight(), mat, true);

        attached = true;
        if (!handler.hasMessages(msgAddStar)) {
            handler.sendEmptyMessageDelayed(msgAddStar, addIntervalMs);
        }
        if (!handler.hasMessages(msgMoveStar)) {
            handler.sendEmptyMessageDelayed(msgMoveStar, moveIntervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;
        if (starBitmap != null && !starBitmap.isRecycled()) {
            // 资源中的位图只释放引用，不回收
            starBitmap = null;
        }
        if (smallStarBitmap != null && !smallStarBitmap.isRecycled()) {
            // The scaled copy belongs to this view, so unlike the resource bitmap it is recycled.
            smallStarBitmap.recycle();
            smallStarBitmap = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0 || !isShining()) {
            return;
        }

        for (int i = 0; i < stars.size(); i++) {
            Star star = stars.get(i);
            // Alternating by index mixes full-size and half-size stars.
            star.draw(canvas, i % 2 == 0 ? starBitmap : smallStarBitmap);
        }
        LogSettings.logObjectTagged("ShiningView", "onDraw size:" + stars.size());
    }

    private class Star {
        float x;
        float y;
        float speed;
        double angle;
        int life;
        int maxLife;

        public void draw(Canvas canvas, Bitmap bitmap) {
            if (life >= 0 && isShining() && bitmap != null && !bitmap.isRecycled()) {
                // Alpha follows a triangle over the star's life: 0 at maxLife, 255 at half life,
                // back to 0 at 0. Example: maxLife 200 and life 50 gives 255 * (1 - |0.5 - 1|) =
                // 127.
                paint.setAlpha((int) (255 * (1 - Math.abs(2.0f * life / maxLife - 1))));
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, paint);
            }
        }

        void move() {
            // Life drops to -1 after the last move, and draw skips stars below zero.
            if (life >= 0) {
                x += speed * Math.cos(angle);
                // Screen y grows downward, so the minus sign with angle π/2 moves the star
                // straight up by speed pixels per step.
                y += -speed * Math.sin(angle);
                life--;
            }
        }

        Star reset() {
            x = (float) (Math.random() * getWidth());
            // Keeps the star centre at least 30 px from either side edge.
            if (x < 30) {
                x = 30;
            }
            if (x > getWidth() - 30) {
                x = getWidth() - 30;
            }
            // Starts within 30 px above the bottom edge.
            y = (float) (getHeight() + (Math.random() - 1) * 30);
            speed = 2.0f;
            angle = Math.PI / 2;
            // Enough steps to rise about 80% of the height, plus or minus 5. Example: height 500
            // gives about 200 steps, roughly 4 s at 20 ms per step and 400 px of travel.
            life = (int) (getHeight() * 0.8f / speed + (Math.random() - 0.5) * 10);
            maxLife = life;
            return this;
        }
    }
}
