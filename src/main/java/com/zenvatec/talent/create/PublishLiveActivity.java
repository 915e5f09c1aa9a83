/*
 * Shows a beauty-filtered camera preview for a new live broadcast and collects a title, up to
 * three share targets, and a choice between going live now or scheduling. Going live runs a chain
 * of calls. publishContent posts the story, and its response stores mStoryId and calls shareStory.
 * shareStory shares to one chosen platform per call, and every share callback calls it again. When
 * no choice is left and mLiveMode is 1, getLiveUrl fetches the push address and hands off to
 * SWCameraStreamingActivity. The choose array, chooseCount and displaylist share the indexes 0 to
 * 4, so onClick, chooseQQ, showshare and shareStory all rely on one mapping.
 */
package com.zenvatec.talent.create;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.live.CameraPreviewFrameView;
import com.zenvatec.talent.live.FBO;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own listener for the streaming session, the preview texture, preview taps and the
 * layout's clicks, so onClick dispatches on the view id.
 */
public class PublishLiveActivity extends ImageBaseActivity implements StreamingSessionListener,
        SurfaceTextureCallback, CameraPreviewFrameView.Listener, View.OnClickListener {
        /**
         * Holds the GL drawing state for preview frames. It is initialised, resized and released
         * only from the surface callbacks further down.
         */
        private FBO mFBO = new FBO();
        private EditText mTitle;
        private final String TAG ="publishLiveActivity";
        /**
         * Set from the publish response, and read by shareStory for the share link and for
         * getLiveUrl. It stays null until publishContent gets a parsable response.
         */
        private String mStoryId;
        /**
         * The order here is the index order used by choose, showshare and shareStory: 0 WEIXIN, 1
         * WEIXIN_CIRCLE, 2 SINA, 3 QQ, 4 QZONE.
         */
        private  SHARE_MEDIA[] displaylist= new SHARE_MEDIA[]{
        SHARE_MEDIA.WEIXIN,
        SHARE_MEDIA.WEIXIN_CIRCLE,
        SHARE_MEDIA.SINA,
        SHARE_MEDIA.QQ,
        SHARE_MEDIA.QZONE
         };
        private UMShareListener mUmShareListener;
        /**
         * Selection flag per displaylist index. chooseCount tracks how many entries are true, and
         * every code path that sets a flag first checks that chooseCount is below 3.
         */
        private boolean[] choose ={false,false,false,false,false};
        private  int chooseCount=0;
        private SharedPreferences mLogin;
        /**
         * Category sent with the publish request when the saved category is absent or "0".
         */
        private String mCategoryId="2";
        /**
         * Request code that links askPermission to onRequestPermissionsResult.
         */
        private final int REQUEST_extenal_storage=178;
        private ImageView mShareWechat;
        private ImageView mSharewxCircle;
        private ImageView mShareqq;
        private ImageView mShareQzone;
        private ImageView mShareSina;
    /**
     * Set to 1 after a go-live click passes the camera check and to -1 after the schedule click.
     * Only 1 lets shareStory start the stream once sharing is done.
     */
    private int mLiveMode;
    /**
     * Created lazily by publishContent and stopped in onDestroy only if it was created.
     */
    private RequestQueue mQueue;

    protected StreamingProfile mProfile;


    protected MediaStreamingManager mMediaStreamingManager;
    protected CameraStreamingSetting mCameraStreamingSetting;
    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;

    /**
     * Window features must be requested before any content is added, so that happens ahead of
     * super.onCreate and setContentView. The manager is prepared with the camera and microphone
     * settings and an empty profile. This activity is then registered for texture and session
     * callbacks, and finally initUI wires the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置ActionBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Request for an overlay Action Bar.
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_publish_live);
        AndroidBug5497Workaround.assistActivity(this,true);
        AspectFrameLayout afl = findViewById(R.id.cameraPreview_create);
        if (afl != null) {
            afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        }

        CameraPreviewFrameView cameraPreviewFrameView =
        (CameraPreviewFrameView) findViewById(R.id.cameraPreview_create_surfaceView);
        if (cameraPreviewFrameView != null) {
            cameraPreviewFrameView.setListener(this);
        }

        mProfile = new StreamingProfile();

        CameraStreamingSetting.CAMERA_FACING_ID facingId = chooseCameraFacingId();
        mCameraStreamingSetting = new CameraStreamingSetting();
        // The facing chosen above is applied along with a small 16:9 preview, built-in face beauty
        // and a beauty filter. A tap-to-focus point is reset after 3000 ms.
        mCameraStreamingSetting.setCameraId(0)
                                .setContinuousFocusModeEnabled(true)
                                .setRecordingHint(false)
                                .setCameraFacingId(facingId)
                                .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
                                .setResetTouchFocusDelayInMs(3000)
                                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.7f, 0.5f, 0.8f))

                                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        mMicrophoneStreamingSetting.setBluetoothSCOEnabled(false);
        // Both video and audio start on software encoders. onRecordAudioFailedHandled can later
        // drop audio and switch to a video-only software codec.
        mMediaStreamingManager = new MediaStreamingManager(this, afl, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, mProfile);
        mMediaStreamingManager.setSurfaceTextureCallback(this);
        mMediaStreamingManager.setStreamingSessionListener(this);

        updateCameraSwitcherButtonText(mCameraStreamingSetting.getReqCameraId());
        initUI();
    }

    /**
     * Binds the title box and buttons, and loads the login preferences. It also builds the share
     * listener whose callbacks keep shareStory going.
     */
    private void initUI() {
        mTitle =findViewById(R.id.tv_title);
        TextView LiveStart = findViewById(R.id.live_button);
        TextView LiveBefore = findViewById(R.id.live_before);
        mShareWechat = findViewById(R.id.share_wechat);
        mSharewxCircle = findViewById(R.id.share_wxcircle);
        mShareqq = findViewById(R.id.share_liveqq);
        mShareQzone = findViewById(R.id.share_weqzone);
        mShareSina = findViewById(R.id.share_wesina);
        mShareqq.setOnClickListener(this);
        mShareWechat.setOnClickListener(this);
        mSharewxCircle.setOnClickListener(this);
        mShareQzone.setOnClickListener(this);
        mShareSina.setOnClickListener(this);
        if(LiveStart!=null){
            LiveStart.setOnClickListener(this);
        }
        if(LiveBefore!=null){
            LiveBefore.setOnClickListener(this);
        }
        // shareStory reads the icon from these preferences and publishContent reads userId, so
        // initUI has to run before either.
        mLogin=getSharedPreferences("login", Context.MODE_PRIVATE);
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Re-renders the title with emoji spans. The watcher removes itself first because
            // setText would otherwise fire afterTextChanged again and recurse without end. The
            // selection captured before setText is restored afterwards.
            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = mTitle.getSelectionStart();
                int selectionEnd = mTitle.getSelectionEnd();


                mTitle.removeTextChangedListener(this);
                CharSequence charSequence = EmojiManager.parse(s.toString(),mTitle.getTextSize());
                mTitle.setText(charSequence, TextView.BufferType.SPANNABLE);
                mTitle.setSelection(selectionStart,selectionEnd);
                mTitle.addTextChangedListener(this);
            }
        });
        // Success, error and cancel all call shareStory again, which moves on to the next chosen
        // platform or, when none is left, to the live stream. If no callback arrives, the chain
        // stops where it is.
        mUmShareListener=new UMShareListener() {
            /**
             * @descrption 分享开始的回调
             * @param platform 平台类型
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            /**
             * @descrption 分享成功的回调
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {

                Toast.makeText(PublishLiveActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                shareStory();

            }

            /**
             * @descrption 分享失败的回调
             * @param platform 平台类型
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Keeps the error text from its first colon onward, colon included. For the text
                // "E: 2008 bad" the toast appends ": 2008 bad". When there is no colon, nothing is
                // appended.
                String errorText = t.toString();
                int colonIndex = errorText.indexOf(":");
                String errorCode = colonIndex >= 0 ? errorText.substring(colonIndex) : "";
                Toast.makeText(PublishLiveActivity.this,platform + " 分享失败"+ errorCode, Toast.LENGTH_SHORT).show();
                shareStory();

            }

            /**
             * @descrption 分享取消的回调
             * @param platform 平台类型
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(PublishLiveActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                shareStory();

            }
        };
    }

    /**
     * Resumes the camera preview and streaming manager along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMediaStreamingManager.resume();
    }

    /**
     * Pauses the manager so the camera is released while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMediaStreamingManager.pause();
    }

    /**
     * Tears down the streaming manager, releases the share SDK, and stops the Volley queue if
     * publishContent created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaStreamingManager.destroy();
        UMShareAPI.get(this).release();
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    private void updateCameraSwitcherButtonText(int camId) {
    }
    /**
     * When audio capture fails, switches to video-only software encoding and restarts streaming,
     * returning true to report the failure as handled here.
     */
    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        mMediaStreamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        mMediaStreamingManager.startStreaming();
        return true;
    }

    /**
     * Returning false means this activity does not take over restarting after a streaming error.
     */
    @Override
    public boolean onRestartStreamingHandled(int err) {
        return false;
    }

    /**
     * Picks the first size, in list order, whose height is at least 480. For heights 240, 480 and
     * 720 it returns the 480 entry. It returns null when the list is null or no height reaches
     * 480.
     */
    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        Camera.Size size = null;
        if (list != null) {
            for (Camera.Size s : list) {
                if (s.height >= 480) {
                    size = s;
                    break;
                }
            }
        }
        return size;
    }

    private static DnsManager getMyDnsManager() {
        IResolver r0 = new DnspodFree();
        IResolver r1 = AndroidDnsServer.defaultResolver();
        IResolver r2 = null;
        try {
            r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    /**
     * Prefers a third camera, then the front camera, and falls back to the back camera.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    /**
     * Passes the tap position, truncated to whole pixels, to the manager for touch focus, and
     * consumes the event.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mMediaStreamingManager.doSingleTapUp((int)e.getX(), (int)e.getY());
        return true;
    }

    /**
     * Returns false, so zoom changes are not handled here.
     */
    @Override
    public boolean onZoomValueChanged(float factor) {
        return false;
    }
    /**
     * Sets up mFBO when the preview's GL surface appears; the size arrives later in
     * onSurfaceChanged.
     */
    @Override
    public void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");
        mFBO.initialize(this);
    }

    /**
     * Keeps mFBO's drawing size in step with the surface.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
        mFBO.updateSurfaceSize(width, height);
    }

    /**
     * Frees mFBO's GL resources together with the surface.
     */
    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed");
        mFBO.release();
    }

    /**
     * Draws each preview frame through mFBO and returns the texture id mFBO produces.
     * transformMatrix is not used.
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        return mFBO.drawFrame(texId, texWidth, texHeight);
    }

    /**
     * The title is read on every click, though only the two publish buttons use it.
     */
    @Override
    public void onClick(View v) {
        String title = mTitle.getText().toString();
        switch (v.getId()){
            case R.id.live_button:

                // A blank or whitespace-only title stops both publish paths with a toast.
                if (title.trim().equals("")){
                    Toast.makeText(PublishLiveActivity.this,"请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uses the categoryId saved in "catSP" unless it is missing or "0". For example, a
                // saved "5" sends "5", while nothing saved sends "2".
                SharedPreferences preferences = getSharedPreferences("catSP", Context.MODE_PRIVATE);
                String categoryId = preferences.getString("categoryId", "0");
                Log.e("tagCat", categoryId);
                if (!categoryId.equals("0")) {
                    mCategoryId = categoryId;
                }else{
                    mCategoryId=String.valueOf(2);
                }
                // isPermissionGranted is given NetData.QUEST_CODE_CAMERA. Publishing starts here
                // only when it returns true.
                boolean permissionCamera = isPermissionGranted(Manifest.permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                Log.e(TAG,permissionCamera+"===tagPermission");
                if(permissionCamera){
                    mLiveMode=1;
                    publishContent();
                }
                break;
            case R.id.live_before:
                if(title.trim().equals("")){
                    Toast.makeText(PublishLiveActivity.this,"请输入标题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Scheduling path: forwards the live type, the incoming category extra and the
                // title to PublishActivitiesActivity, then closes this screen without publishing.
                mLiveMode=-1;
                Intent intent =new Intent(this,PublishActivitiesActivity.class);
                intent.putExtra("type",NetData.TYPE_LIVE);
                Serializable category = getIntent().getSerializableExtra("category");
                intent.putExtra("category",category);
                intent.putExtra("title",title);
                startActivity(intent);
                finish();
                break;
            // Each share toggle works the same way. A tap on a chosen platform clears it and
            // returns early. A new choice is accepted only while fewer than three are chosen.
            case R.id.share_wechat:
                if(choose[0]==true){
                    choose[0]=false;
                    chooseCount--;
                    mShareWechat.setBackgroundResource(R.drawable.circletransport);
                    return;
                }
                if(chooseCount<3){
                    choose[0]=true;
                    chooseCount++;
                    mShareWechat.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
            case R.id.share_wxcircle:
                if(choose[1]==true){
                    choose[1]=false;
                    chooseCount--;
                    mSharewxCircle.setBackgroundResource(R.drawable.circletransport);
                    return;
                }
                if(chooseCount<3){
                    choose[1]=true;
                    chooseCount++;
                    mSharewxCircle.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
            case R.id.share_wesina:
                if(choose[2]==true){
                    choose[2]=false;
                    chooseCount--;
                    mShareSina.setBackgroundResource(R.drawable.circletransport);
                    return;
                }
                if(chooseCount<3){
                    choose[2]=true;
                    chooseCount++;
                    mShareSina.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
            // On Android M and later, selecting QQ first needs both storage permissions. On older
            // versions chooseQQ toggles it directly.
            case R.id.share_liveqq:
                //6.0动态获取权限
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
                    askPermission();
                }else{
                    chooseQQ();
                }break;
            case R.id.share_weqzone:
                if(choose[4]==true){
                    choose[4]=false;
                    chooseCount--;
                    mShareQzone.setBackgroundResource(R.drawable.circletransport);
                    return;
                }
                if(chooseCount<3){
                    choose[4]=true;
                    chooseCount++;
                    mShareQzone.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
        }
    }


    /**
     * Only REQUEST_extenal_storage is acted on. chooseQQ runs when the first result (the read
     * permission) is granted; otherwise a toast shows the write_permission string.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_extenal_storage:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseQQ();
                } else{
                    Toast.makeText(this, getResources().getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    /**
     * Toggles QQ right away when both read and write storage permissions are held. Otherwise it
     * requests both, and onRequestPermissionsResult continues.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void askPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            chooseQQ();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_extenal_storage);
        }
    }

    /**
     * Same toggle rule as the other share buttons, for index 3. A selected QQ is cleared; an
     * unselected one is set only while chooseCount is below 3.
     */
    public void chooseQQ( ){
        if(choose[3]==true){
            choose[3]=false;
            chooseCount--;
            mShareqq.setBackgroundResource(R.drawable.circletransport);
        }else if(chooseCount<3){
            choose[3]=true;
            chooseCount++;
            mShareqq.setBackgroundResource(R.drawable.circle_chosed);
        }
    }

    /**
     * Called from shareStory once no share is pending. If mStoryId came back as an empty string,
     * the parse below fails and no request is sent. On success, the raw response body is passed on
     * unparsed as the push URL, and this activity finishes. On error, it only logs, leaving the
     * user on this screen.
     */
    public void getLiveUrl(final String storyId){
        // storyId must parse as an int. Otherwise the error is only logged and no request is
        // made.
        final int id;
        try {
            id = Integer.parseInt(storyId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "invalid storyId: " + storyId);
            return;
        }
        final String path = String.format(NetData.API_LIVE_GET_StreamInfo, id);
        RequestParams params =new RequestParams(path);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(PublishLiveActivity.this, SWCameraStreamingActivity.class);
                intent.putExtra("pub_url",result);
                intent.putExtra("id",storyId);
                intent.putExtra("cover","");
                intent.putExtra("title", mTitle.getText().toString());
                intent.putExtra("description","");
                intent.putExtra("mode",0);
                startActivity(intent);
                finish();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG,path+"error"+ex.toString()+isOnCallback);
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Redraws button i from choose[i]. shareStory calls it after clearing a flag, so the button
     * shows as unselected.
     */
    public void showshare(int i){
        switch (i){
            case 0 :
                if(choose[i] ==false){
                    mShareWechat.setBackgroundResource(R.drawable.circletransport);
                }else{
                    mShareWechat.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
            case 1 :
                if(choose[i] ==false){
                    mSharewxCircle.setBackgroundResource(R.drawable.circletransport);
                }else{
                    mSharewxCircle.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
            case 2 :
                if(choose[i] ==false){
                    mShareSina.setBackgroundResource(R.drawable.circletransport);
                }else{
                    mShareSina.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
            case 3 :
                if(choose[i] ==false){
                    mShareqq.setBackgroundResource(R.drawable.circletransport);
                }else{
                    mShareqq.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
            case 4 :
                if(choose[i] ==false){
                    mShareQzone.setBackgroundResource(R.drawable.circletransport);
                }else{
                    mShareQzone.setBackgroundResource(R.drawable.circle_chosed);
                }
                break;
        }

    }

        /**
         * Shares to at most one platform per call: the lowest index still chosen. Sharing needs
         * mStoryId and mLogin to be set.
         */
        public void shareStory(){
        if(chooseCount>0){
            for(int i=0;i<choose.length;i++){
                if(choose[i]==true){
                    SHARE_MEDIA media =displaylist[i];
                    String share_title =mTitle.getText().toString();
                    String share_discription ="分享来自星光APP";
                    String share_url = NetData.SHARE_URL+mStoryId;
                    String icon =mLogin.getString("icon","");
                    UMImage shareImage;
                    // An empty saved icon falls back to the launcher image as the share thumbnail.
                    if(!icon.equals("")){
                        shareImage =new UMImage(this,icon);
                    }else{
                        shareImage=new UMImage(this,R.mipmap.ic_launcher);
                    }
                    shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                    UMWeb umWeb = new UMWeb(share_url);
                    umWeb.setTitle(share_title);
                    umWeb.setDescription(share_discription);
                    umWeb.setThumb(shareImage);
                    new ShareAction(this).setPlatform(media)
                            .withMedia(umWeb)
                            .setCallback(mUmShareListener)
                            .share();
                    // The flag is cleared and the button redrawn before the share result arrives,
                    // and the method returns after one share. Example: with indexes 0 and 4
                    // chosen, the first call shares WEIXIN, the next callback shares QZONE, and
                    // the third call finds chooseCount at 0 and starts the stream.
                    choose[i]=false;
                    chooseCount--;
                    showshare(i);
                    return;
                }
            }
        }else {
            // Reached when no share is pending. With mLiveMode -1, nothing more happens.
            if(mLiveMode==1){
                getLiveUrl(mStoryId);
            }
        }

        }

    /**
     * Hands activity results to the share SDK so it can process returns from the share flow and
     * report them to mUmShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the new story and, on a response, starts the share-then-stream chain. The queue is
     * created once and reused, so repeated clicks add requests to the same queue.
     */
    public void publishContent() {

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = mQueue;
        StringRequest request = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both events are posted as soon as any response arrives, before the body is
                // parsed.
                EventBus.getDefault().post(new MsgEvent("newCreateLive"));
                EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // optString gives an empty string when StoryId is missing. A JSONException
                    // stops the chain, so neither sharing nor streaming begins.
                    mStoryId =jsonObject.optString("StoryId");
                    shareStory();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG,"error"+error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these parameters when it builds the request body, so the title and
                // mCategoryId used are their values at send time. A missing userId is sent as
                // "-1".
                int userId =mLogin.getInt("userId",-1);
                HashMap<String, String> mMap = new HashMap<>();
                mMap.put("StoryId","0");
                mMap.put("Type", "26");
                mMap.put("Title", mTitle.getText().toString());
                mMap.put("Description", "");
                mMap.put("UserId", ""+userId);
                mMap.put("CategoryId", mCategoryId);
                mMap.put("MediaType", "1");
                mMap.put("Tags", "");
                mMap.put("ParentId", "0");

                return mMap;
            }
        };

        queue.add(request);

    }
}
