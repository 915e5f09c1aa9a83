/*
 * Records microphone audio to an MP3 file on external storage, plays it back, and returns the
 * file's path, size and recorded seconds to the caller. onCreate creates the file and sets up the
 * recorder, a MediaPlayer with its listeners, and the click handling. onClick then toggles
 * recording, toggles playback or finishes, depending on the button pressed. While recording, a
 * Handler runs two self-rescheduling loops: a one-second tick that advances totaltime and shows it
 * as h:mm:ss, and a 100 ms poll that feeds the recorder's volume to the waveform view. Buttons are
 * enabled and disabled so recording and playback are kept apart, and onStop and onDestroy wind
 * down playback, recording and pending messages.
 */
package com.zenvatec.talent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

public class AudioActivity extends BasetwoActivity implements View.OnClickListener {
    /**
     * Permission name that hasExternalStoragePermission checks against the calling or own process.
     */
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private ImageView mStart;
    private ImageView mPlay;
    private TextView mFinish;
    private TextView mTimeText;
    private File mRecordFile;
    private MediaPlayer mPlayer;
    /**
     * Result code given to setResult when finishing after a recording was started.
     */
    private final int RESULT_CODE = 101;
    /**
     * Message code for the one-second elapsed-time tick.
     */
    private final int START_CODE = 110;
    /**
     * Message code for the 100 ms volume poll.
     */
    private final int VOICE_CODE = 111;
    /**
     * Seconds recorded, reset at each start, advanced by the START_CODE tick and returned as
     * "time".
     */
    private int totaltime = 0;
    /**
     * Becomes true once the start button is handled with permission granted, and decides whether
     * finish returns a result.
     */
    private boolean record_state = false;
    private String mPrefix;
    private final String TAG = "AudioActivity";
    private MP3Recorder mMp3Recorder;
    private VoiceLineView mLineView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        mTimeText = findViewById(R.id.audio_record_time);
        mStart = findViewById(R.id.audio_start);
        mPlay = findViewById(R.id.audio_play);
        mFinish = findViewById(R.id.audio_finish);
        mLineView = findViewById(R.id.voiceLine);

        //创建录音文件
        String filedir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "zenvatec" + File.separator + "audio" + File.separator;
        File path = new File(filedir);
        // The mkdirs result is only logged; the code carries on either way.
        if (!path.exists()) {
            boolean mkDirs = path.mkdirs();
            Log.e(TAG, mkDirs + "mkDirs");
        }

