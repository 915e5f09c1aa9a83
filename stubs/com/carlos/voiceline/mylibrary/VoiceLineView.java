/*
 * Stand-in for the voiceline library's com.carlos.voiceline.mylibrary.VoiceLineView: a small View
 * that draws the sound level it is given as a wave line across its middle. The wave's height
 * follows setVolume (full height at FULL_SCALE; the recording screen clamps its readings to that),
 * and after run() the wave moves and eases towards the latest volume until the view is detached.
 */
package com.carlos.voiceline.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {

    private static final int FULL_SCALE = 3000;
    private static final long FRAME_MS = 40;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMiddlePaint = new Paint();
    private final Path mPath = new Path();

    private int mVolume;
    /** Wave height actually drawn, 0..1 of the half height; eases towards mVolume. */
    private float mLevel;
    private float mPhase;
    private boolean mRunning;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            float target = Math.min(mVolume, FULL_SCALE) / (float) FULL_SCALE;
            mLevel += (target - mLevel) * 0.3f;
            mPhase += 0.5f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(Color.rgb(206, 25, 30));
        mMiddlePaint.setColor(Color.LTGRAY);
        mMiddlePaint.setStrokeWidth(density);
    }

    /** Starts the wave's motion; it follows the volumes given by setVolume from now on. */
    public void run() {
        if (!mRunning) {
            mRunning = true;
            removeCallbacks(mFrame);
            post(mFrame);
        }
    }

    /** The current sound level, 0..FULL_SCALE (larger values draw at full height). */
    public void setVolume(int volume) {
        mVolume = Math.max(volume, 0);
        if (!mRunning) {
            mLevel = Math.min(mVolume, FULL_SCALE) / (float) FULL_SCALE;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mRunning = false;
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float middle = height / 2f;
        canvas.drawLine(0, middle, width, middle, mMiddlePaint);
        float amplitude = mLevel * (middle - mLinePaint.getStrokeWidth());
        float wavelength = Math.max(width / 3f, 1f);
        mPath.reset();
        for (int x = 0; x <= width; x += 2) {
            // fades towards both ends so the line starts and ends on the middle
            double envelope = Math.sin(Math.PI * x / width);
            float y = middle - (float) (amplitude * envelope * Math.sin(2 * Math.PI * x / wavelength + mPhase));
            if (x == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        canvas.drawPath(mPath, mLinePaint);
    }
}
