/*
 * Stand-in for Qiniu Pili streaming's AVCodecType: the encoder choice handed to
 * MediaStreamingManager. The stand-in encodes nothing and only keeps the choice.
 */
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    SW_VIDEO_CODEC
}
