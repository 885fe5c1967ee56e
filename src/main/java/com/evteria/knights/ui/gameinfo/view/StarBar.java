/*
 * A star rating bar that draws starCount outline stars from a drawable and paints the selected
 * amount over them from a bitmap through a BitmapShader. A partial star is drawn by limiting the
 * rectangle's width. Touch positions become a value snapped to starStep and rounded to one
 * decimal, reported to StarChangeListener as a count of steps. setIsIndicator fixes the size:
 * indicator mode is compact and ignores touch, while interactive mode doubles the height and
 * centers the stars.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evteria.knights.R;

public class StarBar extends View {
    private int starSpacing = 0;//星星间距
    private int starCount = 5;//星星个数
    private int starSize;//星星尺寸
    private int halfSpacing;//星星左侧偏移

    private Drawable starDrawable;//普通状态的星星
    private Bitmap starBitmap;//选中状态的星星，获取尺寸和BitmapShader用
    private Paint starPaint;//画笔，用来画星星，BitmapShader效果

    private boolean isIndicator;//是否是指示器,如果是作为指示器则不能滑动

    private float starMark = 0;//星数
    private int starIndex = 0;

    private int measuredWidthPx;//测量的宽度，px
    private int measuredHeightPx;//测量的高度，px
    private int indicatorTop;
    private int indicatorBottom;
    private float starStep;

    private StarChangeListener changeListener;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setClickable(true);

        // Attributes are read by index from R.styleable.RatingBar, so the numbers must match its
        // attribute order. starSize is read before the selected drawable is turned into a bitmap
        // of that size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starSpacing = (int) a.getDimension(0, 0);
        halfSpacing = starSpacing / 2;
        starSize = (int) a.getDimension(1, 20);
        starCount = a.getInteger(2, 5);
        starDrawable = a.getDrawable(3);

        starBitmap = drawableToBitmap(a.getDrawable(4));

        starStep = a.getFloat(5, 0.5f);
        // Steps outside (0, 1] fall back to half stars.
        if (starStep > 1.0f || starStep <= 0f) {
            starStep = 0.5f;
        }
        // Called here, once starSize, starCount and starSpacing are known, because it derives the
        // measured size from them.
        setIsIndicator(a.getBoolean(6, false));
        a.recycle();

        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        if (starBitmap != null) {
            starPaint.setShader(new BitmapShader(starBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public void setIsIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
        // Indicator size has spacing only between stars, so 5 stars of 40 px with 10 px spacing
        // give 240 x 40. Interactive size adds one spacing per star and doubles the height, giving
        // 250 x 80, with stars drawn from starSize / 2 to 1.5 * starSize.
        if (isIndicator) {
            setClickable(false);
            halfSpacing = 0;

            measuredWidthPx = starSize * starCount + (starCount - 1) * starSpacing;
            measuredHeightPx = starSize;

            indicatorTop = 0;
            indicatorBottom = starSize;
        } else {
            measuredWidthPx = starSize * starCount + (starCount) * starSpacing;
            measuredHeightPx = starSize * 2;

            indicatorTop = starSize / 2;
            indicatorBottom = starSize + starSize / 2;
        }
    }

    public void setScore(int score) {
        // The score counts steps: with starStep 0.5, a score of 7 shows 3.5 stars.
        float value = score * starStep;
        setStarValue(value, true);
    }

    private void setStarValue(float value, boolean call) {
        // Rounded to one decimal, then turned back into a step count: 3.5 stars with step 0.5
        // gives index 7.
        this.starMark = Math.round(value * 10) * 1.0f / 10;
        starIndex = (int) (starMark / starStep);
        if (changeListener != null) {
            changeListener.onStarChange(starIndex, call);
        }

        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(StarChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and uses the size fixed by setIsIndicator.
        setMeasuredDimension(measuredWidthPx, measuredHeightPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless both the outline drawable and the selected bitmap exist.
        if (starBitmap == null || starDrawable == null) {
            return;
        }
        //画普通状态的星星
        for (int i = 0; i < starCount; i++) {
            starDrawable.setBounds(halfSpacing + (starSpacing + starSize) * i, indicatorTop,
                    halfSpacing + starSize + (starSpacing + starSize) * i, indicatorBottom);
            starDrawable.draw(canvas);
        }
        //画选中状态的星星，从前往后画
        if (starMark > 1) {
            if (!isIndicator) {
                // Moves to the first star's slot; in interactive mode that is halfSpacing across
                // and starSize / 2 down, matching indicatorTop.
                canvas.translate(halfSpacing, starSize / 2);
            }
            canvas.drawRect(0, 0, starSize, starSize, starPaint);
            if (starMark - (int) starMark == 0) {//均为整星
                // With starMark 3, the first star plus i = 1 and 2 gives three full stars.
                for (int i = 1; i < starMark; i++) {
                    canvas.translate(starSpacing + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, starPaint);
                }
            } else {
                // With starMark 3.5, this draws full stars for i = 1 and 2, then the final
                // translate and a rectangle half a star wide.
                for (int i = 1; i < starMark - 1; i++) {
                    canvas.translate(starSpacing + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, starPaint);
                }
                canvas.translate(starSpacing + starSize, 0);
                float x = (Math.round((starMark - (int) starMark) * 10) / 10.0f);
                canvas.drawRect(0, 0, starSize * x, starSize, starPaint);
            }
        } else {
            if (!isIndicator) {
                canvas.translate(halfSpacing, starSize / 2);
            }
            canvas.drawRect(0, 0, starSize * starMark, starSize, starPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An indicator returns false so touches pass through. Otherwise the whole gesture is
        // consumed and x is clamped to the measured width.
        if (!isIndicator) {
            int x = (int) event.getX();
            if (x < 0) {
                x = 0;
            }
            if (x > getMeasuredWidth()) {
                x = getMeasuredWidth();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                // Release and cancel pass true, so the listener gets needUpdate false; down and
                // move report needUpdate true.
                case MotionEvent.ACTION_UP: {
                    setStarFromTouchX(x, true);
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    setStarFromTouchX(x, false);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    setStarFromTouchX(x, false);
                    break;
                }
            }
            invalidate();
            return true;
        }

        return false;
    }

    private void setStarFromTouchX(int x, boolean b) {
        // Converts x into stars. With a 250 px width and 5 stars each star spans 50 px, so x 130
        // gives 2.6.
        float value = x * 1.0f / (getMeasuredWidth() * 1.0f / starCount);
        float scale = value - (int) value;
        // Half and whole steps round up. At step 0.5, 2.6 becomes 2.5 and then 3.0 because 0.6 >
        // 0.5, while 2.2 becomes 2.5; at step 1, any fraction goes to the next whole star, and an
        // exact whole value, including 0, is kept.
        if (starStep == 1.0f || starStep == 0.5f) {
            if (scale > 0) {
                value = (int) value + starStep;
            }
            if (scale > starStep) {
                value += starStep;
            }
        } else {
            // Other steps keep the integer part plus one step when the fraction reaches the step,
            // or else drop the fraction, and never go below one step. At step 0.3, 2.6 becomes 2.3
            // and 0.1 becomes 0.3.
            if (scale >= starStep) {
                value = ((int) value) + starStep;
            } else {
                value -= scale;
            }

            if (value < starStep) {
                value = starStep;
            }
        }
        setStarValue(value, !b);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The bitmap is starSize square, matching the rectangles drawn with starPaint so the
        // shader covers exactly one star.
        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * starIndex is the rating in steps. needUpdate is true for setScore and during a drag, and
     * false on touch release or cancel.
     */
    public interface StarChangeListener {
        void onStarChange(int starIndex, boolean needUpdate);
    }
}
