/*
 * Stand-in for Qiniu Pili streaming's SurfaceTextureCallback: the hooks a screen registers to
 * process camera frames on the GL thread. The stand-in has no camera frames and no GL thread,
 * so it keeps the callback without calling it.
 */
package com.qiniu.pili.droid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    /** Returns the texture to stream in place of texId. */
    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
