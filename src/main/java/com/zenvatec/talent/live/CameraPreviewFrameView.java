/*
 * Touch events feed two detectors: the pinch detector always sees them and keeps a running zoom
 * factor in mZoom, while the tap detector sees them only between pinches. mHasRenderer records
 * whether setRenderer has run, and surfaceCreated reads it to decide whether to install the
 * clearing renderer. The view keeps the zoom itself, so the listener only ever receives the
 * clamped product.
 */
package com.zenvatec.talent.live;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The surface the camera preview is drawn on. It turns touches into a tap (for focus) and a pinch
 * zoom factor, and passes both to its listener. When the streaming manager has given it no
 * renderer by the time the surface appears, it clears the surface to black itself, so the view is
 * usable on its own.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    /**
     * Zoom stays between 1x and 4x; mZoom starts at 1 and is never reset, so a new pinch continues
     * from the last factor.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    private Listener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private float mZoom = MIN_ZOOM;
    private boolean mHasRenderer;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initialize(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap with no listener is reported as not handled.
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale step multiplies the running factor and clamps it: 3.0 × 1.5 = 4.5
                // becomes 4.0, and 1.2 × 0.5 = 0.6 becomes 1.0.
                mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                if (mListener != null) {
                    mListener.onZoomValueChanged(mZoom);
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event; the tap detector is skipped while a pinch is in
        // progress, so lifting the fingers at its end is not read as a focus tap.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // Set after any renderer, including the streaming manager's, so surfaceCreated adds the
        // clearing one only when none was given.
        mHasRenderer = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // GLSurfaceView needs a renderer before its surface exists.
        if (!mHasRenderer) {
            // The client version must be set before setRenderer and the render mode after it, or
            // GLSurfaceView fails. With WHEN_DIRTY the black clear is redrawn only on request or
            // when the surface changes.
            setEGLContextClientVersion(2);
            setRenderer(new ClearRenderer());
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
        super.surfaceCreated(holder);
    }

    private static class ClearRenderer implements Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
