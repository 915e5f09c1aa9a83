package com.zenvatec.talent.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column where sent gifts show as banners over the live video. The queue and the banners are
 * GiftShowManager's work: this view owns one manager over itself, started once, and stops it when
 * it leaves the window.
 */
public class GiftLayout extends LinearLayout {
    private GiftShowManager mManager;
    private boolean mStarted;

    public GiftLayout(Context context) {
        this(context, null);
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Queues a gift; it shows once start has been called.
     */
    public void add(Gift gift) {
        manager().addGift(gift);
    }

    /**
     * Starts showing the queued gifts. The manager polls its queue by itself, so only the first
     * call starts it.
     */
    public void start() {
        if (!mStarted) {
            manager().showGift();
            mStarted = true;
        }
    }

    private GiftShowManager manager() {
        if (mManager == null) {
            mManager = new GiftShowManager(getContext(), this);
        }
        return mManager;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A stopped manager cannot restart, so a later add builds a new one.
        if (mManager != null) {
            mManager.stop();
            mManager = null;
        }
        mStarted = false;
    }
}
