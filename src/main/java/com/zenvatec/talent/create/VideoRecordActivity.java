/*
 * Records a video of up to 60 seconds with the device camera, or lets the user pick an existing
 * video, and returns its path, size in bytes and length in seconds to the calling activity under
 * result code 155. When the preview surface changes, initCamera opens the camera and starts the
 * preview. The shutter button runs recordVideo, which hands the unlocked camera to a MediaRecorder
 * and starts a one-second handler tick. That tick, a second tap or onPause ends the take through
 * stopRecord, which shows the reset, finish and play controls. Shared flags (mPreviewing,
 * mStartedFlag, cameraPos) keep camera setup and recording from running twice.
 */
package com.zenvatec.talent.create;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvatec.talent.BaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.inner.PreviewActivity;
import com.zenvatec.talent.modle.NetData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制视频
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    /**
     * Created on the first recording and reused afterwards; stopRecord resets it to idle rather
     * than releasing it, and only surfaceDestroyed releases it.
     */
    private MediaRecorder mRecorder;
    private ImageView mStart;
    private ImageView mVideoStatus;
    private ImageView mVideoReset;
    private ImageView mVideoFinish;
    private ImageView mVideoSrc;
    private ImageView mVideoPlay;
    private ImageView mCameraSwitch;
    private ImageView mChooseVideo; //选择视频
    private ImageView mFlashLight;

    private SurfaceHolder mHolder;
    private Camera myCamera;
    /**
     * Re-read from the camera before each change, because a camera switch replaces myCamera and an
     * older parameter object would belong to the released camera.
     */
    private Camera.Parameters myParameters;
    private Camera.AutoFocusCallback mAutoFocusCallback = null;
    /**
     * True while the current myCamera is showing a preview; initCamera skips all setup while it is
     * set, so any path that needs a fresh setup clears it first.
     */
    private boolean mPreviewing = false;
    /**
     * Set to a new file path at each recording start; play, finish and the thumbnail all read it,
     * so they refer to the latest take only.
     */
    private String mVideoUrl; //视频保存地址
    /**
     * True from just before prepare until stopRecord; recordVideo uses it to decide whether a
     * shutter tap starts or stops recording.
     */
    private boolean mStartedFlag = false; //录制状态
    private final String TAG = "VideoRecordeActivity";

    /**
     * In milliseconds (60 * 1000 = 60000); used both as the recorder's own maximum duration and as
     * the tick's stop threshold.
     */
    private int maxTime=60*1000; //总时长 60s
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so the callback
     * knows the request came from askPermission.
     */
    private final int REQUEST_RECORD_AUDIO=177;

    //定时器
    Handler mHanlder = new Handler() {
        // Message 135 is the recording tick: recordTime posts the first one and each tick posts
        // the next until the limit or stopRecord removes it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 135:
                    // Elapsed time comes from the chronometer base that recordTime set at
                    // recording start, so the handler and the on-screen clock share one origin.
                    long time = SystemClock.elapsedRealtime() - mTimer.getBase();
                    totalTime=(int)time/1000;
                    // Example: at the 60th tick about 60000 ms have passed, which meets maxTime,
                    // so stopRecord runs and no further tick is posted.
                    if(time>=maxTime){
                        stopRecord();
                    } else
                    mHanlder.sendEmptyMessageDelayed(135, 1000l);
                break;
            }
        }
    };
    /**
     * Whole seconds of the current take, written by the tick and sent as "videoTime" on finish; a
     * reset sets it back to 0.
     */
    private int totalTime=0;
    private Chronometer mTimer; //定时器

    public VideoRecordActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        initUI();
    }

    private void initUI() {
        ImageView back = findViewById(R.id.videoRecode_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        mTimer = findViewById(R.id.vedio_timer);
        mFlashLight = findViewById(R.id.videoRecoder_flashlight);
        mSurfaceView = findViewById(R.id.capture_surfaceView);
        mStart = findViewById(R.id.start_record);
        mVideoStatus = findViewById(R.id.vedio_status);
        mVideoReset = findViewById(R.id.video_reset);
        mVideoFinish = findViewById(R.id.finish_video);
        mVideoSrc = findViewById(R.id.src_video);
        mVideoPlay = findViewById(R.id.play_video);
        mCameraSwitch = findViewById(R.id.camera_switch);
        mChooseVideo = findViewById(R.id.choose_video);

        mFlashLight.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mVideoReset.setOnClickListener(this);
        mVideoFinish.setOnClickListener(this);
        mVideoPlay.setOnClickListener(this);
        mCameraSwitch.setOnClickListener(this);
        mChooseVideo.setOnClickListener(this);

        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.videoRecode_back:
                finish();
                break;
            case R.id.videoRecoder_flashlight://闪光灯
                openLight();
                break;
            case R.id.camera_switch://前后切换
                // Each camera id is checked for the facing opposite to cameraPos; the first match
                // replaces the current camera and the loop ends, and with no match the current
                // camera stays.
                int numberCamera = Camera.getNumberOfCameras();
                isCameraBack = !isCameraBack;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < numberCamera; i++) {
                    Camera.getCameraInfo(i, info);
                    if (cameraPos == 1) {
                        //后置切换前置
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // The old camera must be stopped and released before Camera.open,
                            // since a camera can only be held by one client at a time.
                            myCamera.stopPreview();
                            myCamera.release();
                            myCamera = null;
                            myCamera = Camera.open(i);
                            // Clearing mPreviewing makes initCamera() apply orientation, focus and
                            // preview to the newly opened camera.
                            mPreviewing = false;
                            initCamera();
                            // cameraPos is updated after the switch so recordVideo picks the
                            // orientation hint that matches the new facing.
                            cameraPos = 0;
                            break;
                        }
                    } else {
                        //前置切换后置
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            myCamera.stopPreview();
                            myCamera.release();
                            myCamera = null;
                            myCamera = Camera.open(i);
                            mPreviewing = false;
                            initCamera();
                            cameraPos = 1;
                            break;
                        }
                    }
                }
                break;
            case R.id.play_video://播放
                // PreviewActivity receives the file of the last take under the "path" extra.
                Intent intent1 = new Intent(this, PreviewActivity.class);
                intent1.putExtra("path", mVideoUrl);
                startActivity(intent1);
                break;
            case R.id.video_reset://重置
                // Restores the controls to their pre-recording state; mVideoUrl keeps the previous
                // path until the next recording overwrites it.
                totalTime = 0;
                mCameraSwitch.setVisibility(View.VISIBLE);
                mFlashLight.setVisibility(View.GONE);
                mVideoPlay.setVisibility(View.GONE);
                mVideoSrc.setVisibility(View.GONE);
                mVideoReset.setVisibility(View.GONE);
                mVideoFinish.setVisibility(View.GONE);
                mStart.setVisibility(View.VISIBLE);
                mTimer.setBase(SystemClock.elapsedRealtime());
                // The camera stays open after recording. Clearing mPreviewing restarts its preview
                // for a new take.
                mPreviewing = false;
                initCamera();
                break;
            case R.id.choose_video://文件选择
                // The picker starts only when the check returns true; otherwise this tap does
                // nothing more here.
                boolean tagPermission= isPermissionGranted(Manifest.permission.CAMERA,NetData.QUEST_CODE_CAMERA);
                Log.e(TAG, tagPermission + "===tagPermission");
                if (tagPermission) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    // Request code 222 is matched in onActivityResult, which turns the chosen URI
                    // into a file path and finishes with it.
                    startActivityForResult(intent, 222);
                }
                break;
            case R.id.start_record://开始录制
                // Runtime permission checks only exist from API 23, so older versions start
                // recording directly.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                askPermission();
                }else {
                    record();
                }
                break;
            case R.id.finish_video://录制完成
                // Same extras and result code as the picked-video path in onActivityResult, so the
                // caller reads both the same way; "videoLength" is the file size in bytes.
                Intent intent2 = new Intent();
                intent2.putExtra("videoUrl", mVideoUrl);
                intent2.putExtra("videoLength", new File(mVideoUrl).length());
                intent2.putExtra("videoTime", totalTime);
                setResult(155, intent2);
                finish();
                break;
        }
    }

    //6.0及以上版本，新增权限检查
    @TargetApi(Build.VERSION_CODES.M)
    public void askPermission(){
        // Recording starts only when audio, read-storage and write-storage permissions are all
        // held; otherwise all three are requested together and the callback decides.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            record();
        }else {
            requestPermissions(new String[]{ Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_RECORD_AUDIO);
        }
    }
    //权限请求的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_RECORD_AUDIO:
                // Only the first result, which belongs to RECORD_AUDIO, is checked before
                // recording starts; a denial shows a toast and leaves the screen unchanged.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    record();
                }else {
                    Toast.makeText(VideoRecordActivity.this, getResources().getString(R.string.record_permission), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 开始录制
     */
    public void record() {
        // The picker is hidden once recording has begun, so the screen cannot be left for another
        // video mid-take.
        mChooseVideo.setVisibility(View.GONE);
        recordVideo();//开始录制
    }

    //是否打开了闪光灯
    private boolean isLight = false;

    /**
     * 开启闪光灯
     */
    private void openLight() {
        // Toggles between torch and off on each tap; the icon is swapped in step with isLight, so
        // the two always agree.
        myParameters = myCamera.getParameters();
        if (isLight) {
            mFlashLight.setImageResource(R.mipmap.onshine);
            myParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            isLight = false;
        } else {
            mFlashLight.setImageResource(R.mipmap.noshine);
            myParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            isLight = true;
        }
        myCamera.setParameters(myParameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) { // Surface 创建
        // Only the holder is stored here; the camera is set up in surfaceChanged, which runs after
        // this at least once.
        mHolder = surfaceHolder;
        Log.e("tag", "create");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) { //Surface 大小发生变化。该函数至少执行一次
        mHolder = surfaceHolder;
        Log.e("tag", "initCamera");
        // Can run several times for one surface; the mPreviewing guard in initCamera keeps later
        // calls from reconfiguring a running preview.
        initCamera();

    }

    private int cameraPos=1; //当前摄像头的位置1，后置；0，前置
    private boolean isCameraBack = true;

    /**
     * 初始化相机
     */
    private void initCamera() {
        // mPreviewing marks a preview already running, so repeated surfaceChanged calls do not
        // reconfigure it. Callers clear it to force setup again. cameraPos 1 opens camera id 0,
        // anything else opens id 1.
        if (myCamera == null && !mPreviewing) {
            // If Camera.open throws, myCamera stays null, so the second stage below is skipped and
            // no preview starts.
            try {
                //初始化相机(默认后置)
                Log.e(VideoRecordActivity.this.TAG, "open Camera1");
                if (cameraPos == 1) {
                    Log.e(TAG, "open Camera2");
                    myCamera = Camera.open(0);//后置
                    Log.e(VideoRecordActivity.this.TAG, "open Camera3");
                } else {
                    myCamera = Camera.open(1);//前置
                }
                Log.e(VideoRecordActivity.this.TAG, "open Camera");
            } catch (RuntimeException e) {
                Log.e("tag", "内存不足");

            }
        }
        if (myCamera != null && !mPreviewing) {
            try {
                // The preview is rotated for a portrait screen; the recorded file gets its own
                // rotation through setOrientationHint in recordVideo.
                myCamera.setDisplayOrientation(90);//让相机旋转90度（默认不旋转）
                myParameters = myCamera.getParameters();
                // Continuous video focus is set on every setup, including after a camera switch,
                // so each camera focuses the same way.
                myParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                myCamera.setParameters(myParameters);
                // The preview is attached to the current holder, which must already exist; this is
                // why setup waits for surfaceChanged.
                myCamera.setPreviewDisplay(mHolder);
                myCamera.startPreview();
                // Set only after startPreview returns, so a failed setup leaves the flag false and
                // the next surfaceChanged tries again.
                mPreviewing = true;

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(VideoRecordActivity.this.TAG, "初始化相机错误");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222 && resultCode == RESULT_OK) {
            String videoPath = "";
            Uri videoUri = data.getData();
            Log.d(TAG, "videoUri" + videoUri);
            // Content URIs are resolved through the MediaStore DATA column to a file path; file
            // URIs already hold the path.
            if (videoUri.toString().startsWith("content")) {
                Log.d(TAG, "startWithcontent");
                Cursor cursor = getContentResolver().query(videoUri, new String[]{
                        MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        Log.e(TAG, path + "-->");
                        videoPath = path;
                    }
                    cursor.close();
                }
            } else if (videoUri.toString().startsWith("file")) {
                videoPath = videoUri.toString().substring(7);//去掉 file:// 前缀
                Log.e(TAG, "startWithfile  ha" + videoPath);
            }

            File file = new File(videoPath);
            long fileLength = file.length();
            Log.e("tag", "视频长度" + fileLength / 1024 / 1024);
            // Size is compared in whole megabytes after integer division, so a file of 50 MB plus
            // up to 1048575 bytes still counts as 50 and is accepted.
            if (fileLength / 1024 / 1024 > 50) {
                Toast.makeText(this, "视频过大！", Toast.LENGTH_SHORT).show();
            } else {
                final Intent intent = new Intent();
                intent.putExtra("videoUrl", videoPath);
                intent.putExtra("videoLength", fileLength);
                final MediaPlayer player
                        = MediaPlayer.create(this, Uri.parse(videoPath));
                int duration = 0;
                if (player != null) {
                    duration = player.getDuration();
                    player.release();
                }
                // Duration is in milliseconds and is sent in whole seconds, matching what the tick
                // stores in totalTime.
                intent.putExtra("videoTime", duration / 1000);
                Log.e("tag", duration + "===");
                setResult(155, intent);
                finish();
            }

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("tag", "destroy");
        // Recorder and camera are released here since both depend on the surface; clearing
        // mPreviewing lets the next surfaceChanged reopen the camera from scratch.
        mSurfaceView = null;
        mHolder = null;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (myCamera != null) {
            myCamera.stopPreview();
            myCamera.release();
            myCamera = null;
        }
        mPreviewing = false;

    }
    @Override
    protected void onStop() {
        // Hides the timer and status marker so they are not left showing when the screen returns
        // without a recording.
        super.onStop();
        mTimer.stop();
        mTimer.setVisibility(View.GONE);
        mVideoStatus.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any take in progress when the screen loses focus; the file recorded so far is kept
        // and its controls are shown.
        stopRecord();
        mStartedFlag = false;
    }

    private void recordVideo() {
        if (!mStartedFlag) {
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            try {
                //注意先后顺序
                if (myCamera == null) {//如果相机为空
                    // The camera may have been released by surfaceDestroyed; a fresh setup is
                    // forced, and if it still fails nothing is recorded.
                    mPreviewing = false;
                    initCamera();
                    if (myCamera == null) {
                        return;
                    }
                }
                mCameraSwitch.setVisibility(View.GONE);
                mFlashLight.setVisibility(View.VISIBLE);
                // The camera must be unlocked before MediaRecorder can take it over through
                // setCamera.
                myCamera.unlock();
                mRecorder.setCamera(myCamera);
                // MediaRecorder requires this order: sources first, then output format, then
                // encoders and size, then output file, then prepare and start.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);//录音  和录视频顺序
                mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 视频源
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  // 输出格式 和录视频顺序
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 音频录制格式 和录视频顺序
                // The frame size is taken from the 480p camcorder profile; only its width and
                // height are used, while encoder and bitrate are set separately.
                CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                int videoHeight = profile.videoFrameHeight;
                int videoWidth = profile.videoFrameWidth;
                mRecorder.setVideoSize(videoWidth, videoHeight);//设置分辨率：
                mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 视频录制格式
                // 2 * 1024 * 1024 = 2097152 bits per second.
                mRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);//设置录制的视频编码比特率
                // The hint rotates playback to match the portrait preview: 90 degrees for the back
                // camera (cameraPos 1), 270 for the front one.
                if (cameraPos == 1) {
                    mRecorder.setOrientationHint(90);
                } else {
                    mRecorder.setOrientationHint(270);
                }
                mRecorder.setMaxDuration(maxTime);
                mRecorder.setPreviewDisplay(mHolder.getSurface());
                // 设置录制视频文件的输出路径
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String basePath = Environment.getExternalStorageDirectory() + "/DCIM" + "/zenvatec";
                // The name is "fei" + yyyyMMdd_HHmmss + ".mp4" under DCIM/zenvatec. Two starts within
                // the same second get the same path.
                mVideoUrl = basePath + "/" + "fei" + timestamp + ".mp4";
                File file_path = new File(basePath);
                if (!file_path.exists()) {
                    file_path.mkdirs();
                }
                mRecorder.setOutputFile(mVideoUrl);
                // Set before prepare so that stopRecord, reached through onPause or the tick,
                // treats this take as started; the catch below clears it if prepare fails.
                mStartedFlag = true;
                mRecorder.prepare();
                mRecorder.start();
                mStart.setImageResource(R.drawable.shutter_button_pressed);//设置开始拍摄的button图片
                recordTime();

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "ioException");
                mStartedFlag = false;
                // After a failed prepare the recorder is reset and the camera locked again so the
                // preview can keep using it.
                mRecorder.reset();
                myCamera.lock();
            }
        } else {
            // A tap while recording ends the take; the flash button is hidden again.
            mFlashLight.setVisibility(View.GONE);
            stopRecord();
        }
    }

    /**
     * 录制计时
     */
    private void recordTime() {
        mVideoStatus.setVisibility(View.VISIBLE);
        mTimer.setVisibility(View.VISIBLE);
        // Base is set to now, so the computed time is 0 and h is 0, giving the format "00:%s" for
        // the chronometer's own minutes:seconds text.
        mTimer.setBase(SystemClock.elapsedRealtime());
        long time = SystemClock.elapsedRealtime() - mTimer.getBase();
        int h = (int) (time / 1000 / 60);
        mTimer.setFormat("0" + String.valueOf(h) + ":%s");
        mTimer.start();
        // Starts the one-second tick that ends the take at maxTime.
        mHanlder.sendEmptyMessageDelayed(135, 1000l);

    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        // The recorder, controls and thumbnail are handled only during a take; the tick removal
        // and button reset below run on every call, including from onPause with nothing recording.
        if (mStartedFlag) {
            mVideoStatus.setVisibility(View.GONE);
            if (mRecorder != null) {
                try {
                    // stop throws a RuntimeException if no valid data was recorded; it is caught
                    // so the reset and the controls below still run.
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e(TAG, "stop failed");
                }
                // reset returns the recorder to its initial state so the next recordVideo can
                // configure it again.
                mRecorder.reset();
                mTimer.stop();
            }
            mStart.setVisibility(View.GONE);
            mVideoReset.setVisibility(View.VISIBLE);
            mVideoFinish.setVisibility(View.VISIBLE);
            // The thumbnail comes from the file just written; if it cannot be read, the image view
            // gets a null bitmap.
            Bitmap bitmap = getBitmap(mVideoUrl);
            mVideoSrc.setImageBitmap(bitmap);
            mVideoSrc.setVisibility(View.VISIBLE);
            mVideoPlay.setVisibility(View.VISIBLE);


        }
        mHanlder.removeMessages(135);
        mStart.setImageResource(R.drawable.shutter_button_default);//设置开始拍摄的button图片
        mStartedFlag = false;
    }

    /**
     * 取视频缩略图
     */
    public Bitmap getBitmap(String imgPath) {
        //调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；
        return ThumbnailUtils.createVideoThumbnail(imgPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
