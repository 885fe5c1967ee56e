package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

// 支持圆角的Imageview，可选择哪些角画圆角
public class RoundImageView extends RecyclerImageView {
    private RectF rect;
    private int cornerMask;
    private int radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // cornerMask的值为1、2、4、8，分别表示四个圆角是否画园角 mask值为0时表示四个角全是直角
    public void setRoundCorners(int cornerMask, int cornerRadius) {
        // Bits combine: 3 rounds only the top two corners. The radius is in pixels.
        this.cornerMask = cornerMask;
        this.radius = cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a full rounded rect, then paints square patches back over each corner whose bit is
        // unset. squareCorners holds those bits: mask 3 gives squareCorners 12, so the bottom
        // corners are squared. Mask 0 gives 15, so all four are squared.
        if (this.getDrawable() != null) {
            Paint paint = new Paint();
            // The shader maps the bitmap at its own pixel size from the top-left, and CLAMP
            // stretches edge pixels beyond it. super.onDraw is not called, so scaleType and the
            // image matrix don't apply.
            BitmapShader bitmapShader = new BitmapShader(toBitmap(this.getDrawable()), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            paint.setAntiAlias(true);
            rect = new RectF(0, 0, this.getWidth(), this.getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            int squareCorners = cornerMask ^ 0xf;
            // 左上角不是圆角
            if ((squareCorners & 1) != 0) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            // 右上角
            if ((squareCorners & 2) != 0) {
                canvas.drawRect(rect.right - radius, 0, rect.right, radius, paint);
            }
            // 左下角
            if ((squareCorners & 4) != 0) {
                canvas.drawRect(0, rect.bottom - radius, radius, rect.bottom, paint);
            }
            // 右下角
            if ((squareCorners & 8) != 0) {
                canvas.drawRect(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom, paint);
            }
        }

    }

    /**
     * BitmapDrawable's bitmap is used directly. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size, or the view's size when it has none, on each call.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
