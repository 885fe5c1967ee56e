/*
 * Draws a vertical strip of index letters and reports which letter is under the finger as it
 * touches or drags over the strip. setLetters stores the list and splits a height resource, less
 * the star bitmap's height, into equal slots. onDraw centers each letter in its slot and draws "#"
 * as a star. onTouchEvent maps a touch's Y coordinate back to a slot index and calls the listener.
 */
package com.evteria.knights.ui.register.widegt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evteria.knights.R;

public class QuickIndexBar extends View {
    private String[] letters;

    private Paint iconPaint;
    private Paint titlePaint;
    private Bitmap starBitmap;
    /**
     * Full glyph height, descent minus ascent rounded up, used to center text vertically in a
     * slot.
     */
    private float textHeight;

    /**
     * Slot under the finger, or -1 when no touch is active.
     */
    private int touchIndex = -1;
    private int letterHeight;
    private int letterPadding;

    private OnLetterChangeListener listener;

    public OnLetterChangeListener getOnLetterChangeListener() {
        return listener;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
        this.listener = onLetterChangeListener;
    }

    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);
    }


    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        titlePaint = new Paint();
        titlePaint.setColor(getResources().getColor(R.color.color_ffda44));
        // Applying COMPLEX_UNIT_PX to a pixel value returns it unchanged, so the text size equals
        // the dimension's pixel size.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_33), getResources().getDisplayMetrics()));
        titlePaint.setAntiAlias(true);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_star);

        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        letterPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_30);
        // Integer division: with 1280 px left after the star and 20 letters, each slot is 64 px,
        // and any remainder goes unused. letters must be non-null and non-empty, or this line
        // throws.
        letterHeight = (getResources().getDimensionPixelSize(R.dimen.view_dimen_1332) - starBitmap.getHeight()) / letters.length;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters != null) {
            for (int i = 0; i < letters.length; i++) {
                String letter = letters[i];
                if (TextUtils.equals(letter, "#")) {
                    // The star is placed half a slot from the top, whatever its index, and
                    // centered horizontally within letterPadding.
                    canvas.drawBitmap(starBitmap, (letterPadding - starBitmap.getWidth()) / 2, letterHeight / 2, iconPaint);
                } else {
                    float textWidth = titlePaint.measureText(letter);

                    float xPos = (letterPadding - textWidth) / 2;
                    // The baseline sits half a text height below the slot's center; with 64 px
                    // slots, 40 px text and i = 2, that is 128 + 52 = 180.
                    float yPos = i * letterHeight + (letterHeight + textHeight) / 2;
                    canvas.drawText(letter, xPos, yPos, titlePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 字母尚未设置时无法计算索引
        if (letters == null || letterHeight == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取点击坐标Y值, 获取相对应的索引
                touchIndex = (int) event.getY() / letterHeight;

                // Touches above or below the strip give an index outside the array and call no
                // listener, though the view still redraws.
                if ((touchIndex >= 0) && (touchIndex <= (letters.length - 1))) {
                    // 回调监听器, 暴露方法
                    if (listener != null) {
                        listener.onLetterChanged(letters[touchIndex]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchIndex = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取点击坐标Y值, 获取相对应的索引
                touchIndex = (int) event.getY() / letterHeight;

                if ((touchIndex >= 0) && (touchIndex <= (letters.length - 1))) {
                    // 回调监听器, 暴露方法
                    if (listener != null) {
                        listener.onLetterChanged(letters[touchIndex]);
                    }
                }
                invalidate();
                break;
        }
        // 消费事件
        return true;
    }
}
