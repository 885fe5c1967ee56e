/*
 * Paints one cover color over the whole view. The top 80% uses coverAlpha, while the bottom 20%
 * stays fully opaque until coverAlpha is exactly 0, when it disappears.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;

public class PicWallCover extends View {
    private Paint paint = new Paint();
    private float coverHeightRatio;
    private float coverAlpha;

    public PicWallCover(Context context) {
        this(context, null);
    }

    public PicWallCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicWallCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(context.getResources().getColor(R.color.color_262932));
        coverHeightRatio = 0.8f;
        coverAlpha = 1.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha is rounded into 0..255, so coverAlpha 0.5 gives 128.
        paint.setAlpha((int) (255 * coverAlpha + 0.5f));
        canvas.drawRect(0, 0, getWidth(), getHeight() * coverHeightRatio, paint);

        if (coverAlpha != 0) {
            paint.setAlpha(255);
        } else {
            paint.setAlpha(0);
        }
        canvas.drawRect(0, getHeight() * coverHeightRatio, getWidth(), getHeight(), paint);
    }

    /**
     * Changes only the cover paint, not the View's own alpha. postInvalidate allows calls off the
     * UI thread.
     */
    public void setAlpha2(float alpha) {
        coverAlpha = alpha;
        postInvalidate();
    }
}
