/*
 * Stand-in for Qiniu Pili streaming's widget.AspectFrameLayout: the FrameLayout that holds the
 * camera preview. The only mode the app sets, SHOW_MODE.FULL, fills the layout, which is what a
 * plain FrameLayout does; the mode is kept.
 */
package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    public enum SHOW_MODE {
        FULL
    }

    private SHOW_MODE mShowMode = SHOW_MODE.FULL;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
        if (mode != mShowMode) {
            mShowMode = mode;
            requestLayout();
        }
    }

    public SHOW_MODE getShowMode() {
        return mShowMode;
    }
}
