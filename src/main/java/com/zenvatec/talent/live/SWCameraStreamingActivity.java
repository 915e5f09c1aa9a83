/*
 * Control runs from the streaming manager's state callbacks. READY starts the push when there is a
 * valid address and the host has not ended, and STREAMING marks the host on air. SHUTDOWN,
 * IOERROR, ending the live and destroying the screen mark him off air. mStreaming ties the two
 * ends together, so each on-air stretch produces one on-air notice and one left notice. Notices go
 * through LiveKit only after handleMessage has seen this screen's chat post its join notice; until
 * then the newest one waits in mPendingNotice.
 */
package com.zenvatec.talent.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.framents.LiveChatFragment;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.umeng.socialize.UMShareAPI;

import java.net.URISyntaxException;
import java.util.Iterator;

import io.rong.message.InformationNotificationMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's live screen: the camera preview is pushed to the stream address the server gave
 * (extra pub_url, the raw body of getStream.php), with the streaming state on top, the live's
 * chatroom (LiveChatFragment, room = the live's story id) over the preview, a camera switch and
 * an end button. Streaming starts by itself as soon as the camera is ready. The chatroom is told
 * when the host goes on air and when he leaves, which the viewers' screens show as the live's
 * state. Other extras: id (story id), cover, title, description, isPay (a paid live).
 */
public class SWCameraStreamingActivity extends ImageBaseActivity implements StreamingStateChangedListener,
        CameraPreviewFrameView.Listener, View.OnClickListener, Handler.Callback {
    private static final String TAG = "SWCameraStreaming";
    /** Chatroom notices that the chat screens look for. */
    private static final String NOTICE_JOINED = "进入直播间";
    private static final String NOTICE_ON_AIR = "主播开始直播";
    private static final String NOTICE_LEFT = "主播离开";

    private MediaStreamingManager mMediaStreamingManager;
    private StreamingProfile mProfile;
    private TextView mStatusView;
    /**
     * Created with this activity as its callback, so LiveKit events reach handleMessage on the
     * thread that built the activity.
     */
    private Handler mHandler = new Handler(this);
    /**
     * True only when setPublishUrl accepted an address; READY starts streaming only then.
     */
    private boolean mHasPublishUrl;
    /**
     * True from the first STREAMING state until the host goes off air. It keeps repeated STREAMING
     * states from announcing again, and keeps a left notice from going out without an on-air one.
     */
    private boolean mStreaming;
    /**
     * Set once the host confirms the end, so a later READY cannot restart the push.
     */
    private boolean mEnded;
    /**
     * Set when this screen's chat has joined the room; never reset.
     */
    private boolean mJoined;
    /** The latest notice that waits for the chatroom to be joined. */
    private String mPendingNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the display on during a live even when nobody touches the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sw_camera_streaming);
        AndroidBug5497Workaround.assistActivity(this, true);

        Intent intent = getIntent();
        String pubUrl = intent.getStringExtra("pub_url");
        String roomId = intent.getStringExtra("id");
        String cover = intent.getStringExtra("cover");
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        boolean isPay = intent.getBooleanExtra("isPay", false);

        mStatusView = findViewById(R.id.streaming_status);
        findViewById(R.id.streaming_paid).setVisibility(isPay ? View.VISIBLE : View.GONE);
        findViewById(R.id.streaming_switch_camera).setOnClickListener(this);
        findViewById(R.id.streaming_stop).setOnClickListener(this);

        AspectFrameLayout afl = findViewById(R.id.streaming_preview_frame);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView preview = findViewById(R.id.streaming_preview);
        preview.setListener(this);

        mProfile = new StreamingProfile();
        // setPublishUrl can throw on a malformed address. Then mHasPublishUrl stays false and the
        // toast shows; the preview still runs, but READY never starts a push.
        String publishUrl = publishUrl(pubUrl);
        if (publishUrl != null) {
            try {
                mProfile.setPublishUrl(publishUrl);
                mHasPublishUrl = true;
            } catch (URISyntaxException e) {
                Log.e(TAG, "bad publish url " + publishUrl);
            }
        }
        if (!mHasPublishUrl) {
            Toast.makeText(this, R.string.live_stream_no_url, Toast.LENGTH_LONG).show();
        }

        CameraStreamingSetting cameraSetting = new CameraStreamingSetting();
        // Uses the front camera when the device has one, otherwise the back one. A touch focus is
        // reset after 3000 ms, and a small 16:9 preview is requested.
        cameraSetting.setContinuousFocusModeEnabled(true)
                .setCameraFacingId(CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)
                        ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                        : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK)
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9);
        MicrophoneStreamingSetting microphoneSetting = new MicrophoneStreamingSetting();
        // Software video and audio encoding is used. The manager draws through the aspect frame
        // into preview and reports its states to onStateChanged.
        mMediaStreamingManager = new MediaStreamingManager(this, afl, preview, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mMediaStreamingManager.setStreamingStateListener(this);
        mMediaStreamingManager.prepare(cameraSetting, microphoneSetting, mProfile);

        // The handler is registered before the chat fragment is added, so the fragment's join
        // notice cannot arrive before this screen listens for it.
        LiveKit.addEventHandler(mHandler);
        // On recreation the fragment manager restores the chat itself, so the chat is added only
        // on first creation. With no room id there is no chat and no join, so every notice stays
        // pending.
        if (savedInstanceState == null && roomId != null) {
            SharedPreferences login = getSharedPreferences("login", Context.MODE_PRIVATE);
            int userId = login.getInt("userId", 0);
            String nickname = login.getString("username", "");
            Bundle args = new Bundle();
            args.putString("roomId", roomId);
            // The host's own chat shows the live as on air.
            args.putString("liveStatus", "1");
            // An empty nickname falls back to the user id as text: user 42 with no name chats as
            // "42".
            args.putString("nickname", nickname.equals("") ? String.valueOf(userId) : nickname);
            args.putString("path", login.getString("icon", ""));
            args.putString("title", title);
            args.putString("description", description);
            args.putString("userCover", cover);
            args.putString("uid", String.valueOf(userId));
            LiveChatFragment chat = new LiveChatFragment();
            chat.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.streaming_chat_container, chat).commit();
        }
    }

    /**
     * The address to push to, from the server's answer: a JSON object's publishUrl, else the
     * first rtmp:// address anywhere in it, or the answer itself when it is an address.
     */
    static String publishUrl(String raw) {
        if (raw == null) {
            return null;
        }
        // Surrounding whitespace is trimmed before the form of the answer is decided.
        String text = raw.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                String url = json.optString("publishUrl");
                return url.equals("") ? findRtmp(json) : url;
            } catch (JSONException e) {
                // Text that starts like JSON but does not parse gives no address.
                return null;
            }
        }
        // Plain text counts as an address only if it contains a scheme separator.
        return text.contains("://") ? text : null;
    }

    private static String findRtmp(Object value) {
        if (value instanceof String) {
            return ((String) value).startsWith("rtmp://") ? (String) value : null;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String found = findRtmp(json.opt(keys.next()));
                if (found != null) {
                    return found;
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                String found = findRtmp(array.opt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera; a READY state that follows starts the push again unless mEnded is
        // set.
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the camera and so stops the stream; it starts again on return.
        mMediaStreamingManager.pause();
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        Log.i(TAG, "state " + state + (extra != null ? " " + extra : ""));
        switch (state) {
            case PREPARING:
                mStatusView.setText(R.string.live_stream_preparing);
                break;
            case READY:
                mStatusView.setText(R.string.live_stream_ready);
                // Every READY tries to push, so a push starts whenever the camera becomes ready
                // again. Without an address, or after the end, READY only shows the state.
                if (mHasPublishUrl && !mEnded) {
                    mMediaStreamingManager.startStreaming();
                }
                break;
            case CONNECTING:
                mStatusView.setText(R.string.live_stream_connecting);
                break;
            case STREAMING:
                mStatusView.setText(R.string.live_stream_streaming);
                // Only the first STREAMING of an on-air stretch announces.
                if (!mStreaming) {
                    mStreaming = true;
                    announce(NOTICE_ON_AIR);
                }
                break;
            case SHUTDOWN:
                mStatusView.setText(R.string.live_stream_stopped);
                // Both a normal shutdown and an I/O error end the on-air stretch; an error's
                // detail, if any, fills the status text.
                wentOffAir();
                break;
            case IOERROR:
                mStatusView.setText(getString(R.string.live_stream_error, extra != null ? extra.toString() : ""));
                wentOffAir();
                break;
            case CAMERA_SWITCHED:
                break;
        }
    }

    private void wentOffAir() {
        // Off-air is announced only after an on-air notice, and at most once, although endLive,
        // the state callbacks and onDestroy can all call here.
        if (mStreaming) {
            mStreaming = false;
            announce(NOTICE_LEFT);
        }
    }

    /**
     * Tells the chatroom, or keeps the notice until this screen's chat has joined it.
     */
    private void announce(String notice) {
        // Before the join only the newest notice is kept: going on air and then off air before
        // joining leaves just the left notice to send.
        if (mJoined) {
            LiveKit.sendMessage(InformationNotificationMessage.obtain(notice));
        } else {
            mPendingNotice = notice;
        }
    }

    /**
     * The chat fragment says it came in once it joined the room; a waiting notice goes out then.
     */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        // The chat's own join notice comes back through LiveKit as MESSAGE_SENT, and that marks
        // the room joined; other messages are ignored here.
        if (msg.what == LiveKit.MESSAGE_SENT && msg.obj instanceof InformationNotificationMessage
                && NOTICE_JOINED.equals(((InformationNotificationMessage) msg.obj).getMessage())) {
            mJoined = true;
            if (mPendingNotice != null) {
                String notice = mPendingNotice;
                mPendingNotice = null;
                // announce now sends at once because mJoined is set.
                announce(notice);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.streaming_switch_camera:
                // Switching is offered only when the device has a second camera.
                if (Camera.getNumberOfCameras() > 1) {
                    mMediaStreamingManager.switchCamera();
                }
                break;
            case R.id.streaming_stop:
                confirmEnd();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for the same confirmation as the end button.
        confirmEnd();
    }

    private void confirmEnd() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.live_stream_end_confirm)
                .setPositiveButton(R.string.live_stream_end, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endLive();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void endLive() {
        // mEnded is set first so a READY cannot restart the push. The left notice then goes out
        // before the stream stops and the screen closes.
        mEnded = true;
        wentOffAir();
        mMediaStreamingManager.stopStreaming();
        finish();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tap position is handed to the manager as a focus point in view pixels.
        mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
        return true;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results from the chat's share button come back here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The notice goes out before the chat fragment quits the room in super.onDestroy.
        wentOffAir();
        // The handler is unregistered and its queue cleared before the manager is destroyed, so no
        // LiveKit event reaches this screen afterwards.
        LiveKit.removeEventHandler(mHandler);
        mHandler.removeCallbacksAndMessages(null);
        // Frees the streaming manager, then the share library's state for this screen.
        mMediaStreamingManager.destroy();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
