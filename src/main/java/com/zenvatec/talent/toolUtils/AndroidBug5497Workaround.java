package com.zenvatec.talent.toolUtils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the bottom of a screen (its input bar) above the soft keyboard where the window does not
 * resize for the keyboard by itself, as happens for screens laid out under the status bar or in
 * full screen. On every layout the visible part of the window is measured; while the keyboard
 * takes more than a quarter of the screen, the screen's root view is cut to end where the keyboard
 * begins, otherwise it fills the content area again.
 * Call assistActivity right after setContentView.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    /**
     * True when the screen is drawn from the top of the display, under the status bar; the
     * visible height then counts from the top of the display rather than from the status bar.
     */
    private final boolean mFullScreen;
    private final ViewGroup.LayoutParams mLayoutParams;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;

    /**
     * @param fullScreen true for screens laid out under the status bar (ImageBaseActivity and
     *                   full-screen ones), false for screens that start below it.
     */
    public static void assistActivity(Activity activity, boolean fullScreen) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new AndroidBug5497Workaround(content.getChildAt(0), fullScreen);
    }

    private AndroidBug5497Workaround(View childOfContent, boolean fullScreen) {
        mChildOfContent = childOfContent;
        mFullScreen = fullScreen;
        mLayoutParams = childOfContent.getLayoutParams();
        mOriginalHeight = mLayoutParams != null ? mLayoutParams.height : ViewGroup.LayoutParams.MATCH_PARENT;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        if (mLayoutParams == null) {
            return;
        }
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow <= 0 || usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        int rootHeight = mChildOfContent.getRootView().getHeight();
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = rootHeight - visible.bottom;
        if (keyboardHeight > rootHeight / 4) {
            // The keyboard is up: end the screen where the keyboard begins.
            mLayoutParams.height = usableHeightNow;
        } else {
            mLayoutParams.height = mOriginalHeight;
        }
        mChildOfContent.requestLayout();
    }

    /**
     * Height from the top of the screen's root view down to the bottom of the visible part of
     * the window.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        mChildOfContent.getLocationOnScreen(location);
        int top = location[1];
        if (top <= 0 && !mFullScreen) {
            // Not placed yet: a screen below the status bar starts where the visible frame starts.
            top = r.top;
        }
        return r.bottom - top;
    }
}
