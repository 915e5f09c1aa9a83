/*
 * Stand-in for Qiniu Pili streaming's MediaStreamingManager: drives camera preview and RTMP
 * streaming. Here there is no camera, encoder or streaming server, so the manager keeps its
 * settings and walks the same states the SDK walks (PREPARING, READY, CONNECTING, STREAMING,
 * SHUTDOWN, IOERROR, CAMERA_SWITCHED), reporting each to the StreamingStateChangedListener on
 * the main thread. No frames are produced, so the SurfaceTextureCallback is kept but never called.
 * As the streaming cloud would, it tells the streaming server (the host of the publish URL, here the
 * stand-in server) when a stream goes on air and when it stops.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaStreamingManager {

    private final Context mContext;
    private final AspectFrameLayout mPreviewLayout;
    private final View mPreviewView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** One thread, so the server hears of starts and stops in their order. */
    private static final ExecutorService SERVER_WORDS = Executors.newSingleThreadExecutor();

    private AVCodecType mCodecType;
    private CameraStreamingSetting mCameraSetting;
    private MicrophoneStreamingSetting mMicrophoneSetting;
    private StreamingProfile mProfile;

    private StreamingStateChangedListener mStateListener;
    private StreamingSessionListener mSessionListener;
    private SurfaceTextureCallback mSurfaceTextureCallback;

    private boolean mPrepared;
    private boolean mCameraOpen;
    private boolean mStreaming;
    private boolean mDestroyed;
    private int mCameraId;

    public MediaStreamingManager(Context context, AspectFrameLayout previewLayout, View previewView,
                                 AVCodecType codecType) {
        mContext = context;
        mPreviewLayout = previewLayout;
        mPreviewView = previewView;
        mCodecType = codecType;
    }

    /** Takes the settings; reports PREPARING. The camera opens on resume(). */
    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           StreamingProfile profile) {
        if (mDestroyed) {
            return false;
        }
        mCameraSetting = cameraSetting;
        mMicrophoneSetting = microphoneSetting;
        mProfile = profile;
        mCameraId = cameraSetting != null ? cameraSetting.getReqCameraId() : 0;
        mPrepared = true;
        report(StreamingState.PREPARING, null);
        return true;
    }

    /** "Opens the camera"; reports READY, after which streaming can start. */
    public boolean resume() {
        if (!mPrepared || mDestroyed) {
            return false;
        }
        if (!mCameraOpen) {
            mCameraOpen = true;
            report(StreamingState.READY, null);
        }
        return true;
    }

    /** Stops any stream (SHUTDOWN) and "closes the camera"; resume() opens it again. */
    public void pause() {
        if (mStreaming) {
            mStreaming = false;
            report(StreamingState.SHUTDOWN, null);
            tellServer(-1);
        }
        mCameraOpen = false;
    }

    public void destroy() {
        pause();
        mDestroyed = true;
        mStateListener = null;
        mSessionListener = null;
        mSurfaceTextureCallback = null;
    }

    /**
     * Starts the stream once the camera is ready: CONNECTING then STREAMING, or IOERROR when the
     * profile has no publish URL. Returns false when it cannot start.
     */
    public boolean startStreaming() {
        if (!mCameraOpen || mDestroyed) {
            return false;
        }
        if (mStreaming) {
            return true;
        }
        if (mProfile == null || mProfile.getPublishUrl() == null) {
            report(StreamingState.IOERROR, "no publish URL");
            return false;
        }
        report(StreamingState.CONNECTING, mProfile.getPublishUrl().toString());
        mStreaming = true;
        report(StreamingState.STREAMING, null);
        tellServer(1);
        return true;
    }

    public boolean stopStreaming() {
        if (!mStreaming) {
            return false;
        }
        mStreaming = false;
        report(StreamingState.SHUTDOWN, null);
        tellServer(-1);
        return true;
    }

    /** Moves to the next camera; reports CAMERA_SWITCHED with the new camera id. */
    public boolean switchCamera() {
        if (!mCameraOpen || mDestroyed) {
            return false;
        }
        int count = Math.max(Camera.getNumberOfCameras(), 2);
        mCameraId = (mCameraId + 1) % count;
        report(StreamingState.CAMERA_SWITCHED, mCameraId);
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        mProfile = profile;
    }

    public void updateEncodingType(AVCodecType codecType) {
        mCodecType = codecType;
    }

    /** Tap-to-focus at a point of the preview; there is no camera to focus here. */
    public void doSingleTapUp(int x, int y) {
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        mStateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        mSessionListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        mSurfaceTextureCallback = callback;
    }

    /** Posts the stream's state (1 on air, -1 stopped) to the publish URL's host and path, over HTTP. */
    private void tellServer(final int state) {
        final URI url = mProfile == null ? null : mProfile.getPublishUrl();
        if (url == null) {
            return;
        }
        SERVER_WORDS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http", url.getHost(), url.getPort(),
                            url.getPath() + "?state=" + state).openConnection();
                    c.setRequestMethod("POST");
                    c.getResponseCode();
                    c.disconnect();
                } catch (IOException e) {
                    Log.w("MediaStreamingManager", "stream state not told: " + e);
                }
            }
        });
    }

    private void report(final StreamingState state, final Object extra) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateChangedListener listener = mStateListener;
                if (listener != null) {
                    listener.onStateChanged(state, extra);
                }
            }
        });
    }
}
