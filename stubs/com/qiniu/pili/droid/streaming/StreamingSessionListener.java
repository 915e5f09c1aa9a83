/*
 * Stand-in for Qiniu Pili streaming's StreamingSessionListener: the session callbacks that the
 * publishing screen implements (audio failure, restart, preview size choice).
 */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    /** Recording audio failed; return true when the listener handled it. */
    boolean onRecordAudioFailedHandled(int err);

    /** The stream has to restart; return true when the listener handled it. */
    boolean onRestartStreamingHandled(int err);

    /** Picks the camera preview size from the supported ones, or null for the default. */
    Camera.Size onPreviewSizeSelected(List<Camera.Size> list);
}
