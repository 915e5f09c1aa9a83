/*
 * Stand-in for Qiniu Pili streaming's MicrophoneStreamingSetting: keeps the microphone options
 * that MediaStreamingManager.prepare receives. The stand-in records no audio.
 */
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
    private boolean mBluetoothSCOEnabled;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        mBluetoothSCOEnabled = enabled;
        return this;
    }

    public boolean isBluetoothSCOEnabled() {
        return mBluetoothSCOEnabled;
    }
}
