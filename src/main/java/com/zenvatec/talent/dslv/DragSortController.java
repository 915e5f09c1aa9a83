package com.zenvatec.talent.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Touch listener and float view maker for a {@link DragSortListView}. A drag begins on a row's
 * drag handle (the child with the handle id; any part of the row when no id is set): at once
 * with {@link #ON_DOWN}, or once the finger has moved past the touch slop with {@link #ON_DRAG}.
 * While dragging, the touches go to the list and not to its own click and scroll handling.
 * With removal on in {@link #FLING_REMOVE} mode, a row dragged sideways past half the list's width
 * is removed instead of moved.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;

    /** Remove mode in which a row is removed by dragging it sideways. */
    public static final int FLING_REMOVE = 1;

    private final DragSortListView mListView;
    private final int mTouchSlop;
    private int mDragHandleId;
    private boolean mRemoveEnabled;
    private boolean mSortEnabled = true;
    private int mDragInitMode = ON_DOWN;
    private int mRemoveMode = FLING_REMOVE;

    private int mDownX, mDownY;
    /** List position of the row whose handle was touched, or -1. */
    private int mHitPos = -1;
    private boolean mDragging;

    public DragSortController(DragSortListView listView) {
        mListView = listView;
        mTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        mRemoveMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mHitPos = handlePosition(x, y);
                if (mHitPos >= 0 && mDragInitMode == ON_DOWN) {
                    mDragging = startDrag(x, y);
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mHitPos >= 0 && mDragInitMode == ON_DRAG
                        && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = startDrag(mDownX, mDownY);
                    if (mDragging) {
                        // The list saw the down event: cancel its press and long-press.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        mListView.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    mListView.moveDrag(x, y);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = mDragging;
                if (mDragging) {
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        mListView.stopDrag(x, y, mSortEnabled);
                    } else {
                        mListView.cancelDrag();
                    }
                }
                mDragging = false;
                mHitPos = -1;
                return wasDragging;
        }
        return mDragging;
    }

    private boolean startDrag(int x, int y) {
        boolean removable = mRemoveEnabled && mRemoveMode == FLING_REMOVE;
        return (mSortEnabled || removable) && mListView.startDrag(mHitPos, x, y, removable);
    }

    /** List position of the data row whose visible drag handle holds (x, y), or -1. */
    private int handlePosition(int x, int y) {
        int position = mListView.pointToPosition(x, y);
        if (position < 0 || !mListView.isDataPosition(position)) {
            return -1;
        }
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if (row == null) {
            return -1;
        }
        View handle = mDragHandleId == 0 ? row : row.findViewById(mDragHandleId);
        if (handle == null || !handle.isShown()) {
            return -1;
        }
        // The handle's bounds, offset into the list's coordinates.
        Rect r = new Rect();
        handle.getDrawingRect(r);
        mListView.offsetDescendantRectToMyCoords(handle, r);
        return r.contains(x, y) ? position : -1;
    }

    /** A snapshot of the row, a little see-through, follows the finger. */
    @Override
    public View onCreateFloatView(int position) {
        View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        row.setPressed(false);
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView image = new ImageView(mListView.getContext());
        image.setImageBitmap(bitmap);
        image.setBackgroundColor(0xfff4f4f4);
        image.setAlpha(0.85f);
        return image;
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        if (floatView instanceof ImageView) {
            Drawable d = ((ImageView) floatView).getDrawable();
            ((ImageView) floatView).setImageDrawable(null);
            if (d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
        }
    }
}
