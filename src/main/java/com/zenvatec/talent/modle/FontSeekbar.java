package com.zenvatec.talent.modle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvatec.talent.inner.StoryDetailsActivity.ResponseOnTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * A slider with one stop per font size level: a line with a dot at each stop and the level's name
 * under it, and a round thumb on the chosen level. Touching or dragging moves the thumb to the
 * nearest stop; on release the chosen level (0 for the first name) goes to the ResponseOnTouch.
 */
public class FontSeekbar extends View {

    private final List<String> mSections = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mProgress;
    private ResponseOnTouch mResponseOnTouch;

    public FontSeekbar(Context context) {
        this(context, null);
    }

    public FontSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(0xffcccccc);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mThumbPaint.setColor(0xff3f9fe0);
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextSize(14 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the level names, in order. */
    public void initData(List<String> sections) {
        mSections.clear();
        if (sections != null) {
            mSections.addAll(sections);
        }
        setProgress(mProgress);
    }

    /** Puts the thumb on a level, held within the levels there are. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mSections.size() - 1));
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        mResponseOnTouch = responseOnTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (280 * mDensity);
        int height = (int) (72 * mDensity);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float margin() {
        return 28 * mDensity;
    }

    private float stopX(int index) {
        int count = mSections.size();
        return count < 2 ? getWidth() / 2f
                : margin() + index * (getWidth() - 2 * margin()) / (count - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineY = getHeight() * 0.4f;
        canvas.drawLine(margin(), lineY, getWidth() - margin(), lineY, mLinePaint);
        for (int i = 0; i < mSections.size(); i++) {
            float x = stopX(i);
            canvas.drawCircle(x, lineY, 4 * mDensity, mLinePaint);
            mTextPaint.setColor(i == mProgress ? 0xff3f9fe0 : 0xff666666);
            canvas.drawText(mSections.get(i), x, lineY + 30 * mDensity, mTextPaint);
        }
        if (!mSections.isEmpty()) {
            canvas.drawCircle(stopX(mProgress), lineY, 10 * mDensity, mThumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSections.isEmpty()) {
            return false;
        }
        int nearest = 0;
        for (int i = 1; i < mSections.size(); i++) {
            if (Math.abs(event.getX() - stopX(i)) < Math.abs(event.getX() - stopX(nearest))) {
                nearest = i;
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: a press moves the thumb like a drag
            case MotionEvent.ACTION_MOVE:
                setProgress(nearest);
                break;
            case MotionEvent.ACTION_UP:
                setProgress(nearest);
                if (mResponseOnTouch != null) {
                    mResponseOnTouch.onTouchResponse(mProgress);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
