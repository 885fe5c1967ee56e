/*
 * A horizontal touch bar with a draggable handle over a time range, reporting the time under the
 * left thumb to a RangeChangeListener. State is kept twice: normalizedMinPos and normalizedMaxPos
 * are fractions of the padded width, used for drawing and hit-testing. normalizedMinTime and
 * normalizedMaxTime are fractions of the width minus two handle widths, turned into times through
 * absoluteMinValue and absoluteMaxValue. onTouchEvent picks the thumb near the finger, and
 * trackTouchEvent passes the x to pixelToValue, which clamps it and updates the time fraction; the
 * returned position goes to setNormalizedMinValue or setNormalizedMaxValue, which redraw. Touches
 * are ignored until setAbsoluteMaxValuePrim gives a value above minCutTime.
 */
package com.evteria.knights.ui.videoedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 */
public class VideoCoverSelectSliderBar extends View {
    private static final String TAG = VideoCoverSelectSliderBar.class.getSimpleName();

    /**
     * Read through the application context when the class is initialized, so KnightsApp must
     * already hold its context by then; this is the width of the visible column in the mask
     * handle.
     */
    private static final int HANDLE_GAP =
            KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_4);

    private double normalizedMinPos = 0d;   //滑块离左边边界百分比
    private double normalizedMaxPos = 1d;
    private long minCutTime = 0L;     //视频最小裁剪时间
    private double normalizedMinTime = 0d;    //滑块中间一帧占总时间百分比
    private double normalizedMaxTime = 1d;
    /**
     * Bounds of the time range. The minimum is set to 0 in init, and the maximum only comes from
     * setAbsoluteMaxValuePrim.
     */
    private double absoluteMinValue;
    private double absoluteMaxValue;

    /**
     * A 10x10 bitmap filled with the R.color.transparent colour, stretched between the two thumbs
     * in onDraw.
     */
    @Nullable private Bitmap tileBitmap;
    /**
     * The handle image: a white column HANDLE_GAP wide, centred in a fully cleared bitmap.
     */
    @Nullable private Bitmap maskBitmap;
    private Paint bitmapPaint;

    public VideoCoverSelectSliderBar(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
    }

    public VideoCoverSelectSliderBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
    }

    public VideoCoverSelectSliderBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFocusable(true);
        setFocusableInTouchMode(true);
        init();
    }

    private Paint handlePaint;
    private Paint linePaint;
    private float halfHandleWidth;
    private int handleWidth;
    private double pixelOffset;
    private RangeChangeListener listener;

    /**
     * Set by pixelToValue when the touch is pulled back to a boundary, and passed to the listener
     * with each report.
     */
    private boolean clamped;
    /**
     * While true, every touch goes to View's default handling.
     */
    private boolean touchDown;
    private float lastTouchX;
    /**
     * The thumb picked on ACTION_DOWN. It stays null when the touch did not start near a thumb,
     * and it is cleared on ACTION_UP.
     */
    private Thumb pressedThumb;

    private boolean notifyWhileDragging = false;
    /**
     * Distance in pixels that a finger must move from its down point before a move counts as a
     * drag.
     */
    private int touchSlop;
    private float barTop = 0;
    private float barBottom = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 300x120 px only when unconstrained. Under AT_MOST or EXACTLY it takes the
        // spec size as it is.
        int width = 300;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = 120;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    private void init() {
        absoluteMinValue = 0;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // After the white fill, both loops set pixels to 0, which is fully transparent in
        // ARGB_8888. For example, with a width of 30 px and a gap of 4 px, the left loop clears
        // columns 0 to 12 ((30-4)/2 = 13), the right loop clears columns 17 to 29 ((30+4)/2 = 17),
        // and columns 13 to 16 stay white.
        maskBitmap = Bitmap.createBitmap(getResources().getDimensionPixelSize(R.dimen.view_dimen_30),
                getResources().getDimensionPixelSize(R.dimen.view_dimen_140), Bitmap.Config.ARGB_8888);
        maskBitmap.eraseColor(getResources().getColor(R.color.white));
        int maskWidth = maskBitmap.getWidth();
        int maskHeight = maskBitmap.getHeight();
        for (int i = 0; i < (maskWidth - HANDLE_GAP) / 2; i++) {
            for (int j = 0; j < maskHeight; j++) {
                maskBitmap.setPixel(i, j, 0);
            }
        }
        for (int i = (maskWidth + HANDLE_GAP) / 2; i < maskWidth; i++) {
            for (int j = 0; j < maskHeight; j++) {
                maskBitmap.setPixel(i, j, 0);
            }
        }

        // The handle width is the whole mask width, not only the white column. The integer
        // division truncates, so a 31 px mask gives a half width of 15.
        handleWidth = maskWidth;
        halfHandleWidth = (handleWidth / 2);
        tileBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        tileBitmap.eraseColor(getResources().getColor(R.color.transparent));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(getResources().getColor(R.color.color_ffda44));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.FILL);
    }

    final private float startOffset = 0;

    /**
     * Must be greater than minCutTime, or onTouchEvent ignores every touch.
     */
    public void setAbsoluteMaxValuePrim(double absoluteMaxValuePrim) {
        this.absoluteMaxValue = absoluteMaxValuePrim;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fullScale, scale_pro;
        float x = 0;
        float maxX;
        fullScale = (getWidth() - x - getPaddingRight()) / tileBitmap.getWidth();
        float minPos = normalizedToX(normalizedMinPos);
        maxX = normalizedToX(normalizedMaxPos) - minPos;
        // Horizontal stretch factor that makes the tile span from the min thumb to the max thumb.
        // For example, thumbs at x 0 and 200 with a 10 px tile give 20, so the strip is 200 px
        // wide at the tile's height.
        scale_pro = maxX / tileBitmap.getWidth();
        // When the thumbs coincide the factor is 0, and nothing is drawn.
        if (scale_pro > 0) {
            try {
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.postScale(scale_pro, 1F);
                Bitmap stretchedTile = Bitmap.createBitmap(tileBitmap, 0, 0, tileBitmap.getWidth(), tileBitmap.getHeight(), scaleMatrix,
                        true);
                canvas.drawBitmap(stretchedTile, minPos, barTop, bitmapPaint);
                scaleMatrix = new Matrix();
                scaleMatrix.postScale(fullScale, 1f);

                // Only the min-position handle is drawn, at barTop.
                drawMask(normalizedToX(normalizedMinPos), false, canvas);
            } catch (Exception e) {
                Log.e(TAG, "IllegalArgumentException--width=" + tileBitmap.getWidth() + "Height=" +
                        tileBitmap.getHeight() + "scale_pro=" + scale_pro, e);
            }
        }
    }

    private void drawMask(float pos, boolean isMaxMask, Canvas canvas) {
        if (isMaxMask) {
            canvas.drawBitmap(maskBitmap, pos, barBottom, bitmapPaint);
        } else {
            canvas.drawBitmap(maskBitmap, pos, barTop, bitmapPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private boolean dragging;
    /**
     * Pointer whose x is tracked; ACTION_DOWN overwrites the initial value.
     */
    private int activePointerId = 255;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchDown) {
            return super.onTouchEvent(ev);
        }
        // Multi-finger events are left to View.
        if (ev.getPointerCount() > 1) {
            return super.onTouchEvent(ev);
        }

        if (!isEnabled()) return false;
        // With the defaults both values are 0, so touches are refused until a positive maximum is
        // set.
        if (absoluteMaxValue <= minCutTime) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            //激活手指DOWN的时候
            case MotionEvent.ACTION_DOWN:
                // Only one pointer can reach this point, so this is the id of the finger that went
                // down.
                activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
                lastTouchX = ev.getX(ev.findPointerIndex(activePointerId));
                // A down away from both thumbs is not consumed here, so no drag starts.
                pressedThumb = getTouchedThumb(lastTouchX);
                // Only handle thumb presses.
                if (pressedThumb == null) {
                    return super.onTouchEvent(ev);
                }
                startDrag();
                trackTouchEvent(ev);
                // Stops the parent, for example a scrolling container, from taking the gesture
                // once a thumb is held.
                disallowParentIntercept();

                if (listener != null) {
                    listener.onRangeChanged(this, getSelectedMinValue(),
                            MotionEvent.ACTION_DOWN, clamped);
                }
                break;

            //激活手指UP的时候
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    trackTouchEvent(ev);
                    stopDrag();
                } else {//点击滑动,不拖动的情况
                    // A tap without enough movement still moves the thumb to the lift point,
                    // through one track pass.
                    startDrag();
                    trackTouchEvent(ev);
                    stopDrag();
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, getSelectedMinValue(),
                            MotionEvent.ACTION_UP, clamped);
                }
                // The thumb is released only after the listener has the final value.
                pressedThumb = null;
                break;

            //ACTION_MOVE事件
            case MotionEvent.ACTION_MOVE: {
                if (pressedThumb != null) {
                    //拖动状态
                    if (dragging) {
                        trackTouchEvent(ev);
                    } else {
                        //非拖动的情况
                        final int pointerIndex = ev.findPointerIndex(activePointerId);
                        if (pointerIndex < 0) {
                            break;
                        }
                        final float x = ev.getX(pointerIndex);
                        // Until the finger moves more than touchSlop from the down x, the thumb
                        // stays put and the parent may still scroll.
                        if (Math.abs(x - lastTouchX) > touchSlop) {
                            Log.e(TAG, "没有拖住最大最小值");
                            invalidate();
                            startDrag();
                            trackTouchEvent(ev);
                            disallowParentIntercept();
                        }
                    }
                    // Moves are reported only when setNotifyWhileDragging(true) was called; the
                    // down and up reports always go out.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeChanged(this, getSelectedMinValue(),
                                MotionEvent.ACTION_MOVE, clamped);
                    }
                }
                break;
            }

            //取消事件
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag and redraws, but sends nothing to the listener.
                if (dragging)
                    stopDrag();
                invalidate();
                break;
            //多手指第二根手指向下的时候
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getPointerCount() - 1;
                lastTouchX = ev.getX(index);
                activePointerId = ev.getPointerId(index);
                invalidate();
                break;
            }
            //多手指第二根手指向上
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                invalidate();
                break;
        }
        return true;
    }

    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

            lastTouchX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void trackTouchEvent(MotionEvent event) {

        // A second finger freezes the thumb rather than moving it.
        if (event.getPointerCount() > 1) {
            return;
        }

        Log.e(TAG, "trackTouchEvent: " + event.getAction() + " x: " + event.getX());
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x;
        // findPointerIndex returns -1 when the active id is not in this event, and getX then
        // throws; that event is dropped.
        try {
            x = event.getX(pointerIndex);
        } catch (Exception exception) {
            return;
        }
        // The value from pixelToValue goes through setNormalizedMinValue or setNormalizedMaxValue,
        // which keep min at or below max.
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(pixelToValue(x, 0));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(pixelToValue(x, 1));
        }
    }

    /**
     * Converts a touch x position into a normalized position of the thumb given by index (0 = min, 1 = max).
     */
    private double pixelToValue(float pixel, int index) {
        int width = getWidth();
        double diff = 0d;
        // Before layout the width is 0; the result is 0 and no time fraction changes.
        if (width <= 0) {
            diff = 0d;
            return diff;
        }

        // pad stays 0, so every pad term below has no effect.
        float pad = 0;
        clamped = false;
        double compareToX = pixel;

        // Despite the names, maxThumbValueinTouch holds the min thumb's x and minThumbValueinTouch
        // the max thumb's x.
        final float maxThumbValueinTouch = normalizedToX(normalizedMinPos);
        final float minThumbValueinTouch = normalizedToX(normalizedMaxPos);

        // pixelOffset comes out as 0.0 for ranges above 300000 and as 1 (the rounding of 0.5)
        // otherwise.
        if (absoluteMaxValue > 300000) {
            pixelOffset = Double.parseDouble(
                    new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format((pad)));
        } else {
            pixelOffset = (Math.round((pad) + 0.5));
        }

        if (index == 0) {

            // A touch near the right edge of the min handle returns the current position, leaving
            // normalizedMinTime and clamped unchanged.
            if (isNearRightThumb(pixel, normalizedMinPos, 0.5)) {
                return normalizedMinPos;
            }
            float totalHandleLength = 0;
            if (getWidth() - minThumbValueinTouch >= 0) {
                totalHandleLength = getWidth() - minThumbValueinTouch;
            } else {
                totalHandleLength = 0;
            }

            // Farthest x the min thumb may reach: the value length minus the space right of the
            // max thumb and pixelOffset. For example, with a width of 600, a handle of 30 and the
            // max thumb at 600, this is 540 - (0 + 1) = 539.
            double maxTimeInTouch = getValueLength() - (totalHandleLength + pixelOffset);

            //通过touchpoint获得point
            boolean isMaxOutBoundary = false;
            // Both branches work out to the touch x itself.
            if (compareToX > maxThumbValueinTouch) {
                compareToX = maxThumbValueinTouch + (compareToX - maxThumbValueinTouch);
            } else if (compareToX <= maxThumbValueinTouch) {
                compareToX = maxThumbValueinTouch - (maxThumbValueinTouch - compareToX);
            }

            // Continuing the example, a touch at 560 exceeds 539, so it is clamped to 539.
            if (compareToX > (maxTimeInTouch)) {
                isMaxOutBoundary = true;
            }

            //如果超出了长度值的话，让值等于长度值
            if (isMaxOutBoundary) {
                clamped = true;
                compareToX = maxTimeInTouch;
            }

            // The time fraction uses the value length, 539/540 ≈ 0.998, while the returned
            // position uses the full width, 539/600 ≈ 0.898.
            normalizedMinTime = Math.min(1, Math.max(0, (compareToX - pad) / (width - handleWidth * 2)));
            diff = Math.min(1, Math.max(0, (compareToX - pad) / (width - pad)));
        } else {
            // A touch near the current max position returns it unchanged.
            if (isNearPosition(pixel, normalizedMaxPos, 0.5)) {
                return normalizedMaxPos;
            }

            // Largest allowed distance of the max thumb from the right edge: the value length
            // minus the min thumb's x and pixelOffset.
            double minInTouch = getValueLength() - (maxThumbValueinTouch + pixelOffset);

            if (compareToX > minThumbValueinTouch) {
                compareToX = minThumbValueinTouch + (compareToX - minThumbValueinTouch);
            } else if (compareToX <= minThumbValueinTouch) {
                compareToX = minThumbValueinTouch - (minThumbValueinTouch - compareToX);
            }

            float fullWidth = getWidth();
            // compare is the distance from the touch to the right edge.
            double compare = fullWidth - compareToX;

            // Clamps to the largest allowed distance, pulling the x back toward the right.
            if (compare > minInTouch) {
                clamped = true;
                compareToX = (fullWidth - minInTouch);
                compare = minInTouch;
            }

            // Snaps to the right edge when within two thirds of a handle width; the integer
            // division makes this 20 px for a 30 px handle.
            if (compare < (handleWidth * 2 / 3)) {
                compareToX = (fullWidth);
                compare = (0);
            }

            // The max time fraction counts back from the end; a snap to the right edge gives 1.
            normalizedMaxTime = Math.min(1, Math.max(0, 1 -
                    (compare - pad) / (width - handleWidth * 2)));
            diff = Math.min(1, Math.max(0, (compareToX - pad) / (width - pad)));
        }
        return diff;
    }

    /**
     * Width left for values once two handle widths are taken out.
     */
    private int getValueLength() {
        return getWidth() - handleWidth * 2;
    }

    /**
     * A thumb is hit within one full handle width (half width × 2) of its x.
     */
    private Thumb getTouchedThumb(float x) {
        boolean touchMin = isNearPosition(x, normalizedMinPos, 2);
        boolean touchMax = isNearPosition(x, normalizedMaxPos, 2);

        // When both are hit, a touch in the right half picks MIN and one in the left half picks
        // MAX. So with both thumbs at the right end, the one chosen is MIN, which can still move
        // left.
        if (touchMin && touchMax) {
            return (x / getWidth()) > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (touchMin) {
            return Thumb.MIN;
        } else if (touchMax) {
            return Thumb.MAX;
        } else {
            return null;
        }
    }

    /**
     * Compares pixel distances, with the tolerance counted in half handle widths.
     */
    private boolean isNearPosition(float touchX, double pos, double tolerance) {
        float posX = normalizedToX(pos);
        return Math.abs(touchX - posX) <= halfHandleWidth * tolerance;
    }

    /**
     * Measures against the point one handle width to the right of the thumb's x, which is the far
     * edge of a handle drawn from x.
     */
    private boolean isNearRightThumb(float touchX, double pos, double tolerance) {
        float posX = normalizedToX(pos);
        return Math.abs(touchX - posX - handleWidth) <= halfHandleWidth * tolerance;
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void startDrag() {
        dragging = true;
    }

    void stopDrag() {
        dragging = false;
    }

    public void setMinCutTime(long t) {
        this.minCutTime = t;
    }

    /**
     * Maps 0 to the left padding and 1 to the width minus the right padding.
     */
    private float normalizedToX(double prim) {
        return (float) (getPaddingLeft() + prim * (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    /**
     * Converts a time to a fraction of the range; when the range is empty it falls back to 0.
     */
    public void setSelectedMinValue(long prim) {
        if (0 == (absoluteMaxValue - absoluteMinValue)) {
            setNormalizedMinValue(0D);
        } else {
            setNormalizedMinValue((prim - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue));
        }
    }

    public void setSelectedMaxValue(long prim) {
        if (0 == (absoluteMaxValue - absoluteMinValue)) {
            setNormalizedMaxValue(1D);
        } else {
            setNormalizedMaxValue((prim - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue));
        }
    }

    /**
     * Clamped to [0, normalizedMaxPos] and then to [0, 1], so the min thumb never passes the max
     * thumb. For example, 0.7 with max 0.5 gives 0.5.
     */
    public void setNormalizedMinValue(double value) {
        normalizedMinPos = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxPos)));
        invalidate();
    }

    /**
     * Clamped to [normalizedMinPos, 1], the mirror of the min setter.
     */
    public void setNormalizedMaxValue(double value) {
        normalizedMaxPos = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinPos)));
        invalidate();
    }

    /**
     * Reads the time fraction set in pixelToValue, not the drawn position, so the two can differ.
     */
    public long getSelectedMinValue() {
        return normalizedToTime(normalizedMinTime);
    }

    public long getSelectedMaxValue() {
        return normalizedToTime(normalizedMaxTime);
    }

    /**
     * Truncates toward zero. For example, a range of 0 to 60000 with a fraction of 0.5 gives
     * 30000.
     */
    private long normalizedToTime(double normalized) {
        return (long) (absoluteMinValue + ((absoluteMaxValue - absoluteMinValue) * normalized));
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public void setTouchDown(boolean touchDown) {
        this.touchDown = touchDown;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves only the four fractions; the time range, the listener and the flags must be set
        // again by the owner.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinPos);
        bundle.putDouble("MAX", normalizedMaxPos);
        bundle.putDouble("MIN_TIME", normalizedMinTime);
        bundle.putDouble("MAX_TIME", normalizedMaxTime);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built by onSaveInstanceState.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMinPos = bundle.getDouble("MIN");
        normalizedMaxPos = bundle.getDouble("MAX");
        normalizedMinTime = bundle.getDouble("MIN_TIME");
        normalizedMaxTime = bundle.getDouble("MAX_TIME");
    }

    public void setOnRangeSeekBarChangeListener(VideoCoverSelectSliderBar.RangeChangeListener listener) {
        this.listener = listener;
    }

    public interface RangeChangeListener {
        void onRangeChanged(VideoCoverSelectSliderBar bar, long minValue, int action, boolean clamped);
    }

    public enum Thumb {
        MIN, MAX
    }
}
