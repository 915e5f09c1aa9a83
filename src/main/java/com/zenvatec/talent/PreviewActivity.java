/*
 * Plays the media path passed in the launching intent in a VideoView, with a play/pause button, a
 * seek bar and an elapsed-time label. Progress is driven by Handler messages with what 111 that
 * carry the duration in arg1 and the position in arg2. Each one updates the label and bar, then
 * posts a fresh one a second later while playback runs. Ticks are started by onPrepared, the play
 * button and seek bar changes. The position saved in onPause is shared with onResume, onPrepared
 * and the play button.
 */
package com.zenvatec.talent;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The playback position saved by onPause, in milliseconds; 0 means none has been saved.
     */
    private int postion=0;
    private String mPath;
    private int currentPosition=0;
    private TextView mTime;
    private MediaPlayer mPlayer;
    private VideoView mVideoView;
    private SurfaceView mSurfaceView;
    private SeekBar mSeekBar;
    private ImageView mControllView;
    private ImageView mPlayControll;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 111:
                    int allTime=msg.arg1;
                    int currentTime=msg.arg2;
                    String timeformat;
                    // The formatters use UTC so that a millisecond count formatted as a Date reads
                    // as a plain duration, with no local time zone offset added.
                    SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
                    SimpleDateFormat format=new SimpleDateFormat("mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Values of an hour or more use HH:mm:ss. For example, 3,725,000 ms gives
                    // 3,725,000/1000/60/60 = 1, so the label reads 01:02:05. 125,000 ms gives 0,
                    // so mm:ss produces 02:05.
                    if (allTime/1000/60/60>0){
                        String mAllTime=sdf.format(new Date(allTime));
                        timeformat=sdf.format(new Date(currentTime));
                    }else {
                        String mAllTime=format.format(new Date(allTime));
                        timeformat=format.format(new Date(currentTime));
                    }

                    mTime.setText(timeformat);
                    mSeekBar.setMax(allTime);
                    // setProgress calls onProgressChanged with fromUser false whenever the value
                    // changes, and that listener also removes pending ticks and queues one of its
                    // own.
                    mSeekBar.setProgress(currentTime);
                    Message message=Message.obtain();
                    message.what=111;
                    // The next tick reads the duration and position again from the view at this
                    // moment, not from this message's arguments.
                    message.arg1=mVideoView.getDuration();
                    message.arg2=mVideoView.getCurrentPosition();
                    // The chain of ticks stops once playback is paused or finished, until the play
                    // button or a seek posts another.
                    if (mVideoView.isPlaying()){
                        handler.sendMessageDelayed(message,1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        Intent intent=getIntent();
        String type=intent.getStringExtra("mediaType");
        mPath=intent.getStringExtra("path");
        mVideoView= (VideoView) findViewById(R.id.surface_preview_video);
        mPlayControll= (ImageView) findViewById(R.id.play_controll);
        mSeekBar= (SeekBar) findViewById(R.id.seekbar_preview);
        mTime= (TextView) findViewById(R.id.play_alltime);

        mVideoView.setVideoPath(mPath);
        mVideoView.start();
        setListener();
    }





    private void setListener() {
        mPlayControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()){
                    mVideoView.pause();
                    mPlayControll.setImageResource(R.mipmap.playvideo);

                }else {
                    // Pending ticks are dropped before a new one is posted, so resuming does not
                    // add a second chain of updates.
                    handler.removeMessages(111);
                    mVideoView.start();
                    Message msg=Message.obtain();
                    msg.what=111;
                    msg.arg1=mVideoView.getDuration();
                    // A position saved in onPause takes precedence over what the view currently
                    // reports.
                    if(currentPosition>0){
                        msg.arg2=currentPosition;
                    }else {
                        msg.arg2=mVideoView.getCurrentPosition();
                    }
                    handler.sendMessageDelayed(msg,1000);
                    mPlayControll.setImageResource(R.mipmap.pause);
                }
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts from the position saved in onPause, or from 900 ms if none was
                // saved. The tick is posted with no delay so the bar's max
                // and the time label fill in as soon as the duration is known.
                if (currentPosition>0){
                    mVideoView.seekTo(currentPosition);
                }else {
                    mVideoView.seekTo(900);
                }
                Message msg=Message.obtain();
                msg.what=111;
                msg.arg1=mVideoView.getDuration();
                msg.arg2=mVideoView.getCurrentPosition();
                handler.sendMessageDelayed(msg,0);


            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the button icon and the bar and rewinds to the start. The tick chain ends
                // here because isPlaying is now false.
                mPlayControll.setImageResource(R.mipmap.playvideo);
                mSeekBar.setProgress(0);
                mVideoView.seekTo(0);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The toast asks the user to check the network status.
                Toast.makeText(PreviewActivity.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //移除之前所有的消息
                handler.removeMessages(111);
                if (fromUser){
                    // The video seeks only for drags by the user. Changes made in code just
                    // reschedule the tick.
                    mVideoView.seekTo(progress);
                }
                Message msg=Message.obtain();
                msg.what=111;
                msg.arg1=mVideoView.getDuration();
                msg.arg2=mVideoView.getCurrentPosition();
                handler.sendMessageDelayed(msg,1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    handler.sendEmptyMessageDelayed(222,3000);
                }
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        // The position is saved only when the video can pause; otherwise any earlier value is
        // kept.
        if (mVideoView.canPause()){
            currentPosition=mVideoView.getCurrentPosition();
            mVideoView.seekTo(currentPosition);
            mVideoView.pause();

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Seeks back to the saved position; with nothing saved this is 0, the start.
        mVideoView.seekTo(currentPosition);
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }
}
