/*
 * Draws a percent indicator. setProgress clamps the value and asks for a redraw. onMeasure asks
 * for 48dp when the size is not fixed. onDraw fits the ring, the arc and the text into the largest
 * square centred in the view, so a non-square view still shows a round ring.
 */
package com.zenvatec.talent.modle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a loading percent: a grey ring, an arc over it from the top, clockwise, covering the
 * percent, and the number with "%" in the middle. Without a fixed size it is 48dp across.
 */
public class CirclePercentView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDensity;
    private int mProgress;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * mDensity);
        mRingPaint.setColor(0xffdddddd);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * mDensity);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xff3f9fe0);
        mTextPaint.setColor(0xff888888);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the percent, held between 0 and 100, and redraws. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 is shown as 100% and -5 as 0%.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp in pixels; resolveSize keeps this under an AT_MOST limit and gives way to an
        // EXACTLY size.
        int size = (int) (48 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke so that the whole stroke line stays inside the
        // square. At density 1 the stroke is 3px, so the inset is 1.5px.
        float half = mRingPaint.getStrokeWidth() / 2;
        // The square is centred; a 100x60 view gives size 60, left 20 and top 0.
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mOval, mRingPaint);
        // -90 degrees starts the arc at the top. The sweep is a share of 360, so 25% sweeps 90
        // degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mArcPaint);
        mTextPaint.setTextSize(size / 4);
        // Ascent is negative, so subtracting the midpoint of ascent and descent lowers the
        // baseline until the text sits vertically centred.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
