/*
 * Draws the switch on a canvas instead of through a button drawable. setChecked moves mProgress to
 * 0 or 1, either at once or through a short animation. Each onDraw reads mProgress to place the
 * knob and to blend the track from grey to red. Measuring asks for a 50 by 30 dp area plus
 * padding.
 */
package com.zenvatec.talent.toolUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round knob that slides to the right when
 * checked. A tap toggles it; as a CompoundButton it reports changes to its
 * OnCheckedChangeListener (album privacy in SetCreateActivity and PurchaseAdapter).
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = Color.rgb(206, 25, 30);
    private static final int COLOR_OFF = Color.rgb(221, 221, 221);
    private static final int COLOR_KNOB = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    /**
     * Knob position, 0 at the left (off) to 1 at the right (on).
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The standard check mark and background are removed, so only what onDraw paints shows.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setClickable(true);
        setFocusable(true);
        // Re-syncs the knob with the checked state, which the super constructor can already have
        // set from the layout's attributes.
        mProgress = isChecked() ? 1f : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wished size unless the parent's spec is exact or smaller. At
        // density 2 with no padding, the wish is 100 by 60 pixels.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        // The change is computed before super.setChecked updates isChecked(). Setting the same
        // state again leaves the knob and any running animation as they are.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) {
            return;
        }
        float target = checked ? 1f : 0f;
        // A running animation is cancelled first, so its updates cannot overwrite the new
        // progress.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (getWindowToken() == null || getWidth() == 0) {
            // Not on screen (for instance a list row being bound): jump to the new state.
            mProgress = target;
            invalidate();
            return;
        }
        // The animation starts from the current mProgress, not from 0 or 1, so toggling
        // mid-animation reverses from where the knob is.
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int availableWidth = getWidth() - left - getPaddingRight();
        int availableHeight = getHeight() - top - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // The track keeps a 5:3 shape, centred in the view.
        float trackHeight = Math.min(availableHeight, availableWidth * 3f / 5f);
        // A 100 by 60 area gives a track 100 wide and 60 high. A 120 by 60 area gives the same
        // track with 10 pixels spare on each side.
        float trackWidth = trackHeight * 5f / 3f;
        float trackLeft = left + (availableWidth - trackWidth) / 2f;
        float trackTop = top + (availableHeight - trackHeight) / 2f;
        mTrack.set(trackLeft, trackTop, trackLeft + trackWidth, trackTop + trackHeight);
        float radius = trackHeight / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        // At mProgress 0.5 the track is halfway between grey and red; for example, its red channel
        // is 221 + (206 - 221) * 0.5 = 213.5, truncated to 213.
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mProgress));
        if (!isEnabled()) {
            // Disabled switches draw the track at half opacity. The next setColor resets alpha, so
            // the knob stays opaque.
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        // The knob is inset by 8% of the track height, leaving a ring of track colour around it.
        float inset = trackHeight * 0.08f;
        float knobRadius = radius - inset;
        // The centre runs from one radius past the left end to one radius before the right end. On
        // a 100 by 60 track it moves from 30 to 70 past trackLeft.
        float knobCenterX = trackLeft + radius + (trackWidth - 2 * radius) * mProgress;
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(knobCenterX, trackTop + radius, knobRadius, mPaint);
    }

    /**
     * Each RGB channel is interpolated linearly, so ratio 0 gives from and ratio 1 gives to. Alpha
     * is not blended, so the result is opaque.
     */
    private static int blend(int from, int to, float ratio) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.rgb(r, g, b);
    }
}
