/*
 * Draws a horizontal rating slider with five stops labelled D, C, B, A and S, placed at 0, 25, 50,
 * 75 and 100 percent of the track, and reports which stop the user reaches. The constructor reads
 * colors, sizes and a starting progress from styled attributes. The first measure with a known
 * width sets trackLength and calls layoutPositions, which places the stops, turns the stored
 * progress into a thumb position and only then attaches the touch listener. Touches turn x into
 * progress and pass through setProgress, which clamps and redraws. Each draw runs drawTrack before
 * drawThumb because drawTrack computes the currentColor used for the thumb.
 */
package com.evteria.knights.ui.comment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

/**
 * 评分选择滚动条
 */
public class DCBASSeekBar extends View implements View.OnTouchListener {
    /**
     * Single Paint shared by every draw method; each step sets its own color or shader, and
     * drawTrack clears the shader after each gradient line so it does not carry into later
     * drawings.
     */
    protected Paint paint = new Paint();
    /**
     * Optional level listener; every callback site checks it for null, so the seek bar still moves
     * without one.
     */
    protected OnDCBASChangeListener listener;

    /**
     * Size captured from the first measure pass; zero means unknown, and onMeasure resets it to
     * zero when it rewrites wrap_content parameters.
     */
    protected int width = 0;
    protected int height = 0;
    /**
     * Thumb centre; thumbY is also the y of the track line and of the stop dots.
     */
    protected float thumbX;
    protected float thumbY;

    /**
     * Position as a percentage of the track; setProgress keeps it in 0..100, though onTouch writes
     * the raw touch value here before calling setProgress.
     */
    protected float progress;
    /**
     * Color at the thumb, written by drawTrack and read by drawThumb.
     */
    protected int currentColor;
    /**
     * Six entries: the five level colors at indexD..indexS, then the inactive color at
     * inactiveColorIndex.
     */
    protected int[] colors;
    /**
     * X of each stop, index 0 for D up to 4 for S, filled by layoutPositions.
     */
    protected float[] positions;
    protected float textSize;
    /**
     * Distance from the track line down to the label baselines; layoutPositions also raises thumbY
     * by half of it so the labels fit below.
     */
    protected float textOffset = ScreenUtils.dpToPx(24.0F);
    /**
     * Height of the vertical stroke through the thumb, also added to textSize for a wrap_content
     * height.
     */
    protected float lineHeight;
    protected float thumbRadius;
    /**
     * Stays zero until onMeasure sees a non-zero width, so layoutPositions is called from there
     * only once.
     */
    protected float trackLength = 0;
    protected float trackStart;
    protected float trackEnd;
    /**
     * Indices into colors and positions, in track order from D on the left to S on the right.
     */
    protected final int indexS = 4;
    protected final int indexA = 3;
    protected final int indexB = 2;
    protected final int indexC = 1;
    protected final int indexD = 0;
    protected final int inactiveColorIndex = 5;

    public DCBASSeekBar(Context context) {
        this(context, null);
    }

