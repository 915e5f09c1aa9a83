/*
 * Plays the video named by the intent extra "path" in a VideoView and keeps a seek bar and time
 * label in step with it. A Handler tick with what 111 carries duration and position in arg1 and
 * arg2, updates the views, and reposts itself every second while the video plays. Preparation, the
 * play button, seek bar changes and horizontal swipes all clear any pending tick and schedule a
 * new one, so one tick chain runs at a time. The position is saved in onPause and sought back in
 * onResume. For paths starting with "http", network state is checked on play and preparation and
 * on EventBus network events to show warnings.
 */
package com.zenvatec.talent.inner;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.framents.MsgEventState;
import com.zenvatec.talent.modle.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends ImageBaseActivity implements View.OnClickListener {

    private VideoView mVideoView;
    private MediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private ImageView mPlayControll;
    private String mPath;
    private ImageView mControllView;
    private SeekBar mSeekBar;
    private TextView mTime;
    private int postion = 0;
    /**
     * Position in milliseconds saved by onPause; 0 until the activity is first paused. While above
     * zero it replaces the live position in each new tick, and it is the seek target on
     * preparation and resume.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mPath = getIntent().getStringExtra("path");
        mVideoView = findViewById(R.id.surface_preview_video);
        mPlayControll = findViewById(R.id.play_controll);
        mSeekBar = findViewById(R.id.seekbar_preview);
        mTime = findViewById(R.id.play_alltime);
        mVideoView.setVideoPath(mPath);
        mVideoView.start();
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        setListener();
    }

    /**
     * Drives the progress display for message code 111 only. The chain ends once the video stops
     * playing, because the next message is posted only inside the isPlaying branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    //获取视频的全部时间
                    int allTime = msg.arg1;
                    //获取播放到那个位置
                    int currentTime = msg.arg2;
                    //格式化设置时间的格式
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
                    // UTC keeps the millisecond count from being shifted by the device time zone,
                    // so a Date built from it formats as elapsed time.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String time;
                    // Hours are shown only for videos of an hour or more: a duration of 3,700,000
                    // ms gives 1 here and uses HH:mm:ss, while 125,000 ms gives 0, and a position
                    // of 65,000 ms then shows as 01:05.
                    if (allTime / 1000 / 60 / 60 > 0) {
                        time = sdf.format(new Date(currentTime));
                    } else {
                        time = format.format(new Date(currentTime));
                    }
                    mTime.setText(time);
                    //让seekbar的刻度匹配
                    mSeekBar.setMax(allTime);
                    // This programmatic setProgress also fires onProgressChanged with fromUser
                    // false, which reschedules a tick from there.
                    mSeekBar.setProgress(currentTime);
                    Log.e("TAG",time+"    "+currentTime);
                    //循环的再发消息
                    Message message = Message.obtain();
                    message.what = 111;
                    if (mVideoView.isPlaying()) {
                        message.arg1 = mVideoView.getDuration();
                        message.arg2 = mVideoView.getCurrentPosition();
                        // When a position was saved in onPause, the tick carries that saved value
                        // instead of the live one.
                        if (currentPosition > 0) {
                            message.arg2 = currentPosition;
                        }
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };

    private void setListener() {
        mPlayControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放器的开始和暂停
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayControll.setImageResource(R.mipmap.playvideo);
                    handler.removeMessages(111);
                } else {
                    // For remote paths playback starts only when a connection exists; on mobile
                    // data it still starts, after a warning toast. Local paths start with no
                    // checks.
                    if(mPath.startsWith("http")){
                        if(!MyApplication.isConnect()){
                            Toast.makeText(PreviewActivity.this,R.string.tip_noNet,Toast.LENGTH_SHORT).show();
                        }else {
                            if(!MyApplication.isWifi()){
                                Toast.makeText(PreviewActivity.this,R.string.tip_nowifi,Toast.LENGTH_LONG).show();
                            }
                            // Clearing first keeps a single tick chain even if one is already
                            // pending.
                            handler.removeMessages(111);
                            mVideoView.start();
                            Message msg = Message.obtain();
                            msg.what = 111;
                            msg.arg1 = mVideoView.getDuration();
                            msg.arg2 = mVideoView.getCurrentPosition();
                            if (currentPosition > 0) {
                                msg.arg2 = currentPosition;
                            }
                            handler.sendMessageDelayed(msg, 1000);
                            mPlayControll.setImageResource(R.mipmap.pause);
                        }
                    }else{
                        handler.removeMessages(111);
                        mVideoView.start();
                        Message msg = Message.obtain();
                        msg.what = 111;
                        msg.arg1 = mVideoView.getDuration();
                        msg.arg2 = mVideoView.getCurrentPosition();
                        if (currentPosition > 0) {
                            msg.arg2 = currentPosition;
                        }
                        handler.sendMessageDelayed(msg, 1000);
                        mPlayControll.setImageResource(R.mipmap.pause);
                    }
                }
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Preparation repeats the play button's network checks for remote paths; with no
                // connection, no tick is scheduled here.
                if(mPath.startsWith("http")){
                    if(!MyApplication.isConnect()){
                        Toast.makeText(PreviewActivity.this,R.string.tip_noNet,Toast.LENGTH_SHORT).show();
                    }else {
                        if(!MyApplication.isWifi()){
                            Toast.makeText(PreviewActivity.this,R.string.tip_nowifi,Toast.LENGTH_LONG).show();
                        }
                        Message msg = Message.obtain();
                        msg.what = 111;
                        // Seeks to the saved position (the start on first preparation) before
                        // reading the position. The first tick then arrives one second after
                        // preparation.
                        mVideoView.seekTo(currentPosition);
                        msg.arg1 = mVideoView.getDuration();
                        msg.arg2 = mVideoView.getCurrentPosition();
                        if (currentPosition > 0) {
                            msg.arg2 = currentPosition;
                        }
                        handler.sendMessageDelayed(msg, 1000);
                    }
                }else{
                    Message msg = Message.obtain();
                    msg.what = 111;
                    mVideoView.seekTo(currentPosition);
                    msg.arg1 = mVideoView.getDuration();
                    msg.arg2 = mVideoView.getCurrentPosition();
                    if (currentPosition > 0) {
                        msg.arg2 = currentPosition;
                    }
                    handler.sendMessageDelayed(msg, 1000);
                }

            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of playback the button, bar, label and video position return to the
                // start and the tick is cancelled, so the next press plays from 0.
                mPlayControll.setImageResource(R.mipmap.playvideo);
                mSeekBar.setProgress(0);
                mVideoView.seekTo(0);
                handler.removeMessages(111);
                mTime.setText("00:00");
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Any playback error shows the no-network message; returning true marks the error
                // as handled, so the completion listener is not called for it.
                Toast.makeText(PreviewActivity.this,getResources().getString(R.string.tip_noNet),Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every progress change, including the handler's own setProgress, cancels the
                // pending tick and posts a new one a second later; only a change made by the
                // user's drag seeks the video.
                handler.removeMessages(111);
                if (b) {
                    mVideoView.seekTo(progress);
                }
                Message message = Message.obtain();
                message.what = 111;
                message.arg1 = mVideoView.getDuration();
                message.arg2 = mVideoView.getCurrentPosition();
                handler.sendMessageDelayed(message, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A horizontal swipe seeks in proportion to screen width: the ACTION_DOWN x is kept in x1,
        // and on ACTION_UP the offset divided by the display width scales the whole duration.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    x1 = event.getX();
                    Log.e("tag",x1+"-->");
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    x2 = event.getX();
                    Log.e("tag",x2+"-->");
                    float offset = x2-x1;
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    int width = display.getWidth();
                    int max = mVideoView.getDuration();
                    // Before preparation the duration is not above 0, so swipes are ignored then.
                    if(max>0){
                        handler.removeMessages(111);
                        double rate = offset/(1*width*1.0);
                        Message msg = Message.obtain();
                        msg.what = 111;
                        msg.arg1 = mVideoView.getDuration();
                        int currentTime = mVideoView.getCurrentPosition();
                        // Example: a 270 px swipe to the right on a 1080 px screen gives rate
                        // 0.25; in a 200,000 ms video at 30,000 ms that seeks to 80,000 ms.
                        // Results are clamped to the range 0 through the duration.
                        int seekTime = (int) (rate * max) + currentTime;
                        if(seekTime<0){
                            seekTime = 0;
                        }else if(seekTime>msg.arg1){
                            seekTime= msg.arg1;
                        }
                        mVideoView.seekTo(seekTime);
                        msg.arg2 = mVideoView.getCurrentPosition();
                        Log.e("tag","argq1"+msg.arg1+"arg2"+msg.arg2);
                        // Sent with no delay, so the label and bar jump to the new position at
                        // once.
                        handler.sendMessage(msg);
                    }
                }else if(event.getAction()==MotionEvent.ACTION_MOVE){
                    x3 = event.getX();
                }
                // Returning true consumes the touch, so the later ACTION_MOVE and ACTION_UP events
                // of the gesture reach this listener.
                return true;
            }
        });
    }

    float x1 = 0;
    float x2 = 0;
    float x3 = 0;

    /**
     * Delivered on the main thread, where toasts can be shown. Only remote paths react: "mobile"
     * warns about missing Wi-Fi, "noNet" about no connection, and other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {
        String netState = msg.getNetState();
        if(mPath.startsWith("http")){
            if(netState.equals("mobile")){
                Toast.makeText(PreviewActivity.this,R.string.tip_nowifi,Toast.LENGTH_LONG).show();
            }else if(netState.equals("noNet")){
                Toast.makeText(PreviewActivity.this,R.string.tip_noNet,Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onPause() {
        // The position is captured before pausing, so onResume can seek back to it.
        if (mVideoView.canPause()) {
            currentPosition = mVideoView.getCurrentPosition();
            mVideoView.seekTo(currentPosition);
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, when currentPosition is still 0.
        mVideoView.seekTo(currentPosition);
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPlayer != null){
            mPlayer.release();
            mPlayer = null;
        }
        // Removes every pending tick, so none runs against the destroyed activity's views.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
