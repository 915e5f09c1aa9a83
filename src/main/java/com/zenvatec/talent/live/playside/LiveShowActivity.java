/*
 * Plays a stream from an IjkMediaPlayer onto a SurfaceView, with a ViewPager on top that holds a
 * blank page and a chat page. onCreate reads the stream URL and show details from the launching
 * Intent, sets the data source and wires the listeners. Preparation only begins in surfaceCreated,
 * and onPrepared starts playback and, for live status "-1", starts a one-second Handler loop that
 * drives the seek bar, the time text and a loading spinner. Network changes arrive as EventBus
 * MsgEventState events, which either show a Wi-Fi dialog or resume or reload the stream.
 * playlastTime is the resume position shared by the error, completion, dialog, surface and event
 * callbacks.
 */
package com.zenvatec.talent.live.playside;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.FirstpagerAdapter;
import com.zenvatec.talent.framents.LiveBlankFragment;
import com.zenvatec.talent.framents.LiveChatFragment;
import com.zenvatec.talent.framents.MsgEventState;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveShowActivity extends ImageBaseActivity implements SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {
    public static final String LIVE_URL = "live_url";        // 直播地址
    // 聊天id
    private String roomId;
    // 视频路径
    private String mLiveUrl;
    //用于存放碎片
    private ViewPager mPager;
    //progressbar！
    private SeekBar mSeekBar;
    //视频播放器！
    private IjkMediaPlayer mMediaPlayer;
    //聊天页面！
    private LiveChatFragment mLiveChatFragment;
    //一次加载的条数！
    final int pageSize = 10;
    //控制播放按钮！
    private ImageView mControll;
    /**
     * Stays 0 until the first onPrepared and is then set to -1, so the seek bar maximum and the
     * first progress tick are set up only once.
     */
    private long lastTime = 0;

    //获取的日期 控制时间
    private TextView mTotaltime;
    //没跑起来就一直转！
    private ImageView mLoading_liveback;
    //屏幕上播放页面！
    private SurfaceView mSurfaceView;
    //surfaceView的holder控制！
    private SurfaceHolder mHolder;
    //控制开始暂停的布局！
    private ViewGroup mControllLinear;
    /**
     * Position in ms seen by the previous progress tick; if the next tick sees the same position
     * while playing, the loading spinner is shown.
     */
    private long runtime = -1;
    /**
     * Resume position in ms: -1 before anything is saved, 0 once a saved value has been used, and
     * positive when a seek is due on prepare, surface creation or Wi-Fi return.
     */
    private long playlastTime = -1;
    //直播状态
    private String mLiveStatus;
    //转场页、聊天页所必需的！
    private String mNickname;
    private String mPath;
    private String mTitle;
    private String mDescription;
    private String mLiveCover;
    private String mUid;
    //网络弹窗！
    private MyDialog mMyDialog;
    /**
     * "login" preferences; the "mobilelive" boolean records the user's last answer to the
     * mobile-data dialog.
     */
    private SharedPreferences mLogin;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_liveshow);
        AndroidBug5497Workaround.assistActivity(this, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //执行传递过来的参数！
        Intent intent = getIntent();
        roomId = intent.getStringExtra("id");
        mLiveUrl = intent.getStringExtra("liveUrl");
        mLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        mNickname = intent.getStringExtra("nickname");
        mPath = intent.getStringExtra("path");
        mTitle = intent.getStringExtra("title");
        mDescription = intent.getStringExtra("description");
        mLiveCover = intent.getStringExtra("userCover");
        mUid = intent.getStringExtra("uid");
        mLiveStatus = intent.getStringExtra("liveStatus");
        initView();
        // The surface callback added in initView fires only after onCreate returns, so this player
        // already exists and has its data source when surfaceCreated calls prepareAsync.
        mMediaPlayer = new IjkMediaPlayer();
        try {
            // A null or empty URL leaves the player with no data source.
            if (mLiveUrl != null && !mLiveUrl.equals("")) {
                mMediaPlayer.setDataSource(mLiveUrl);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnPreparedListener(this);
        // Records the error so the next Wi-Fi event resets and re-prepares the player instead of
        // just resuming, and saves the position to resume from.
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                isError = true;
                playlastTime = mMediaPlayer.getCurrentPosition();
                Log.e("tag", "error" + playlastTime);
                // Only one toast is shown: no connection takes priority over a non-Wi-Fi
                // connection, and on Wi-Fi there is no toast.
                if (!MyApplication.isConnect()) {
                    Toast.makeText(LiveShowActivity.this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                } else if (!MyApplication.isWifi()) {
                    Toast.makeText(LiveShowActivity.this, R.string.tip_nowifi, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(this);

        // The Intent must carry "liveStatus", or equals throws. Only status "-1" shows the play
        // controls; "0" and every other value hide them.
        if (mLiveStatus.equals("-1")) {
            mControllLinear.setVisibility(View.VISIBLE);
        } else if (mLiveStatus.equals("0")) {
            mControllLinear.setVisibility(View.GONE);
        } else {
            mControllLinear.setVisibility(View.GONE);
        }
        setListener();
        initData();
        // The same codes as showWifiDialog: -1 when there is no connection at all, 0 when
        // connected but not on Wi-Fi.
        if (!MyApplication.isConnect()) {
            showWifiDialog(-1);
        } else if (!MyApplication.isWifi()) {
            showWifiDialog(0);
        }
        // EventBus throws when a subscriber registers twice, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * type -1=无网络连接 0=非wifi
     */
    public void showWifiDialog(final int type) {

        // Logs the stored flag and the requested type.
        Log.e("tag", !mLogin.contains("mobilelive") + "----" + mLogin.getBoolean("mobilelive", false) + "---" + type + " ");
        // Once the user has cancelled a mobile-data dialog (flag stored false), later mobile cases
        // only toast. A missing network (-1) always shows the dialog. Example: flag false and type
        // 0 gives a toast; flag true or absent with type 0 gives the dialog.
        if (mLogin.contains("mobilelive") && !mLogin.getBoolean("mobilelive", false) && type != -1) {
            Toast.makeText(LiveShowActivity.this, getResources().getString(R.string.net_notwifi), Toast.LENGTH_SHORT).show();
        } else {
            MyDialog.Builder builder = new MyDialog.Builder(this);

            // Types other than 0 and -1 get a titled dialog with no message.
            if (type == 0) {
                builder.setMessage(getResources().getString(R.string.net_flow));
            } else if (type == -1) {
                builder.setMessage(getResources().getString(R.string.net_no));
            }
            builder.setNegativetButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        // 取消按钮响应
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("tag", "取消" + type);
                            // Only a cancel on the mobile-data dialog stores false, which makes
                            // the check above turn later mobile prompts into toasts.
                            if (type == 0) {
                                mLogin.edit().putBoolean("mobilelive", false).apply();
                                Log.e("tag", "aaaa" + mLogin.getBoolean("mobilelive", false));
                            }
                            mMyDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.net_set),
                    new DialogInterface.OnClickListener() {
                        // 设置按钮响应
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting stores true, so later mobile events still show the dialog,
                            // then opens the Wi-Fi settings screen.
                            mLogin.edit().putBoolean("mobilelive", true).apply();
                            Intent intent;
                            // GINGERBREAD_MR1 is API 10; above it the public settings action is
                            // used, otherwise the settings component is named directly.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            } else {
                                intent = new Intent();
                                intent.setClassName("com.android.settings", "android.settings.WIFI_SETTINGS");
                            }
                            // NEW_TASK lets the settings screen start in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Saves the playing position before leaving for settings, but keeps a
                            // positive position already saved, for example by the error listener.
                            if (mMediaPlayer != null) {
                                if (playlastTime <= 0)
                                    playlastTime = mMediaPlayer.getCurrentPosition();
                            }
                            mMyDialog.dismiss();
                        }
                    });
            builder.setTitle(getResources().getString(R.string.net_check));

            // The field is about to point at a new dialog, so a dialog still showing is closed
            // first; otherwise the old one could no longer be dismissed through it.
            if (mMyDialog != null && mMyDialog.isShowing()) {
                mMyDialog.dismiss();
            }
            mMyDialog = builder.create();
            if (!mMyDialog.isShowing()) {
                mMyDialog.show();
            }
        }


    }


    private void initData() {

        // Two pages: a blank page at index 0 and the chat page at index 1; only the chat page gets
        // the show details as arguments.
        List<Fragment> mFragments = new ArrayList<Fragment>();
        LiveBlankFragment liveBlankFragment = new LiveBlankFragment();
        mLiveChatFragment = new LiveChatFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("roomId", roomId);
        mBundle.putString("nickname", mNickname);

        mBundle.putString("path", mPath);
        mBundle.putString("title", mTitle);
        mBundle.putString("description", mDescription);
        mBundle.putString("userCover", mLiveCover);
        mBundle.putString("uid", mUid);
        mBundle.putString("liveStatus", mLiveStatus);

        mLiveChatFragment.setArguments(mBundle);
        mFragments.add(liveBlankFragment);
        mFragments.add(mLiveChatFragment);

        FragmentPagerAdapter mFirstpagerAdapter = new FirstpagerAdapter(getSupportFragmentManager(), mFragments, null);
        mPager.setAdapter(mFirstpagerAdapter);

        // Opens on the chat page; swiping to page 0 reveals the video with nothing on top.
        mPager.setCurrentItem(1);

    }


    /**
     * Forwards activity results to the UMeng share API so that share flows get their callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //友盟分享回调！
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //初始化五件套儿！
    private void initView() {
        mLoading_liveback = findViewById(R.id.loading_liveback);    //没跑起来就一直转！
        mPager = findViewById(R.id.view_pager);
        mSeekBar = findViewById(R.id.seekbar_live);
        mTotaltime = findViewById(R.id.live_alltime);
        mControll = findViewById(R.id.live_controll);
        mSurfaceView = findViewById(R.id.surface_view);
        mHolder = mSurfaceView.getHolder();
        // Registering this activity makes surfaceCreated, which attaches the display and starts
        // preparation, run once the surface exists.
        mHolder.addCallback(this);
        mControllLinear = findViewById(R.id.ll_controller);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the native player; the field is nulled so the null checks in onEvent
        // and onStop skip it.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Drops any pending progress tick so none runs against the released player.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        UMShareAPI.get(this).release();

        // Unregisters from EventBus so no network events reach this finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers this activity for surface callbacks again so surfaceCreated runs when the
        // surface is rebuilt on return to the foreground; SurfaceView ignores a callback that is
        // already added.
        mSurfaceView.getHolder().addCallback(this);
    }

    /**
     * Delivered on the main thread because it shows dialogs and drives the player tied to the
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {

        // The event must carry a non-null state, or the Wi-Fi check below throws even without a
        // player.
        String netState = msg.getNetState();
        // Prompts only while a player exists: "mobile" asks about data use, "noNet" reports no
        // connection.
        if (mMediaPlayer != null) {
            if (netState.equals("mobile")) {
                showWifiDialog(0);
            } else if (netState.equals("noNet")) {
                showWifiDialog(-1);
            }
        }
        // On return to Wi-Fi, it acts only if the player has been prepared at least once.
        if (netState.equals("wifi")) {
            if (mMediaPlayer != null && hasPrepared) {
                Log.e("tag", "wifi" + mMediaPlayer.isPlaying() + playlastTime);
                if (!mMediaPlayer.isPlaying()) {
                    Log.e("tag", "notplaying");
                    try {
                        // After an error the player is reset and prepared again from the URL;
                        // onPrepared then seeks to playlastTime and starts.
                        if (isError) {
                            Log.e("tag", "reset");
                            mMediaPlayer.reset();
                            isError = false;
                            mMediaPlayer.setDataSource(mLiveUrl);
                            Log.e("taf", mLiveUrl + "setData");
                            mMediaPlayer.prepareAsync();
                            Log.e("tag", "gotoprepare");
                        } else {
                            // Without an error, status "-1" resumes in place: it seeks to a saved
                            // position if there is one, marks it used with 0, and starts. Other
                            // statuses reload the stream from the URL.
                            if (mLiveStatus.equals("-1")) {
                                Log.e("tag", "elsestart" + playlastTime);
                                if (playlastTime > 0)
                                    mMediaPlayer.seekTo(playlastTime);
                                playlastTime = 0;
                                mMediaPlayer.start();
                            } else {
                                Log.e("tag", "elsestart");
                                mMediaPlayer.reset();
                                // After reset the display, callback and data source are set again
                                // before prepareAsync.
                                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                                mSurfaceView.getHolder().addCallback(this);
                                mMediaPlayer.setDataSource(mLiveUrl);
                                Log.e("taf", mLiveUrl + "setData");
                                mMediaPlayer.prepareAsync();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("tag", "e" + e.toString());
                    }
                } else {
                    // Even while playing, status "-1" jumps to a saved position when there is one;
                    // otherwise the stream is reset and prepared again.
                    if (mLiveStatus.equals("-1") && playlastTime > 0) {
                        mMediaPlayer.seekTo(playlastTime);
                        playlastTime = 0;
                        mMediaPlayer.start();
                    } else {
                        Log.e("tag", "elseelsestart");
                        mMediaPlayer.reset();
                        try {
                            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                            mSurfaceView.getHolder().addCallback(this);
                            mMediaPlayer.setDataSource(mLiveUrl);
                            Log.e("taf", mLiveUrl + "setData");
                            mMediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //关闭当前页面！
        end();
    }

    /**
     * Back presses come through here, so closing the screen has one path.
     */
    public void end() {
        //关闭当前页面！
        finish();
    }

    //点击事件 先放着！
    private void setListener() {

        mControll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing removes the progress tick first; otherwise the tick's not-playing branch
                // would start playback again.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mControll.setImageResource(R.mipmap.playvideo);
                    mHandler.removeMessages(111);
                } else {
                    // Removing the pending tick before sending a new one keeps a single one-second
                    // chain running.
                    mHandler.removeMessages(111);
                    // With no connection it only toasts and does not start; on mobile data it
                    // toasts and starts anyway.
                    if (!MyApplication.isConnect()) {
                        Toast.makeText(LiveShowActivity.this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!MyApplication.isWifi()) {
                            Toast.makeText(LiveShowActivity.this, R.string.tip_nowifi, Toast.LENGTH_SHORT).show();
                        }
                        mMediaPlayer.start();
                        mControll.setImageResource(R.mipmap.pause);
                        Log.e("tag", "clickfromUser");
                        mHandler.sendEmptyMessage(111);
                    }

                }
            }
        });

        //seekbar的拖动
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress is in ms because onPrepared sets the bar maximum
                // to the duration, and values at or past the duration are held to it.
                if (fromUser) {
                    mHandler.removeMessages(111);
                    if (progress >= mMediaPlayer.getDuration()) {
                        mMediaPlayer.seekTo(mMediaPlayer.getDuration());
                    } else {
                        mMediaPlayer.seekTo(progress);
                    }
                    Log.e("liveActivity", "seekbar");
                    // Sends an immediate tick so the time text and bar update at once instead of
                    // waiting up to a second.
                    mHandler.sendEmptyMessage(111);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    //消息处理！
    private Handler mHandler = new Handler() {
        // Message 111 is the progress tick: it refreshes the time text, the seek bar and the
        // spinner, then reschedules itself while playback continues.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // Both values are in milliseconds.
                    long allTime = mMediaPlayer.getDuration();
                    long currentTime = mMediaPlayer.getCurrentPosition();
                    // Durations are formatted as dates in GMT+0 so a millisecond count reads as
                    // clock time with no zone offset, for example 3,723,000 ms gives "01:02:03".
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
                    format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    String all;
                    String current;

                    // Hours appear only when the total is at least 3,600,000 ms; otherwise mm:ss
                    // is used, for example 754,000 ms gives "12:34".
                    if ((allTime / 1000 / 60 / 60) > 0) {
                        all = sdf.format(new Date(allTime));
                        current = sdf.format(new Date(currentTime));
                    } else {
                        all = format.format(new Date(allTime));
                        current = format.format(new Date(currentTime));
                    }
                    // Holds the position at the total and shows the play icon at the end.
                    if (currentTime >= allTime) {
                        currentTime = allTime;
                        mControll.setImageResource(R.mipmap.playvideo);
                    }
                    // Stall detection: status "-1", still playing, and no movement since the last
                    // tick. The animation starts only when the spinner was hidden, so it is not
                    // restarted on every stalled tick.
                    if (mLiveStatus.equals("-1") && currentTime == runtime && mMediaPlayer.isPlaying()) {
                        if (mLoading_liveback.getVisibility() == View.GONE) {
                            mLoading_liveback.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(LiveShowActivity.this, R.anim.load);
                            mLoading_liveback.startAnimation(animation);
                        }
                    } else {
                        mLoading_liveback.setVisibility(View.GONE);
                        mLoading_liveback.clearAnimation();
                    }

                    // Playing schedules the next tick in one second. If not playing and short of
                    // the end, playback is started again and the chain continues; at or past the
                    // end no tick is scheduled, so the loop stops.
                    if (mMediaPlayer.isPlaying()) {
                        mHandler.sendEmptyMessageDelayed(111, 1000);
                        mControll.setImageResource(R.mipmap.pause);
                    } else {
                        Log.e("LiveActivity", "notPlaying");
                        if (currentTime < allTime) {
                            Log.e("LiveActivity", "currentTime<allTime");
                            mHandler.removeMessages(111);
                            mMediaPlayer.start();
                            mControll.setImageResource(R.mipmap.pause);
                            mHandler.sendEmptyMessageDelayed(111, 1000);
                        }
                    }
                    // Progress is cast to int to match the seek bar's maximum set in onPrepared.
                    mSeekBar.setProgress((int) currentTime);
                    mTotaltime.setText(current + "/" + all);
                    // Saved for the next tick's stall comparison.
                    runtime = currentTime;
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses and stops the tick when the screen is hidden; a tick left pending would see the
        // player paused and start it again.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mHandler.removeMessages(111);

    }

    /**
     * Set by the error listener and cleared when onEvent re-prepares after Wi-Fi returns.
     */
    private boolean isError = false;
    /**
     * Set when a surface creation has called prepareAsync. Once prepared, later creations resume
     * the prepared player.
     */
    private boolean isPrepare = false;
    /**
     * Set by the first onPrepared and not cleared afterwards; it gates Wi-Fi handling in onEvent
     * and resuming in surfaceCreated.
     */
    private boolean hasPrepared = false;

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e("tag", "isPrepare" + isPrepare);
        try {
            // Each surface creation gives a new surface, so the display is attached every time.
            mMediaPlayer.setDisplay(surfaceHolder);
            if (!mMediaPlayer.isPlaying()) {
                // The first creation prepares the player. A later creation after preparation
                // resumes it. A creation that comes while a prepare is still pending only clears
                // isPrepare, with no second prepareAsync.
                if (!isPrepare && !hasPrepared) {
                    mMediaPlayer.prepareAsync();
                    isPrepare = true;
                } else {
                    if (hasPrepared) {
                        // A stored -1 (none) or 0 (used) means no resume point, so no seek is made.
                        if (playlastTime > 0)
                            mMediaPlayer.seekTo(playlastTime);
                        mMediaPlayer.start();
                        // Restarts the one-second tick for status "-1"; removing it first keeps
                        // only one chain.
                        if (mLiveStatus.equals("-1")) {
                            mHandler.removeMessages(111);
                            mHandler.sendEmptyMessageDelayed(111, 1000);
                        }
                    }
                    isPrepare = false;
                }
            }
        } catch (IllegalStateException e) {
            Log.e("tag", "IllegalStateException");
            //不播出了
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Log.e("tag", "change");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("tag", "destroy");
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // For status "-1" the player is paused, and a completion that comes before the end saves
        // its position for a later resume. Example: 90,000 of 600,000 ms stores 90,000; at 600,000
        // or at 0 nothing is stored. Other statuses only log.
        if (mLiveStatus.equals("-1")) {
            iMediaPlayer.pause();
            Log.e("tag", iMediaPlayer.getCurrentPosition() + "---->" + iMediaPlayer.getDuration());
            if (iMediaPlayer.getCurrentPosition() < iMediaPlayer.getDuration() && iMediaPlayer.getCurrentPosition() > 0)
                playlastTime = iMediaPlayer.getCurrentPosition();
        }
        Log.e("tag", "completiron");
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Marks the player as prepared so Wi-Fi events and later surface creations can resume it.
        hasPrepared = true;
        Log.e("tag", "prepare");
        // Resumes from a saved position; -1 or 0 means start where the stream begins.
        if (playlastTime > 0) {
            iMediaPlayer.seekTo(playlastTime);
        }
        iMediaPlayer.start();
        // Runs only after the first preparation, and lastTime becomes -1 for every status. For
        // status "-1" the seek bar maximum is set to the duration in ms and the first tick is
        // scheduled one second later.
        if (lastTime == 0) {
            if (mLiveStatus.equals("-1")) {
                mSeekBar.setMax((int) mMediaPlayer.getDuration());
                mHandler.sendEmptyMessageDelayed(111, 1000);
                Log.e("tag", "onPlay_getDuration");
            }
            lastTime = -1L;
        }
    }


}
