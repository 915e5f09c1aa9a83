package com.zenvatec.talent.modle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits its bounds; whatever the image, scale
 * type or placeholder, the part outside the circle is cleared (with smooth edges).
 * Subclasses may give a corner radius to clip to a rounded rectangle instead.
 */
public class CircleImageView extends ImageView {

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMask = new Path();
    private final RectF mBounds = new RectF();
    /** Below zero: a circle; otherwise the corner radius of a rounded rectangle, in pixels. */
    private float mCornerRadius = -1;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Software layers clear exactly on every Android version.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    protected void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        mMask.reset();
        if (mCornerRadius < 0) {
            mMask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            mBounds.set(0, 0, w, h);
            mMask.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // The inverse fill covers everything outside the shape, which is then cleared.
        mMask.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mMask, mClearPaint);
        canvas.restoreToCount(layer);
    }
}
