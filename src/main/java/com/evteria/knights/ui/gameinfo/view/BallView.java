/*
 * Draws a filled oval in one fixed opaque color stretched to the canvas, then an optional drawable
 * centered at its intrinsic size on top of it. setDrawable loads the image from application
 * resources but does not request a redraw, so the new image appears on the next draw.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.KnightsApp;

public class BallView extends View {
    protected Paint paint = new Paint();

    private Drawable drawable;

    public BallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
    }

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDrawable(int resId){
        drawable = KnightsApp.getAppContext().getResources().getDrawable(resId);
    }

    /**
     * Allocated on the first draw and reused after that, so onDraw creates no new object each
     * frame.
     */
    private RectF bounds = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the view has a nonzero size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // The oval bounds follow the size of the canvas being drawn.
        if (null == bounds) {
            bounds = new RectF();
        }
        bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        paint.setColor(0xFFFFDD53);
        canvas.drawOval(bounds, paint);
        if (drawable != null) {
            // Centering example: on a canvas 100 wide, a drawable 40 wide spans 30 to 70. A
            // drawable larger than the canvas gets a negative left and spills past the edges.
            drawable.setBounds((canvas.getWidth() - drawable.getIntrinsicWidth()) / 2, (canvas.getHeight() - drawable.getIntrinsicHeight()) / 2,
                    (canvas.getWidth() + drawable.getIntrinsicWidth()) / 2, (canvas.getHeight() + drawable.getIntrinsicHeight()) / 2);
            drawable.draw(canvas);
        }
    }
}
