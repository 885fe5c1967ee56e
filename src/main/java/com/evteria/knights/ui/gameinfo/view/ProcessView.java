/*
 * Draws a text label over a rounded progress bar. An outer rounded rectangle in the track color
 * shows as a border strokeWidth wide around an inner one filled with the remaining color, and the
 * completed fraction is painted over the inner one in the complete color. Colors are
 * ColorStateLists resolved against the drawable state at draw time, so view states can change
 * them. setProgress and setText request a redraw, and onMeasure supplies the geometry.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

public class ProcessView extends View {
    /**
     * Border thickness; the inner rectangle is inset by this on every side.
     */
    protected final int strokeWidth = ScreenUtils.dpToPx(0.67f);

    protected Paint paint;

    protected String text;

    protected float textSize;
    protected float progress = 0;

    protected RectF outerRect;
    protected RectF innerRect;

    protected int viewWidth = 0;
    protected int viewHeight = 0;

    protected int cornerRadius = ScreenUtils.dpToPx(2.67f);

    protected ColorStateList textColor;
    protected ColorStateList trackColor;
    protected ColorStateList completeColor;
    protected ColorStateList remainColor;

    public ProcessView(Context context) {
        this(context, null);
    }

    public ProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // Attributes are read by index, so the numbers must match the attribute order in
        // R.styleable.ProcessView.
        TypedArray _TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ProcessView);
        text = _TypedArray.getString(4);
        if (text == null) {
            text = "";
        }

        textSize = _TypedArray.getDimension(3, ScreenUtils.dpToPx(11f));

        textColor = _TypedArray.getColorStateList(2);
        if (textColor == null) {
            // A state set made of one empty array matches every state, giving a single fixed
            // color.
            textColor = new ColorStateList(new int[1][0], new int[]{Color.rgb(67, 142, 254)});
        }

        trackColor = _TypedArray.getColorStateList(1);
        if (trackColor == null) {
            trackColor = new ColorStateList(new int[1][0], new int[]{Color.rgb(67, 142, 254)});
        }

        completeColor = _TypedArray.getColorStateList(5);
        if (completeColor == null) {
            completeColor = new ColorStateList(new int[1][0], new int[]{Color.argb(102, 67, 142, 254)});
        }

        remainColor = _TypedArray.getColorStateList(0);
        if (remainColor == null) {
            remainColor = new ColorStateList(new int[1][0], new int[]{Color.WHITE});
        }

        // A size of 0 keeps the default corner radius, so a radius of exactly 0 cannot be set from
        // XML.
        int _CornerRadius = _TypedArray.getDimensionPixelSize(6, 0);
        if (_CornerRadius != 0) {
            cornerRadius = _CornerRadius;
        }
        _TypedArray.recycle();

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        this.outerRect = new RectF();
        this.innerRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = getMeasuredHeight();
        this.viewWidth = getMeasuredWidth();

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());

        // Rectangles are rebuilt on every measure pass. A 100 x 30 view with a 2 px stroke gets an
        // inner rectangle from (2,2) to (98,28).
        outerRect.left = 0.0F;
        outerRect.right = this.viewWidth;
        outerRect.top = 0;
        outerRect.bottom = this.viewHeight;

        innerRect.left = strokeWidth;
        innerRect.right = this.viewWidth - strokeWidth;
        innerRect.top = strokeWidth;
        innerRect.bottom = this.viewHeight - strokeWidth;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists can change color with state, so fixed colors skip the redraw.
        if (textColor.isStateful()
                || trackColor.isStateful()
                || completeColor.isStateful()
                || remainColor.isStateful()) {
            postInvalidate();
        }
    }

    /**
     * Stores the color only; it shows on the next redraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = ColorStateList.valueOf(textColor);
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when the view is too small to leave a visible inner rectangle.
        if (this.viewHeight > strokeWidth * 2
                && this.viewWidth > strokeWidth * 2) {
            float _Progress = this.progress;
            this.paint.setTextSize(textSize);
            Paint.FontMetricsInt _FontMetricsInt = this.paint.getFontMetricsInt();
            float _X = this.viewWidth / 2.0f;
            // The baseline is the view center shifted by the average of two font midpoints,
            // top+bottom and ascent+descent, using integer division. For top -30, ascent -26,
            // descent 7 and bottom 8 the sum is -41, which divides by 4 to -10, so the text sits
            // 10 px below center.
            float _Y = this.viewHeight / 2.0f - (_FontMetricsInt.top + _FontMetricsInt.bottom + _FontMetricsInt.descent + _FontMetricsInt.ascent) / 4;

            this.paint.setColor(resolveColor(trackColor));
            canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);

            this.paint.setColor(resolveColor(remainColor));
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);

            // Progress at or below 0 leaves only the remaining fill; at or above 1 the whole inner
            // rectangle takes the complete color.
            if (_Progress <= 0) {
                this.paint.setColor(resolveColor(textColor));
                canvas.drawText(this.text, _X, _Y, this.paint);
            } else if (_Progress >= 1) {
                this.paint.setColor(resolveColor(completeColor));
                canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);

                this.paint.setColor(resolveColor(textColor));
                canvas.drawText(this.text, _X, _Y, this.paint);
            } else {
                // Stops at progress and progress + 0.0001 give a hard edge instead of a blend,
                // spread across the inner rectangle's width. With progress 0.3, the left 30% takes
                // the complete color.
                LinearGradient _LinearGradient = new LinearGradient(
                        innerRect.left, 0,
                        innerRect.right, 0,
                        new int[]{resolveColor(completeColor), resolveColor(completeColor), resolveColor(remainColor), resolveColor(remainColor)},
                        new float[]{0, _Progress, _Progress + 0.0001f, 1.0f},
                        Shader.TileMode.CLAMP);
                this.paint.setShader(_LinearGradient);
                canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);
                // The shader is cleared so the text below is drawn in the plain text color.
                this.paint.setShader(null);

                this.paint.setColor(resolveColor(textColor));
                canvas.drawText(this.text, _X, _Y, this.paint);
            }
        }
    }

    /**
     * No redraw is requested; the radius applies from the next draw.
     */
    public void setCornerSize(int mCornerSize) {
        this.cornerRadius = mCornerSize;
    }

    private int resolveColor(ColorStateList colorStateList) {
        // A null list yields color 0, which draws nothing visible.
        return colorStateList == null ? 0 : colorStateList.getColorForState(getDrawableState(), colorStateList.getDefaultColor());
    }

    public void setProgress(float mProgress) {
        this.progress = mProgress;
        postInvalidate();
    }

    public void setText(String mText) {
        this.text = mText;
        postInvalidate();
    }

    public String getText() {
        return this.text;
    }
}