        // The millisecond timestamp gives each activity instance its own file name.
        mRecordFile = new File(filedir + File.separator + "fly" + System.currentTimeMillis() + ".mp3");
        try {
            // createNewFile returns false when the file already exists; the result is only logged,
            // and the recorder below gets this File even after an IOException.
            boolean created = mRecordFile.createNewFile();
            Log.e(TAG, created + "mRecordFile");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "file--->mRecordFile");
        }

        Log.e(TAG, mRecordFile.getAbsolutePath()+"--->"+mRecordFile.getPath());
        // The recorder is bound to this one file, so every recording in this activity targets it.
        mMp3Recorder = new MP3Recorder(mRecordFile);
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mStart.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mFinish.setOnClickListener(this);

        // Playback begins only here, after prepareAsync in the play case completes; start stays
        // disabled while audio plays.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mPlayer.start();
                mPlay.setImageResource(R.mipmap.stop_audio);
                mStart.setEnabled(false);
                mFinish.setEnabled(true);
            }
        });

        // The player is stopped on completion, so the next play press goes through reset and
        // prepare again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayer.stop();
                mPlay.setImageResource(R.mipmap.play_audio);
                mStart.setEnabled(true);
                mFinish.setEnabled(true);
            }
        });

}
    /**
     * True only when the storage write permission is granted.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            case R.id.audio_start:
                // Recording proceeds only when isPermissionGranted returns true; otherwise the
                // click does nothing more.
                boolean tagPermission = isPermissionGranted(android.Manifest.permission.RECORD_AUDIO, 615);
                Log.e(TAG, tagPermission+"===tagPermission");

                if (tagPermission){
                    try {
                        // The same button both stops and starts recording.
                        if (mMp3Recorder.isRecording()) {
                            mMp3Recorder.stop();
                            // Each handler case reschedules itself, so removing both codes is what
                            // ends the tick and volume loops.
                            mHandler.removeMessages(START_CODE);
                            mHandler.removeMessages(VOICE_CODE);
                            mStart.setBackgroundResource(R.drawable.shutter_button_default);
                            mPlay.setEnabled(true);
                            mFinish.setEnabled(true);


                        } else {
                            // The counter restarts at zero, but the shown time keeps its old text
                            // until the first tick.
                            totaltime = 0;
                            //开始录音
                            mMp3Recorder.start();
                            mLineView.setVisibility(View.VISIBLE);
                            mLineView.run();
                            // First time tick after one second, first volume poll after 100 ms.
                            mHandler.sendEmptyMessageDelayed(START_CODE, 1000);
                            mHandler.sendEmptyMessageDelayed(VOICE_CODE, 100);

                            mStart.setBackgroundResource(R.drawable.shutter_button_pressed);
                            //录音过程中防止出现 播放，和完成操作
                            mPlay.setEnabled(false);
                            mFinish.setEnabled(false);
                        }
                        // Set after both stopping and starting, so finish returns a result once
                        // any recording was begun.
                        record_state = true;
                    }  catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.audio_play:
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }
                // isPlaying throws IllegalStateException if the player is in an error state; the
                // player is then reset, keeping its listeners, and treated as not playing.
                boolean playing = false;
                try {
                    playing = mPlayer.isPlaying();
                } catch (IllegalStateException e) {// Not initialized
                    mPlayer.reset();
                }
                try {
                    // Pausing here does not resume later: the else branch resets and prepares
                    // again, so playback restarts from the beginning.
                    if (playing) {
                        mPlayer.pause();
                        mPlay.setImageResource(R.mipmap.play_audio);
                        mStart.setEnabled(true);
                        mFinish.setEnabled(true);
                    } else {
                        // reset returns the player to its idle state, which setDataSource requires
                        // after an earlier playback.
                        mPlayer.reset();
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mPlayer.setDataSource(mRecordFile.getAbsolutePath());
                        // Returns at once; onPrepared starts playback and swaps the icon.
                        mPlayer.prepareAsync();
                        mStart.setEnabled(false);
                        mFinish.setEnabled(true);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    mStart.setEnabled(true);
                    mFinish.setEnabled(true);
                    mPlay.setEnabled(true);
                }

                break;
            case R.id.audio_finish:
                // "length" is the file size in bytes from File.length; without a recording the
                // activity finishes with no result set.
                if (record_state) {
                    Intent intent = new Intent();
                    intent.putExtra("path", mRecordFile.getAbsolutePath());
                    intent.putExtra("length", mRecordFile.length());
                    intent.putExtra("time", totaltime);
                    setResult(RESULT_CODE, intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onStop() {

        // Only playback is stopped here; a running recording continues through onStop.
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlay.setImageResource(R.mipmap.play_audio);
            mStart.setEnabled(true);
            mFinish.setEnabled(true);
        }
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        //结束录音（保存录音文件）
        if (mMp3Recorder.isRecording()) {
            mMp3Recorder.stop();
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        // Clears pending tick and poll messages so neither handler case runs during or after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }
        /**
         * Created without an explicit Looper, so it uses the looper of the thread constructing the
         * activity and its messages run on that thread.
         */
        private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CODE:
                    totaltime++;
                    // Example: totaltime 3725 gives sec 5, min 62 % 60 = 2 and hour 1, shown as
                    // "1:02:05"; hours are never padded.
                    int sec = (totaltime) % 60;
                    int min = (totaltime / 60) % 60;
                    int hour = totaltime / 60 / 60;
                    String strMin = min + "";
                    String strSec = sec + "";
                    if (min < 10) {
                        strMin = "0" + min;
                    }
                    if (sec < 10) {
                        strSec = "0" + sec;
                    }

                    StringBuilder builder = new StringBuilder();
                    builder.append(hour).append(":").append(strMin).append(":").append(strSec);
                    mTimeText.setText(builder);
                    // Reschedules itself; only removeMessages or removeCallbacksAndMessages ends
                    // the loop.
                    mHandler.sendEmptyMessageDelayed(START_CODE, 1000);
                    break;
                case VOICE_CODE:
                    int volume = mMp3Recorder.getRealVolume();
                    // Volume is capped at 3000 before it reaches the waveform view.
                    if(volume>3000){
                        volume = 3000;
                    }
                    mLineView.setVolume(volume);
                    Log.e(TAG, "volum"+mMp3Recorder.getRealVolume()+"-->"+mMp3Recorder.getMaxVolume()+"__"+mMp3Recorder.getVolume());
                    // Polls again in 100 ms, about ten volume updates per second.
                    mHandler.sendEmptyMessageDelayed(VOICE_CODE, 100);
                    break;
                default:
                    break;
            }

        }
    };
}
