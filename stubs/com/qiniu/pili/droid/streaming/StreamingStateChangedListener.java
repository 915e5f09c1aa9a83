/*
 * Stand-in for Qiniu Pili streaming's StreamingStateChangedListener: receives MediaStreamingManager's
 * states on the main thread.
 */
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
