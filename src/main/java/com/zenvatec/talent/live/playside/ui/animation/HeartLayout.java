/*
 * Each addHeart call creates its own ImageView and a ValueAnimator that runs for 3 to 4 seconds.
 * On every frame the animator evaluates a cubic Bézier curve for the heart's translation, grows
 * its scale for the first tenth of the run and fades its alpha. The view is removed when the
 * animator ends. Hearts share only the Random instance and the pixel size, so any number can fly
 * at once.
 */
package com.zenvatec.talent.live.playside.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Hearts that float up from the bottom centre along a wavy curve, growing in and fading out, each
 * in the colour it was added with. The layout takes no touches, so it can lie over other views.
 */
public class HeartLayout extends FrameLayout {
    /**
     * Base duration; each heart adds a random 0–999 ms so that hearts added together drift apart.
     */
    private static final long DURATION = 3000;
    private final Random random = new Random();
    /**
     * 32 dp rounded to the nearest pixel: at density 3, 96.5 becomes 96.
     */
    private final int heartSize;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        heartSize = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);
        setClickable(false);
    }

    public void addHeart(int color) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(new HeartDrawable(color));
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        // Each heart sits at the frame's top-left with layout params only, so its on-screen
        // position comes entirely from the translation set per frame.
        addView(heart, lp);

        // Before the first layout, width and height are 0, so the curve falls back to 4 × 8 heart
        // sizes, for example 128 × 256 px at density 1.
        final int width = getWidth() > 0 ? getWidth() : heartSize * 4;
        final int height = getHeight() > 0 ? getHeight() : heartSize * 8;
        // A cubic curve from the bottom centre to a random point at the top, bent by two random
        // control points.
        final float x0 = (width - heartSize) / 2f;
        // Translation is measured to the heart's top-left, so subtracting heartSize puts its
        // bottom edge on the layout's bottom.
        final float y0 = height - heartSize;
        // All four x values lie in 0 to width − heartSize, and a Bézier curve stays inside the
        // hull of its points, so the heart never leaves the layout sideways.
        final float x1 = random.nextFloat() * (width - heartSize);
        // Evenly spaced y values make y move linearly in t: with y0 = 224, y1 ≈ 149.3 and y2 ≈
        // 74.7, so y = 224(1 − t).
        final float y1 = y0 * 2 / 3;
        final float x2 = random.nextFloat() * (width - heartSize);
        final float y2 = y0 / 3;
        final float x3 = random.nextFloat() * (width - heartSize);
        final float y3 = 0;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION + random.nextInt(1000));
        animator.setInterpolator(new DecelerateInterpolator(0.6f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                // Bernstein form of the cubic: t = 0 gives (x0, y0) and t = 1 gives (x3, 0), the
                // top of the layout.
                float x = u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x3;
                float y = u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y3;
                heart.setTranslationX(x);
                heart.setTranslationY(y);
                // The scale rises from 0.4 at t = 0 to 0.4 + 6 × 0.1 = 1.0 at t = 0.1, meeting the
                // constant part with no jump.
                float scale = t < 0.1f ? 0.4f + 6 * t : 1f;
                heart.setScaleX(scale);
                heart.setScaleY(scale);
                // t has already passed through the interpolator, so the fade follows the same
                // slowing pace as the motion and reaches 0 at the end.
                heart.setAlpha(1 - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so the heart is removed
                // in either case and children do not pile up.
                removeView(heart);
            }
        });
        animator.start();
    }

    /**
     * A filled heart of one colour, drawn from two curves so that no picture is needed.
     */
    private static class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The path is rebuilt only when the bounds change; until bounds are set it is empty
            // and draw paints nothing.
            float w = bounds.width();
            float h = bounds.height();
            float l = bounds.left;
            float t = bounds.top;
            path.reset();
            // Each half runs from the notch at 30% of the height to the tip at 95%. Its control
            // points lie above the top and beyond the sides, which rounds the lobes. The second
            // moveTo starts the mirrored right half from the same notch.
            path.moveTo(l + w / 2, t + h * 0.3f);
            path.cubicTo(l + w * 0.15f, t - h * 0.1f, l - w * 0.25f, t + h * 0.6f, l + w / 2, t + h * 0.95f);
            path.moveTo(l + w / 2, t + h * 0.3f);
            path.cubicTo(l + w * 0.85f, t - h * 0.1f, l + w * 1.25f, t + h * 0.6f, l + w / 2, t + h * 0.95f);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // This changes only the paint's alpha; the fade in addHeart uses the ImageView's own
            // alpha instead.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The area around the heart and its anti-aliased edges are transparent, so the
            // drawable cannot report itself as opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
