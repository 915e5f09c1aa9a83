/*
 * Stand-in for Qiniu Pili streaming's StreamingState: the states MediaStreamingManager reports to
 * its StreamingStateChangedListener.
 */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    /** prepare() took the settings; the camera is not open yet. */
    PREPARING,
    /** The (stand-in) camera is open and streaming can start. */
    READY,
    /** startStreaming() is reaching the publish URL. */
    CONNECTING,
    /** The stream is going out. */
    STREAMING,
    /** Streaming stopped. */
    SHUTDOWN,
    /** The publish URL is missing or unusable. */
    IOERROR,
    /** switchCamera() changed the camera; the extra is the new camera id. */
    CAMERA_SWITCHED
}
