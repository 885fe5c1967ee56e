/*
 * An ImageView that keeps an ImageUrl for callers and logs, rather than throws, any Throwable
 * raised while drawing. When its weight is LOW, it clears its bitmap when detached from the
 * window.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ImageUrl;

public class RecyclerImageView extends ImageView {

    public RecyclerImageView(Context context) {
        super(context);
    }

    public RecyclerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NORMAL, the default, keeps the image after detach. LOW drops it, so an image must be set
     * again after the view is reattached.
     */
    private ImageWeight weight = ImageWeight.NORMAL;

    public void setWeight(ImageWeight weight) {
        this.weight = weight;
    }

    private ImageUrl image;

    /**
     * 设置{@link RecyclerImageView#image}
     */
    public void setImage(ImageUrl image) {
        this.image = image;
    }

    /**
     * 返回当前ImageView的{@link #image}
     */
    public ImageUrl getImage() {
        return image;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A drawing failure is logged and the frame is skipped, so it does not reach the caller.
        try {
            super.onDraw(canvas);
        } catch (Throwable throwable) {
            LogFacade.error("", "", throwable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (weight == ImageWeight.LOW) {
            setImageBitmap(null);
        }
    }

    enum ImageWeight {
        LOW, NORMAL
    }
}
