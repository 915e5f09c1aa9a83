/*
 * Stand-in for the mp3recorder library's com.czt.mp3recorder.MP3Recorder: records the microphone
 * into the given file through android.media.MediaRecorder. Android has no MP3 encoder, so the
 * file holds AAC audio in an MPEG-4 container (MediaPlayer plays it whatever the file is named).
 * Volume readings come from MediaRecorder.getMaxAmplitude (0..32767 peak of 16-bit samples).
 */
package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {

    /** Full scale of getVolume(). */
    private static final int MAX_VOLUME = 100;
    /** Largest value getRealVolume() can give: the RMS of a full-scale sine, 32767 / sqrt(2). */
    private static final int MAX_REAL_VOLUME = 23170;
    /** getMaxAmplitude resets on every call, so readings closer together than this share one sample. */
    private static final long SAMPLE_INTERVAL_MS = 50;

    private final File mRecordFile;
    private MediaRecorder mRecorder;
    private boolean mIsRecording;
    private int mRealVolume;
    private long mLastSampleTime;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /** Starts recording into the file, replacing what it held. Does nothing while recording. */
    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            throw e;
        } catch (RuntimeException e) {
            // e.g. the microphone is busy or the recorder is in a bad state
            recorder.release();
            throw new IOException("cannot start recording: " + e, e);
        }
        mRecorder = recorder;
        mRealVolume = 0;
        mLastSampleTime = 0;
        mIsRecording = true;
    }

    /** Stops recording and closes the file. Does nothing when not recording. */
    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no audio to write; the file stays as it is
        } finally {
            mRecorder.release();
            mRecorder = null;
            mRealVolume = 0;
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Loudness since the last reading, estimated as the RMS of a sine with the measured peak
     * (peak / sqrt(2)): 0..23170, 0 when not recording.
     */
    public int getRealVolume() {
        if (!mIsRecording) {
            return 0;
        }
        long now = SystemClock.elapsedRealtime();
        if (mLastSampleTime == 0 || now - mLastSampleTime >= SAMPLE_INTERVAL_MS) {
            mLastSampleTime = now;
            mRealVolume = (int) (mRecorder.getMaxAmplitude() / Math.sqrt(2));
        }
        return mRealVolume;
    }

    /** getRealVolume() scaled to 0..getMaxVolume(). */
    public int getVolume() {
        return Math.min(MAX_VOLUME, getRealVolume() * MAX_VOLUME / MAX_REAL_VOLUME);
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }
}