    public DCBASSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor reads attributes; the other two delegate here with null attrs and no
     * default style.
     */
    public DCBASSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbX = 0;
        thumbY = 0;
        currentColor = 0;
        // Five level colors plus one inactive color; positions stays all zero until
        // layoutPositions.
        colors = new int[6];
        positions = new float[5];
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DCBASSeekBar);
        // Initial progress is read from appDefaultProgress. It is only turned into a thumb
        // position once layoutPositions runs.
        progress = ta.getInt(R.styleable.DCBASSeekBar_appDefaultProgress, 0);
        // Each default is an RGB value ORed with 0xFF000000, which makes it fully opaque.
        colors[indexS] = ta.getColor(R.styleable.DCBASSeekBar_appDrawColorS, 0xFF000000 | 5623162);
        colors[indexA] = ta.getColor(R.styleable.DCBASSeekBar_appDrawColorA, 0xFF000000 | 36863);
        colors[indexB] = ta.getColor(R.styleable.DCBASSeekBar_appDrawColorB, 0xFF000000 | 9529066);
        colors[indexC] = ta.getColor(R.styleable.DCBASSeekBar_appDrawColorC, 0xFF000000 | 15302777);
        colors[indexD] = ta.getColor(R.styleable.DCBASSeekBar_appDrawColorD, 0xFF000000 | 15950427);
        colors[inactiveColorIndex] = ta.getColor(R.styleable.DCBASSeekBar_appDrawColorBG, 0xFF000000 | 13421772);
        // The thumb shows the S color until the first drawTrack replaces it.
        currentColor = colors[indexS];
        // With the default of 0 the thumb's vertical stroke has no length and a wrap_content
        // height is just the text size.
        lineHeight = ta.getDimension(R.styleable.DCBASSeekBar_appDrawSeekBarHeight, 0);
        textSize = ta.getDimension(R.styleable.DCBASSeekBar_appDrawTextSize, ScreenUtils.dpToPx(12.0F));
        thumbRadius = ta.getDimension(R.styleable.DCBASSeekBar_appThumbSize, ScreenUtils.dpToPx(13.33F));
        ta.recycle();
    }

    /**
     * Records the measured size once, swaps wrap_content for a fixed size and re-applies the
     * layout params, then sets up the track the first time the width is known.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams vg = getLayoutParams();
        if (height == 0) {
            height = getMeasuredHeight();
            width = getMeasuredWidth();
        }
        // A wrap_content width becomes MATCH_PARENT; zeroing the size makes the params get
        // re-applied below and keeps trackLength from being computed in this pass.
        if (vg.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 0;
            width = 0;
            vg.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (vg.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 0;
            width = 0;
            // Height becomes stroke height plus text size, rounded: lineHeight 20 and textSize 36
            // give 56.5, stored as 56.
            vg.height = (int) (lineHeight + textSize + 0.5);
        }
        if (height == 0 && width == 0) {
            // Re-applying the changed params requests another layout, in which the size is
            // captured again.
            setLayoutParams(vg);
        }
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        // The track is the width minus 26.67dp; layoutPositions splits that margin evenly between
        // both sides.
        if (trackLength == 0 && width != 0) {
            trackLength = width - ScreenUtils.dpToPx(26.67F);
            layoutPositions();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(5);
        drawTrack(canvas, paint);
        drawMarkers(canvas, paint);
        drawThumb(canvas, paint);
    }

    /**
     * Returning false when disabled leaves the event to other handlers; otherwise every event is
     * consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Progress is the thumb's share of the track: with trackStart 80 and trackEnd
                // 1000, x = 310 gives 25, which is within 5 of the C stop.
                thumbX = event.getX();
                progress = (thumbX - trackStart) / (trackEnd - trackStart) * 100;
                // While dragging, the listener fires on every event that lands within 5 of a stop,
                // so one level can be reported many times in a row; between stops no callback
                // fires.
                if (Math.abs(progress - 0) < 5) {
                    if (this.listener != null) {
                        this.listener.onLevelD();
                    }
                } else if (Math.abs(progress - 25) < 5) {
                    if (this.listener != null) {
                        this.listener.onLevelC();
                    }
                } else if (Math.abs(progress - 50) < 5) {
                    if (this.listener != null) {
                        this.listener.onLevelB();
                    }
                } else if (Math.abs(progress - 75) < 5) {
                    if (this.listener != null) {
                        this.listener.onLevelA();
                    }
                } else if (Math.abs(progress - 100) < 5) {
                    if (this.listener != null) {
                        this.listener.onLevelS();
                    }
                }
                // setProgress clamps touches past the ends to 0 or 100 and moves the thumb under
                // the finger.
                setProgress(progress);
                break;
            // On release the thumb snaps to the nearest stop, with borders halfway between stops:
            // progress 60 falls in 37.5..62.5 and becomes 50, level B.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                thumbX = event.getX();
                progress = (thumbX - trackStart) / (trackEnd - trackStart) * 100;

                if (progress < 12.5) {//D
                    progress = 0;
                    if (this.listener != null) {
                        this.listener.onLevelD();
                    }
                } else if (progress >= 12.5 && progress < 37.5) {//C
                    progress = 25;
                    if (this.listener != null) {
                        this.listener.onLevelC();
                    }
                } else if (progress >= 37.5 && progress < 62.5) {//B
                    progress = 50;
                    if (this.listener != null) {
                        this.listener.onLevelB();
                    }
                } else if (progress >= 62.5 && progress < 87.5) {//A
                    progress = 75;
                    if (this.listener != null) {
                        this.listener.onLevelA();
                    }
                } else {//S
                    progress = 100;
                    if (this.listener != null) {
                        this.listener.onLevelS();
                    }
                }

                setProgress(progress);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Needs width, height and trackLength to be set; the track ends are inset by the thumb radius
     * so the thumb stays inside the view. Example: width 1080, trackLength 1000 and thumbRadius 40
     * give trackStart 80, trackEnd 1000 and stops at 80, 310, 540, 770 and 1000.
     */
    protected void layoutPositions() {
        // height / 2 is integer division; the track sits half of textOffset above the middle to
        // leave room for the labels below.
        thumbY = height / 2 - textOffset / 2;
        trackStart = thumbRadius + (width - trackLength) / 2;
        trackEnd = width - (width - trackLength) / 2 - thumbRadius;
        float unitLength = (trackEnd - trackStart) / 4;
        positions[4] = trackEnd; //S
        positions[3] = trackEnd - unitLength; //A
        positions[2] = trackEnd - 2 * unitLength; //B
        positions[1] = trackStart + unitLength; //C
        positions[0] = trackStart; //D
        // Turns the progress read from attributes, or set earlier, into thumbX now that the track
        // ends are known.
        setProgress(progress);
        // The seek bar starts listening for touches only here, after its first layout.
        setOnTouchListener(this);
    }

    /**
     * Clamps to 0..100, maps the value linearly onto the track and redraws, but never calls the
     * listener; 50 on the example track gives thumbX 540. Before layoutPositions both track ends
     * are zero, so thumbX stays 0 until layout re-applies the stored progress.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > 100) {
            this.progress = 100;
        }
        thumbX = trackStart + (trackEnd - trackStart) * this.progress / 100;
        invalidate();
    }

    /**
     * Each segment the thumb has fully passed is drawn as a gradient between its two stop colors;
     * the segment holding the thumb runs from its left stop to the thumb, fading to a blended
     * color that becomes currentColor; the rest up to trackEnd is drawn in the inactive color.
     * With the thumb on S every segment is full and currentColor is the S color.
     */
    public void drawTrack(Canvas canvas, Paint paint) {
        // draw the normal part of the track
        if (thumbX >= positions[1]) {
            // gradient between D and C
            paint.setShader(new LinearGradient(positions[0], 0, positions[1], 0, new int[]{colors[0], colors[1]}, new float[]{0, 1}, Shader.TileMode.CLAMP));
            canvas.drawLine(positions[0], thumbY, positions[1], thumbY, paint);
            paint.setShader(null);

            if (thumbX >= positions[2]) {
                // gradient between C and B
                paint.setShader(new LinearGradient(positions[1], 0, positions[2], 0, new int[]{colors[1], colors[2]}, new float[]{0, 1}, Shader.TileMode.CLAMP));
                canvas.drawLine(positions[1], thumbY, positions[2], thumbY, paint);
                paint.setShader(null);

                if (thumbX >= positions[3]) {
                    // gradient between B and A
                    paint.setShader(new LinearGradient(positions[2], 0, positions[3], 0, new int[]{colors[2], colors[3]}, new float[]{0, 1}, Shader.TileMode.CLAMP));
                    canvas.drawLine(positions[2], thumbY, positions[3], thumbY, paint);
                    paint.setShader(null);

                    if (thumbX >= positions[4]) {
                        currentColor = colors[indexS];
                        // gradient between A and S
                        paint.setShader(new LinearGradient(positions[3], 0, positions[4], 0, new int[]{colors[3], colors[4]}, new float[]{0, 1}, Shader.TileMode.CLAMP));
                        canvas.drawLine(positions[3], thumbY, positions[4], thumbY, paint);
                        paint.setShader(null);
                    } else {
                        // gradient between A and thumb
                        currentColor = blendColor(colors[indexA], colors[indexS], (thumbX - positions[indexA]) / (positions[indexS] - positions[indexA]));
                        paint.setShader(new LinearGradient(positions[indexA], 0, thumbX, 0, new int[]{colors[indexA], currentColor}, new float[]{0, 1}, Shader.TileMode.CLAMP));
                        canvas.drawLine(positions[indexA], thumbY, thumbX, thumbY, paint);
                        paint.setShader(null);
                        // draw the inactive part
                        paint.setColor(colors[inactiveColorIndex]);
                        canvas.drawLine(thumbX, thumbY, trackEnd, thumbY, paint);
                    }
                } else {
                    // gradient between B and thumb
                    currentColor = blendColor(colors[indexB], colors[indexA], (thumbX - positions[indexB]) / (positions[indexA] - positions[indexB]));
                    paint.setShader(new LinearGradient(positions[indexB], 0, thumbX, 0, new int[]{colors[indexB], currentColor}, new float[]{0, 1}, Shader.TileMode.CLAMP));
                    canvas.drawLine(positions[indexB], thumbY, thumbX, thumbY, paint);
                    paint.setShader(null);
                    // draw the inactive part
                    paint.setColor(colors[inactiveColorIndex]);
                    canvas.drawLine(thumbX, thumbY, trackEnd, thumbY, paint);
                }
            } else {
                // gradient between C and thumb
                currentColor = blendColor(colors[indexC], colors[indexB], (thumbX - positions[indexC]) / (positions[indexB] - positions[indexC]));
                paint.setShader(new LinearGradient(positions[indexC], 0, thumbX, 0, new int[]{colors[indexC], currentColor}, new float[]{0, 1}, Shader.TileMode.CLAMP));
                canvas.drawLine(positions[indexC], thumbY, thumbX, thumbY, paint);
                paint.setShader(null);
                // draw the inactive part
                paint.setColor(colors[inactiveColorIndex]);
                canvas.drawLine(thumbX, thumbY, trackEnd, thumbY, paint);
            }
        } else {
            // gradient between D and thumb
            currentColor = blendColor(colors[indexD], colors[indexC], (thumbX - positions[indexD]) / (positions[indexC] - positions[indexD]));
            paint.setShader(new LinearGradient(positions[indexD], 0, thumbX, 0, new int[]{colors[indexD], currentColor}, new float[]{0, 1}, Shader.TileMode.CLAMP));
            canvas.drawLine(positions[indexD], thumbY, thumbX, thumbY, paint);
            paint.setShader(null);
            // draw the inactive part
            paint.setColor(colors[inactiveColorIndex]);
            canvas.drawLine(thumbX, thumbY, trackEnd, thumbY, paint);
        }
    }

    /**
     * Draws a translucent halo of radius thumbRadius, a vertical stroke lineHeight tall, an opaque
     * disc at half the radius in currentColor and a white dot at a fifth of it.
     */
    public void drawThumb(Canvas canvas, Paint paint) {
        // draw the outer circle
        paint.setColor(currentColor);
        // Alpha 50 out of 255 makes the halo see-through; full alpha is restored before the stroke
        // and inner disc.
        paint.setAlpha(50);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, paint);
        paint.setAlpha(255);
        //draw the vertical line
        canvas.drawLine(thumbX, thumbY - lineHeight / 2, thumbX, thumbY + lineHeight / 2, paint);
        // draw the inner circle
        canvas.drawCircle(thumbX, thumbY, thumbRadius * 0.5f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, thumbY, thumbRadius * 0.2f, paint);
    }

    /**
     * Each dot takes its level color once thumbX has reached that stop and the inactive color
     * otherwise, while the D dot is always drawn in the D color; dot radius is a fixed 10 pixels,
     * not scaled by density.
     */
    public void drawMarkers(Canvas canvas, Paint paint) {
        // draw dots
        paint.setColor(colors[0]);
        canvas.drawCircle(positions[0], thumbY, 10f, paint);
        if (thumbX >= positions[1]) {
            paint.setColor(colors[1]);
        } else {
            paint.setColor(colors[inactiveColorIndex]);
        }
        canvas.drawCircle(positions[1], thumbY, 10f, paint);
        if (thumbX >= positions[2]) {
            paint.setColor(colors[2]);
        } else {
            paint.setColor(colors[inactiveColorIndex]);
        }
        canvas.drawCircle(positions[2], thumbY, 10f, paint);
        if (thumbX >= positions[3]) {
            paint.setColor(colors[3]);
        } else {
            paint.setColor(colors[inactiveColorIndex]);
        }
        canvas.drawCircle(positions[3], thumbY, 10f, paint);
        if (thumbX >= positions[4]) {
            paint.setColor(colors[4]);
        } else {
            paint.setColor(colors[inactiveColorIndex]);
        }
        canvas.drawCircle(positions[4], thumbY, 10f, paint);

        // draw text
        paint.setColor(colors[inactiveColorIndex]);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("D", positions[0], thumbY + textOffset, paint);
        canvas.drawText("C", positions[1], thumbY + textOffset, paint);
        canvas.drawText("B", positions[2], thumbY + textOffset, paint);
        canvas.drawText("A", positions[3], thumbY + textOffset, paint);
        canvas.drawText("S", positions[4], thumbY + textOffset, paint);
    }

    public void setOnDCBASChangeListener(OnDCBASChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Blends each red, green and blue channel linearly, with the ratio clamped to 0..1 and
     * rounding by adding 0.5; alpha is dropped, so the result is opaque. Example: a red channel
     * going from 200 to 100 at ratio 0.5 gives 150.5, stored as 150.
     */
    protected static int blendColor(int fromColor, int toColor, float ratio) {
        // clamp the ratio to [0, 1]
        float fraction = 1.0F;
        float clamped = 0.0F;
        if (!(ratio < 0.0F)) {
            clamped = ratio;
        }
        if (!(clamped > 1.0F)) {
            fraction = clamped;
        }
        // Channels are taken by masking and shifting: bits 16 to 23 are red, 8 to 15 green and 0
        // to 7 blue.
        int fromRed = (fromColor & 0xff0000) >> 16;
        float fromGreen = (0xff00 & fromColor) >> 8;
        float fromBlue = fromColor & 0xff;
        return Color.rgb((int) ((((toColor & 0xff0000) >> 16) - fromRed) * fraction + fromRed + 0.5F) & 0xff,
                (int) ((((toColor & 0xff00) >> 8) - fromGreen) * fraction + fromGreen + 0.5F) & 0xff,
                (int) (fraction * ((toColor & 0xff) - fromBlue) + fromBlue + 0.5F) & 0xff);
    }

    /**
     * One callback per stop, with no arguments; only touch handling calls them, never setProgress.
     */
    public interface OnDCBASChangeListener {
        public void onLevelS();

        public void onLevelA();

        public void onLevelB();

        public void onLevelC();

        public void onLevelD();
    }
}
