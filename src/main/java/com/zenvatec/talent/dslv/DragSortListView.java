package com.zenvatec.talent.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * A ListView whose rows can be moved by dragging. A {@link DragSortController}, set as the touch
 * listener, decides when a drag starts and feeds the finger position in; the list draws a floating
 * copy of the row (made by the float view manager) under the finger, hides the row itself and marks
 * where it would land. On release the drop listener gets drop(from, to), both data positions
 * (headers not counted); the listener moves the item in its data. A row dragged sideways past half
 * the width while removal is on is handed to the remove listener instead.
 * When the height is not fixed (wrap_content, or inside another scrolling list) every row is
 * measured, so the list shows all its items.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    /**
     * Makes the view drawn under the finger for the row at a list position, and disposes of it.
     */
    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    private boolean mDragEnabled = true;
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private FloatViewManager mFloatViewManager;

    private boolean mDragging;
    /** List position (headers counted) of the dragged row. */
    private int mSrcPos;
    private View mFloatView;
    private int mFloatLeft, mFloatTop, mFloatHeight;
    private int mTouchOffsetY, mDownX;
    private boolean mRemovable;
    private final Paint mLinePaint = new Paint();

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(0xff3f9fe0);
        mLinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
        if (!enabled && mDragging) {
            cancelDrag();
        }
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** True when the list position holds an adapter item, not a header or footer. */
    boolean isDataPosition(int position) {
        return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
    }

    /**
     * Starts dragging the row at list position, touched at (x, y); a removable row may also be
     * dragged sideways. Returns false when dragging is off or the row is not on screen.
     */
    boolean startDrag(int position, int x, int y, boolean removable) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!mDragEnabled || mDragging || row == null || !isDataPosition(position)) {
            return false;
        }
        mSrcPos = position;
        mFloatHeight = row.getHeight();
        mTouchOffsetY = y - row.getTop();
        mDownX = x;
        mRemovable = removable && mRemoveListener != null;
        mFloatView = mFloatViewManager != null ? mFloatViewManager.onCreateFloatView(position) : null;
        if (mFloatView != null) {
            mFloatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mFloatHeight, MeasureSpec.EXACTLY));
            mFloatView.layout(0, 0, row.getWidth(), mFloatHeight);
        }
        mDragging = true;
        // A list inside another scrolling view keeps the gesture for itself while dragging.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        moveDrag(x, y);
        return true;
    }

    void moveDrag(int x, int y) {
        if (!mDragging) {
            return;
        }
        mFloatLeft = mRemovable ? x - mDownX : 0;
        mFloatTop = Math.max(0, Math.min(y - mTouchOffsetY, getHeight() - mFloatHeight));
        // Near the edges the list scrolls, so rows out of sight can be reached.
        int edge = getHeight() / 8;
        if (y < edge && getFirstVisiblePosition() > 0) {
            smoothScrollBy(-mFloatHeight / 2, 100);
        } else if (y > getHeight() - edge && getLastVisiblePosition() < getCount() - 1) {
            smoothScrollBy(mFloatHeight / 2, 100);
        }
        invalidate();
    }

    /**
     * Ends the drag at (x, y): removes the row when it was dragged sideways past half the width
     * and removal is on, otherwise drops it on the row under the floating view's centre.
     */
    void stopDrag(int x, int y, boolean sortEnabled) {
        if (!mDragging) {
            return;
        }
        moveDrag(x, y);
        int from = mSrcPos - getHeaderViewsCount();
        int to = targetPosition() - getHeaderViewsCount();
        boolean removed = mRemovable && Math.abs(x - mDownX) > getWidth() / 2;
        cancelDrag();
        if (removed) {
            mRemoveListener.remove(from);
        } else if (sortEnabled && mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    void cancelDrag() {
        if (mFloatView != null && mFloatViewManager != null) {
            mFloatViewManager.onDestroyFloatView(mFloatView);
        }
        mFloatView = null;
        mDragging = false;
        invalidate();
    }

    /** List position of the data row under the floating view's centre. */
    private int targetPosition() {
        int centre = mFloatTop + mFloatHeight / 2;
        int first = getFirstVisiblePosition();
        int pos = first + getChildCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            if (centre < getChildAt(i).getBottom()) {
                pos = first + i;
                break;
            }
        }
        int min = getHeaderViewsCount();
        int max = getCount() - getFooterViewsCount() - 1;
        return Math.max(min, Math.min(pos, max));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The dragged row is left blank; its floating copy is drawn on top.
        if (mDragging && getFirstVisiblePosition() + indexOfChild(child) == mSrcPos) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mDragging) {
            return;
        }
        // A line shows where the row will land: below the target when moving down, above it
        // when moving up.
        int target = targetPosition();
        View row = getChildAt(target - getFirstVisiblePosition());
        if (row != null && target != mSrcPos) {
            float lineY = target > mSrcPos ? row.getBottom() : row.getTop();
            canvas.drawLine(0, lineY, getWidth(), lineY, mLinePaint);
        }
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(mFloatLeft, mFloatTop);
            mFloatView.draw(canvas);
            canvas.restore();
        }
    }
}
