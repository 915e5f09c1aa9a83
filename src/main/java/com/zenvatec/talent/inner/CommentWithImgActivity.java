/*
 * Lets the user write a comment on a story with text plus a single kind of attachment: up to nine
 * images, one video or one audio clip. Clicks handled in comment_click open the gallery picker, a
 * video chooser, the recording screen or the audio screen. The gallery callback and
 * onActivityResult store the result in mImagePathList or mCover and show the matching preview
 * views, and the click handlers check those views and the list to refuse mixing kinds. On push the
 * form fields and files go into mStringMap and mFileMap and are sent by the UploadFile thread
 * through FileUpload.postFile, or, for video, by a Retrofit multipart call; the activity finishes
 * right after starting the send. onCreate must call initView, initData, setData and setListener in
 * that order, because the listeners and the grid use the player and adapter built in initData.
 */
package com.zenvatec.talent.inner;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenvatec.talent.AudioActivity;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ImagesAdapter;
import com.zenvatec.talent.create.VideoRecordActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.UILImageLoader;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements View.OnClickListener so that the play button, audio mark and image grid items (the
 * adapter is given this activity as well as the context) all route to onClick.
 */
public class CommentWithImgActivity extends BasetwoActivity implements View.OnClickListener {
    /**
     * Single player reused for every audio preview; created in initData, wired in setListener and
     * released in onDestroy.
     */
    private MediaPlayer mPlayer;
    /**
     * Taken from mAudioPlay's background on each tap of the audio mark; started in onPrepared,
     * stopped on pause or completion.
     */
    private AnimationDrawable mAnimationDrawable;
    private final int REQUESRCODE = 666;
    private FunctionConfig mFunctionConfig;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;
    private List<PhotoInfo> mFileImageList;
    /**
     * Backs ImagesAdapter and is kept in the same order as mImagePathList, so a delete by grid
     * position removes the matching entry from both.
     */
    private List<PhotoInfo> mImageShowList;
    private InputMethodManager mIm;
    private SimpleDateFormat mSdf;
    private String mImagepath;
    private ImagesAdapter mImagesAdapter;
    private RecyclerView mRecycler;
    /**
     * Local paths of picked images, at most nine; a non-zero size makes push send images and
     * blocks the video and audio pickers.
     */
    private ArrayList<String> mImagePathList;
    private Intent mIntent;
    private EditText mEdit;
    /**
     * Read from the "StoryId" extra, defaulting to 0; filled into the push URL and passed to the
     * Retrofit upload.
     */
    private int mStoryId;
    private boolean delete;
    /**
     * Built with 45-second connect, write and read timeouts; in this class only the video Retrofit
     * upload uses it.
     */
    private OkHttpClient mOkHttpClient;
    private VideoView mVideoView;
    /**
     * Path or URI string of the one attached video or audio clip; null means no media attachment,
     * and the delete button resets it to null.
     */
    private String mCover;
    private String mUrl;
    /**
     * Form fields and files read by the UploadFile thread; both are rebuilt on every push before
     * the thread starts.
     */
    private Map<String, String> mStringMap;
    private Map<String, File> mFileMap;
    private File mAudioFile;
    private ImageView mImg;
    private File mForPreview;
    /**
     * 3 after an audio clip is returned, 1 after the attachment is deleted, 0 at start; push
     * treats any non-null mCover with a value other than 3 as video.
     */
    private int mMediaType;
    private ImageView mAudioPlay;
    /**
     * Request code for AudioActivity; that screen answers with result code 101 and a "path" extra.
     */
    private final int RequestAudioCode = 119;
    private Map<String, String> mStringMap1;
    private ImageView mVideoPlay;
    /**
     * Shown while an audio clip is attached; its visibility is what the image and video pickers
     * check to refuse another kind.
     */
    private ViewGroup mAudio_mark;
    /**
     * Removes the video or audio attachment; shown once one is chosen or after a long press on the
     * audio mark.
     */
    private ImageView mImageDelete;
    private final String TAG = "CommentWithImg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_with_img);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        AndroidBug5497Workaround.assistActivity(this,false);
        mIntent = getIntent();
        mStoryId = mIntent.getIntExtra("StoryId", 0);
        // The client is built once per activity and reused by each video upload started from this
        // screen.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .build();
        // Views must be found before initData builds the adapter and player that setData and
        // setListener attach to them.
        initView();
        initData();
        setData();
        setListener();
    }


    @Override
    protected void onRestart() {
        // Seeking again to the 1000 ms mark makes the paused VideoView show a frame from one
        // second in after the user returns from another screen.
        if (mVideoView.getVisibility() == View.VISIBLE) {
            mVideoView.seekTo(1000);
        }

        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // Frees the player's native resources; it is nulled so nothing calls into a released
            // player.
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    private void setListener() {
        //表情
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below moves the cursor, so the selection is saved first and restored
                // afterwards.
                int start = mEdit.getSelectionStart();
                int end = mEdit.getSelectionEnd();
                // The watcher is removed while the text is replaced, since setText would otherwise
                // call afterTextChanged again and loop forever.
                mEdit.removeTextChangedListener(this);
                // EmojiManager.parse rebuilds the whole text as spans sized to the field's text
                // size, so emoji codes show as images.
                CharSequence text = EmojiManager.parse(s.toString(), mEdit.getTextSize());
                mEdit.setText(text, TextView.BufferType.SPANNABLE);
                mEdit.setSelection(start, end);
                mEdit.addTextChangedListener(this);
            }
        });
        //音频播放准备完成
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs after prepareAsync in onClick finishes, so playback and the speaker
                // animation start together.
                mPlayer.start();
                mAnimationDrawable.start();

            }
        });
        //音频播放完毕
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the animation and puts back the static speaker icon when the clip ends.
                mAnimationDrawable.stop();
                mAudioPlay.setBackgroundResource(R.drawable.rc_ic_voice_receive_play3);
            }
        });


        mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {


                // 111 is the request code passed to openGalleryMuti in comment_click; results for
                // any other code are ignored.
                switch (reqeustCode) {

                    case 111:

                        for (int i = 0; i < resultList.size(); i++) {
                            String photoPath = resultList.get(i).getPhotoPath();
                            int photoId = resultList.get(i).getPhotoId();
                            Log.d(TAG, photoId + "");
                            mFileImageList.addAll(resultList);
                            Log.d(TAG, mFileImageList.size() + "---");
                            // Each picked path is appended here while the PhotoInfo objects go to
                            // mImageShowList in the same order, keeping both lists aligned by
                            // position.
                            mImagePathList.add(photoPath);
                            Log.d(TAG, photoPath);
                        }
                        mImageShowList.addAll(resultList);
                        delete = true;
                        // Refreshes the grid so the new thumbnails appear.
                        mImagesAdapter.notifyDataSetChanged();
                        break;

                }
            }


            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        };
        //预览
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentWithImgActivity.this, PreviewActivity.class);
                // Sends mCover as "path" but no "mediaType" extra, unlike the separate play button
                // handled in onClick.
                intent.putExtra("path", mCover);
                startActivity(intent);
            }
        });
        mAudio_mark.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A long press on the audio mark only reveals the delete button; the delete
                // happens on its click.
                mImageDelete.setVisibility(View.VISIBLE);

                return true;
            }
        });
        mImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With mCover null, push falls through to the image or text-only branch, and
                // hiding the media views lets the pickers accept any kind again.
                mCover = null;
                mMediaType = 1;
                mVideoView.setVisibility(View.GONE);
                mVideoPlay.setVisibility(View.GONE);
                mAudio_mark.setVisibility(View.GONE);
                mImageDelete.setVisibility(View.GONE);
            }
        });
        //长按recycle开启删除
        mRecycler.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Sets delete and redraws the grid after a long press on the list.
                delete = true;
                mImagesAdapter.notifyDataSetChanged();

                return true;
            }
        });


    }


    private void setData() {


        // Thumbnails are laid out in a grid three columns wide.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mRecycler.setAdapter(mImagesAdapter);
    }

    private void initView() {
        mRecycler = findViewById(R.id.rv_imgs_comments);
        mEdit = findViewById(R.id.comment_content_text);
        mVideoView = findViewById(R.id.vv_video_comments);
        mAudio_mark = findViewById(R.id.iv_image_comments);
        mVideoPlay = findViewById(R.id.vv_video_play);
        mAudioPlay = findViewById(R.id.play_comment_audio);
        mImageDelete = findViewById(R.id.delete_it);
    }

    private void initData() {
        //获取输入法
        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mFileImageList = new ArrayList<PhotoInfo>();
        mImageShowList = new ArrayList<PhotoInfo>();
        mImagePathList = new ArrayList<>();
        mPlayer = new MediaPlayer();
        // The adapter holds mImageShowList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        mImagesAdapter = new ImagesAdapter(this, mImageShowList, this, true);
        // The pattern yields a 15-character stamp (2+2+2+2+2+2+3 digits) using the 12-hour hh
        // field.
        mSdf = new SimpleDateFormat("yyMMddhhmmssSSS", Locale.getDefault());
        String format = mSdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, format);
        // Path on the external storage root, made of "fk", the stamp and ".jpg".
        mImagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fk" + format + ".jpg";
        ThemeConfig themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(206, 25, 30))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(241, 132, 135))
                .setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(206, 25, 30))
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        // Default picker settings allow nine images; comment_click builds its own config that
        // allows only the remaining slots.
        mFunctionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(9)
                .setEnableEdit(true)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .build();
        ImageLoader loader = new UILImageLoader();
        CoreConfig build = new CoreConfig.Builder(this, loader, themeConfig)
                .setFunctionConfig(mFunctionConfig)
                .build();
        // The library must be initialised here before openGalleryMuti is called from
        // comment_click.
        GalleryFinal.init(build);

    }

    public void comment_click(View view) {
        switch (view.getId()) {
            case R.id.tv_comment_back:
                // The negative button, labelled with the "sure" string, closes the screen; the
                // positive one, labelled "cancel", just dismisses the dialog.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.cancel_edit))
                        .setNegativeButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.tv_comment_push:
                //先放后台，退出
                int ImageNum = mImagePathList.size();
                // UserId, parentId and ancestorId come from intent extras with a default of 0, and
                // a 0 parent or ancestor is left out of the form.
                int UserId = mIntent.getIntExtra("UserId",0);
                String body = mEdit.getText().toString();
                int parentId = mIntent.getIntExtra("parentId",0);
                int AncestorId = mIntent.getIntExtra("ancestorId",0);
                // The story id is put into the PUSH_COMMENT_IMAGE URL format before any branch is
                // chosen.
                mUrl = String.format(NetData.PUSH_COMMENT_IMAGE, mStoryId);
                mStringMap = new HashMap<>();
                mStringMap.put("UserId", UserId + "");
                Log.d(TAG, UserId + "------");
                mStringMap.put("Body", body);
                if (parentId != 0) {
                    mStringMap.put("ParentId",parentId + "");
                }
                if (AncestorId != 0) {
                    mStringMap.put("AncestorId", AncestorId + "");
                }

                // Images win over a media attachment, which wins over plain text; with no images,
                // no mCover and empty text nothing is sent and the screen stays open.
                if (ImageNum > 0) {
                    //多张上传
                    mStringMap.put("MediaType", "2");
                    mStringMap.put("ImageNum", ImageNum + "");
                    //路径转file
                    mFileMap = new HashMap<>();
                    // Files are keyed by position; three images give image0, image1 and image2
                    // with ImageNum "3".
                    for (int i = 0; i < ImageNum; i++) {
                        File upfile = new File(mImagePathList.get(i));
                        mFileMap.put("image" + i, upfile);
                    }
                    // The upload thread is started before finish(), and as an inner class it keeps
                    // the activity's URL and maps reachable while it runs.
                    new UploadFile().start();
                    finish();
                } else {
                    //没有图片
                    //检测mCover状态
                    if (mCover != null) {
                        // mMediaType 3 is set only when AudioActivity returns a clip, so this
                        // branch sends the audio file under the "cover" key through the same
                        // thread.
                        if (mMediaType == 3) {
                            //音频上传
                            mStringMap.put("MediaType", "3");
                            Log.d(TAG, "audio" + mCover);
                            mStringMap.put("ImageNum", ImageNum + "");
                            mFileMap = new HashMap<>();
                            File file = new File(mCover);
                            mFileMap.put("cover", file);
                            new UploadFile().start();
                            finish();
                        } else {
                            //视频上传(有视频)
                            mStringMap.put("MediaType", "4");
                            Log.d(TAG, mCover);
                            mStringMap.put("ImageNum", ImageNum + "");
                            mFileMap = new HashMap<>();
                            String newCover = mCover;
                            if (mCover.startsWith("file")) {
                                newCover = mCover.substring(7);
                            }
                            File file = new File(newCover);
                            boolean exists = file.exists();
                            Log.e(TAG, "" + exists + "--->" + newCover);

                            RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            Map<String, RequestBody> filrMap = new HashMap<>();
                            // Putting the filename into the map key makes Retrofit write the part
                            // header as name="cover"; filename="f123.mp4", so the server receives
                            // it as a file upload.
                            filrMap.put("cover\";filename=\"f123.mp4", imgBody);
                            // Text fields are sent as parts with no media type, mirroring the form
                            // fields the other branches put in mStringMap.
                            filrMap.put("MediaType", RequestBody.create(null, "4"));
                            filrMap.put("ImageNum", RequestBody.create(null, "0"));
                            filrMap.put("Body", RequestBody.create(null, body));
                            filrMap.put("UserId", RequestBody.create(null, UserId + ""));
                            if (parentId != 0) {
                                filrMap.put("ParentId", RequestBody.create(null, parentId + ""));
                            }
                            if (AncestorId != 0) {
                                filrMap.put("AncestorId", RequestBody.create(null, AncestorId + ""));
                            }

                            // Retrofit needs a base URL ending in a slash, hence the added
                            // separator; a new Retrofit instance is built on each video push.
                            Retrofit build = new Retrofit.Builder()
                                    .baseUrl(NetData.API_PATH + File.separator)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .client(mOkHttpClient)
                                    .build();
                            RetrofitRequests request = build.create(RetrofitRequests.class);
                            Call<ResponseBody> call = request.uploadFile(mStoryId, filrMap);
                            // enqueue runs the request in the background and delivers the callback
                            // on the main thread, after the activity has already been finished
                            // below.
                            call.enqueue(new Callback<ResponseBody>() {

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // A successful response is parsed as JSON and its
                                        // "success" field is only logged; a non-2xx response shows
                                        // the upload_fail toast.
                                        if (response.isSuccessful()) {
                                            String string = response.body().string();
                                            JSONObject object = new JSONObject(string);
                            String success = object.optString("success");
                            Log.e(TAG, string+success);
                                        } else {

                                            Toast.makeText(CommentWithImgActivity.this, getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Log.e(TAG, "fail");

                                    Toast.makeText(CommentWithImgActivity.this, getResources().getString(R.string.upload_fail2), Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Finishing right after enqueue leaves the user back on the previous
                            // screen while the video uploads.
                            finish();
                        }
                    }
                  else if (!TextUtils.isEmpty(body)) {
                        //文字上传
                        mStringMap.put("MediaType", "1");
                        // An empty file map makes postFile send only the form fields.
                        mFileMap = new HashMap<>();
                        new UploadFile().start();
                        finish();
                    }


                }
                break;
            case R.id.ll_comment_selectimg:
                Log.d(TAG, mImagePathList.size() + "  ");
                // Images can't be added once a video or audio clip is shown.
                if (mVideoView.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, getResources().getString(R.string.upload_video_already), Toast.LENGTH_SHORT).show();
                } else if (mAudio_mark.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, getResources().getString(R.string.upload_audio_already), Toast.LENGTH_SHORT).show();
                } else {
                    if (mImagePathList.size() < 9) {
                        // Both storage and camera permissions must be granted, because the picker
                        // can also take photos with the camera.
                        boolean tagPermission = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, 715);
                        boolean tagPermission2 = isPermissionGranted(Manifest.permission.CAMERA, 315);
                        Log.e(TAG, tagPermission2 + "===tagPermission");
                        if (tagPermission2 && tagPermission) {
                            FunctionConfig pickerConfig = new FunctionConfig.Builder()
                                    .setMutiSelectMaxSize(9 - mImagePathList.size())
                                    .setEnableCamera(true)
                                    .setEnableEdit(true)
                                    .setEnablePreview(true)
                                    .build();
                            GalleryFinal.openGalleryMuti(111, pickerConfig, mOnHanlderResultCallback);
                        }
                    } else {

                        Toast.makeText(this, getResources().getString(R.string.select_9), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.ll_comment_selectvideo:

                // A video can't be added once images are chosen or an audio clip is shown.
                if (mImagePathList.size() > 0) {
                    Toast.makeText(this, getResources().getString(R.string.upload_pic_already), Toast.LENGTH_SHORT).show();
                } else if (mAudio_mark.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, getResources().getString(R.string.upload_audio_already), Toast.LENGTH_SHORT).show();
                } else {
                    boolean tagPermission2 = isPermissionGranted(Manifest.permission.CAMERA, 315);
                    Log.e(TAG, tagPermission2 + "===tagPermission");
                    if (tagPermission2) {
                        Intent intentSelect = new Intent();
                        intentSelect.setAction(Intent.ACTION_GET_CONTENT);
                        intentSelect.setType("video/*");
                        // Request code 222 is handled in onActivityResult, which reads the picked
                        // URI.
                        startActivityForResult(intentSelect, 222);
                    }
                }
                break;

            case R.id.ll_comment_video:
                if (mImagePathList.size() > 0) {
                    Toast.makeText(this, getResources().getString(R.string.upload_pic_already), Toast.LENGTH_SHORT).show();
                } else if (mAudio_mark.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, getResources().getString(R.string.upload_audio_already), Toast.LENGTH_SHORT).show();
                } else {
                    boolean tagPermission2 = isPermissionGranted(Manifest.permission.CAMERA, 315);
                    boolean tagPermission = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, 715);
                    Log.e(TAG, tagPermission2 + "===tagPermission");
                    if (tagPermission2&&tagPermission) {
                        // VideoRecordActivity answers on request code 151 with result code 155 and
                        // a "videoUrl" extra.
                        startActivityForResult(new Intent(CommentWithImgActivity.this, VideoRecordActivity.class), 151);
                    }
                }
                break;
            // Audio is refused while a video is shown or any image is chosen; AudioActivity's
            // answer arrives under RequestAudioCode.
            case R.id.ll_comment_audio: {
                Log.d(TAG, mImagePathList.size() + "  ");
                if (mVideoView.getVisibility() == View.VISIBLE) {
                    Toast.makeText(this, getResources().getString(R.string.upload_video_already), Toast.LENGTH_SHORT).show();
                } else if (mImagePathList.size() > 0) {
                    Toast.makeText(this, getResources().getString(R.string.upload_pic_already), Toast.LENGTH_SHORT).show();
                } else {
                    boolean tagPermission = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, 715);

                    if (tagPermission) {

                        Intent intent = new Intent(CommentWithImgActivity.this, AudioActivity.class);
                        startActivityForResult(intent, RequestAudioCode);
                    }
                }

                break;
            }

        }
    }

    //播放和删除图片
    @Override
    public void onClick(View v) {
        int position;
        switch (v.getId()) {                //预览接口
            // The play button opens PreviewActivity with the attached video and mediaType "4".
            case R.id.vv_video_play:
                Log.e(TAG,mCover);
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("path",mCover);
                intent.putExtra("mediaType","4");
                startActivity(intent);
                break;
            case R.id.iv_image_comments:

                // The animated background is set and its drawable fetched again on every tap, so
                // mAnimationDrawable always belongs to the current background.
                mAudioPlay.setBackgroundResource(R.drawable.audioanim);
                mAnimationDrawable = (AnimationDrawable) mAudioPlay.getBackground();

                // Tapping while playing pauses and stops the animation, making the mark a toggle.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mAnimationDrawable.stop();
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The reused player must be reset to the idle state before a new data source can
                // be set.
                mPlayer.reset();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    // setDataSource(FileDescriptor) leaves closing the descriptor to the caller
                    // once it returns, so the stream is closed before preparing.
                    FileInputStream fi = new FileInputStream(mAudioFile);
                    FileDescriptor fd = fi.getFD();
                    mPlayer.setDataSource(fd);
                    fi.close();
                    //异步
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }

                break;
            case R.id.push_image:
                // The adapter stores each item's grid position in its view tag; ImageActivity gets
                // the whole path list, the position and a "local" flag.
                position = (int) v.getTag();
                Intent intent1 = new Intent(this, ImageActivity.class);
                intent1.putStringArrayListExtra("list", mImagePathList);
                intent1.putExtra("position",position);
                intent1.putExtra("local","local");
                startActivity(intent1);
                break;
            case R.id.delete_image:
                // The same position is removed from both lists, which stay aligned because the
                // gallery callback fills them in the same order.
                int del = (int) v.getTag();
                mImagePathList.remove(del);
                mImageShowList.remove(del);
                mImagesAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity's own handler hides the soft keyboard from the focused
        // window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come without data, including cancelled pickers, are ignored for every
        // request code.
        if (data != null) {

            // Works like the 222 branch below, except that a file-scheme URI here leaves mCover
            // unchanged.
            if (requestCode == 3 && resultCode == RESULT_OK) {
                mVideoView.setVisibility(View.VISIBLE);
                //视频uri转视频路径
                Uri videoUri = data.getData();
                Log.d(TAG, "videoUri" + videoUri);
                mVideoView.setVideoURI(videoUri);
                // Seeking to 1000 ms shows a frame from one second in as the video thumbnail.
                mVideoView.seekTo(1000);

                if (videoUri.toString().startsWith("content")) {
                    Log.d(TAG, "startWithcontent");
                    // Content URIs are turned into a file path through the MediaStore DATA column,
                    // and mCover is set only when the query returns a row.
                    Cursor cursor = getContentResolver().query(videoUri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String fileName = cursor.getString(0);
                            Log.d(TAG, fileName + "-->");
                            mCover = fileName;

                        }
                        cursor.close();
                    }
                } else if (videoUri.toString().startsWith("file")) {
                    Log.d(TAG, "startWithfile");
                }
                mVideoPlay.setVisibility(View.VISIBLE);

                mVideoPlay.setImageResource(R.mipmap.playvideo);

                mImageDelete.setVisibility(View.VISIBLE);

            } else {
                if (requestCode == 222 && resultCode == RESULT_OK) {
                    Log.d(TAG, "ok");
                    mVideoView.setVisibility(View.VISIBLE);
                    //视频uri转视频路径
                    Uri videoUri = data.getData();
                    Log.d(TAG, "videoUri" + videoUri);
                    mVideoView.setVideoURI(videoUri);
                    mVideoView.seekTo(1000);
                    if (videoUri.toString().startsWith("content")) {
                        Log.d(TAG, "startWithcontent");
                        Cursor cursor = getContentResolver().query(videoUri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String fileName = cursor.getString(0);
                                Log.d(TAG, fileName + "-->");
                                mCover = fileName;

                            }
                            cursor.close();
                        }
                    } else if (videoUri.toString().startsWith("file")) {
                        // File-scheme URIs are stored whole with their scheme; push strips the
                        // first 7 characters before opening the file.
                        mCover = videoUri.toString();
                        Log.d(TAG, "startWithfile" + "  ha" + mCover.substring(7));
                    }
                    mVideoPlay.setVisibility(View.VISIBLE);

                    mVideoPlay.setImageResource(R.mipmap.playvideo);
                    mImageDelete.setVisibility(View.VISIBLE);

                }else if(requestCode ==RequestAudioCode&&resultCode==101){
                    try {
                        String path = data.getStringExtra("path");
                        Log.e(TAG,path);
                        mAudioFile = new File(path);
                        if (mAudioFile.exists()) {
                            Log.e(TAG,"存在");
                        } else {
                            Log.e(TAG,"不存在哦~");
                            // If the path as given doesn't exist, a URL-decoded version is used
                            // instead, so for example "%20" becomes a space.
                            path = URLDecoder.decode(path, "UTF-8");
                            mAudioFile = new File(path);

                        }
                        if (mAudioFile == null) {
                            Log.e(TAG,"为空");
                        } else {
                            Log.e(TAG,"明明不为空");
                        }

                        // Storing 3 and the path lets push choose the audio branch and upload this
                        // file under "cover".
                        mMediaType = 3;
                        mCover = path;

                        mAudio_mark.setVisibility(View.VISIBLE);
                        mImageDelete.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        // Any exception here, such as a missing "path" extra, is rethrown
                        // unchecked instead of being handled.
                        throw new RuntimeException(e);
                    }

                }else if(requestCode ==151&&resultCode==155){
                    mVideoView.setVisibility(View.VISIBLE);
                    //视频uri转视频路径
                    String uriStr = data.getStringExtra("videoUrl");
                    Uri videoUri = Uri.parse(uriStr);
                    Log.d(TAG, "videoUri" + videoUri);
                    mVideoView.setVideoURI(videoUri);
                    mVideoView.seekTo(1000);

                    // The string is stored exactly as returned; push strips it if it starts with
                    // "file".
                    mCover = uriStr;
                    mVideoPlay.setVisibility(View.VISIBLE);

                    mVideoPlay.setImageResource(R.mipmap.playvideo);

                    mImageDelete.setVisibility(View.VISIBLE);
                }


            }
        }
    }
    //上传评论内容
    public class UploadFile extends Thread {
        @Override
        public void run() {
            // Runs off the main thread because postFile sends the request synchronously, using the
            // URL and maps that were current when the thread started.
            String str = FileUpload.postFile(mUrl, mStringMap, mFileMap);
            // After the request each file entry is logged with its key, followed by the server
            // reply and the URL.
            Iterator iter = mFileMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                Log.d(TAG, "key= " + key + " and value= " + val);
            }
            Log.d(TAG, str + "000" + mUrl);
        }
    }
}
