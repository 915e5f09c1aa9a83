/*
 * Composes and publishes a story made of text plus one kind of attachment: pictures, one recorded
 * audio clip, or a video. Each attachment is uploaded as soon as it is chosen, and the upload
 * reply supplies a story id (mImageStoryId, and mStoryId for pictures). publish() then posts the
 * text against that id, or against "0" for text only. mMediaType is the shared state that decides
 * which attachment buttons respond, what publish sends and what a tap on the preview opens. After
 * a successful post a share dialog offers the share targets, and onStop keeps or drops a local
 * text draft.
 */
package com.zenvatec.talent.create;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.AudioActivity;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ImagesAdapter;
import com.zenvatec.talent.analysis.CategoryAnalysis;
import com.zenvatec.talent.channel.RecommendAdapter;
import com.zenvatec.talent.chat.GroupjoinActivity;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.inner.ImageActivity;
import com.zenvatec.talent.inner.PreviewActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.ShareDialog;
import com.zenvatec.talent.modle.UILImageLoader;
import com.zenvatec.talent.personal.PersonalActivity;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.zenvatec.talent.toolUtils.PhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublishTextActivity extends BasetwoActivity implements View.OnClickListener {
    /**
     * One client, with 60-second connect, read and write timeouts, shared by every activity
     * instance; only uploadMulti's Retrofit uses it, while the recorder video upload uses the
     * per-activity mOkHttpClient.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private EditText mPublishtext;
    private ImageView mPublishImg;
    private ViewGroup mPublishAudio;

    /**
     * 0 means no channel is chosen, and publish refuses to post while it stays 0; onCreate
     * replaces it with the stored channel or 2, and a tap on a channel item replaces it again.
     */
    private int mCategoryId = 0;
    /**
     * Local path of the last recorded audio or chosen video, handed to PreviewActivity and read
     * again by the audio-tap handler.
     */
    private String mPreviewPath;
    private ImageView mPlay_audio;
    private MediaPlayer mPlayer;
    private ImageView mDelete;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Local path of the single image (shared in or picked with request 222); used for the large
     * preview and as the share thumbnail, which falls back to the user icon when this is null.
     */
    private String mImage;
    private FunctionConfig mFunctionConfig;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;
    /**
     * Every picture uploaded so far, in upload order; an entry leaves only when its server
     * deletion succeeds, so indexOf here gives the ImageIndex the server expects.
     */
    private List<PhotoInfo> mPhotoInfos;
    /**
     * The pictures the grid shows; ImagesAdapter holds this same list, so changes need
     * notifyDataSetChanged to appear.
     */
    private List<PhotoInfo> mPicList;
    private ImagesAdapter mAdapter;
    private RecyclerView mRecyclerPics;
    private ImageView mPlayVideo;
    /**
     * Starts as text-only; choosing pictures, audio or video switches it, and deleting the
     * attachment or the last picture switches it back.
     */
    private int mMediaType = NetData.MediaType_Text;
    private File mFileVideo;
    private int mUserId;
    private EditText mTag;
    /**
     * Stays "0" until an attachment upload reply carries a StoryId; publish refuses non-text posts
     * while it is "0", and the delete button resets it.
     */
    private String mImageStoryId = "0";
    /**
     * Multipart files for the FileUpload.postFile threads, keyed "cover"; each new attachment
     * replaces the whole map, and the delete button sets it to null.
     */
    private Map<String, File> mFileMap;
    private Map<String, String> mStoryMap;
    private OkHttpClient mOkHttpClient;
    /**
     * Backing list of the channel grid adapter; refreshCatrgory clears and refills this same
     * instance rather than assigning a new list, so the adapter keeps seeing it.
     */
    private List<RecommandChannel> mCategoryList = new ArrayList<>();
    /**
     * Raw reply of the last uploadThread run, appended to the "still uploading" toast in publish.
     */
    private String mStory = "";
    private SharedPreferences mLogin;
    private TextView mSelect;
    private ImageView mBack;
    private RecyclerView.Adapter mPushRecyclerAdapter;
    private RecyclerView mSelectShow;
    private RelativeLayout mSelectSee;
    private final int SELECTVIDEO_CODE = 0;
    private final int VIDEO_CODE = 3;
    private final int RequestAudioCode = 121;
    private DisplayImageOptions mOptions;
    private InputMethodManager mIm;
    /**
     * Set once a post succeeds; onStop then deletes the stored draft instead of saving the text.
     */
    private boolean publishStatu = false;
    private ShareAction mShareAction;
    private UMWeb mUmWeb;
    private UMWeb mUmWebNotitle;
    private UMShareListener mUMShareListener;
    private ShareDialog mShareDialog;
    /**
     * Story id used in the share URL and passed as targetUrl to GroupjoinActivity.
     */
    private String mStoryId1;
    /**
     * Set when the video recorder is opened and cleared by the delete button; video upload replies
     * write mImageStoryId only while it is true.
     */
    public Boolean deletVideo = false;
    private EditText mLinkText;
    private final int Request_Code = 190;
    private ImageView mUpDown;
    private ViewGroup mContent;
    private final String TAG = "PublishTextActivity";
    /**
     * True while the recorder's video upload is in flight; every outcome of that request sets it
     * back to false, and publish refuses to post meanwhile.
     */
    private boolean isUpLoad = false;
    /**
     * Number sent to saveshare for the platform that reported success: 1 to 5 for the five mapped
     * platforms; any other platform leaves the previous value.
     */
    private int shareType;
    private String shareStoryId;
    /**
     * Pictures waiting for server deletion; the head is the one whose request is in flight, and
     * deleteImage's callbacks remove it and send the next.
     */
    private List<PhotoInfo> mDeleteImages = new ArrayList<>();
    /**
     * Server story id from the first picture upload, 0 until then; once it is nonzero, further
     * picture uploads add EditMedia 1 and deletions go to the server.
     */
    private int mStoryId = 0;
    // 逐张上传剩余的图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 145 carries the next picture index in arg1. Each message uploads that
                // picture and schedules the next index 100 ms later. For 3 pictures started at 1:
                // index 1 uploads, 2 uploads, then 3 equals the size and the chain stops.
                case 145:
                    int position = msg.arg1;
                    if(position <mPicList.size()){
                        String photoPath = mPicList.get(position).getPhotoPath();
                        uploadMulti(photoPath);
                        Message next = Message.obtain();
                        next.what = 145;
                        next.arg1 = position+1;
                        Log.e("tag",position+"gagaga");
                        handler.sendMessageDelayed(next,100);
                    }else{
                        // Ends the chain by discarding any 145 message still queued.
                        handler.removeMessages(145);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private boolean mUploadDeferred = false;

    /**
     * Order matters: mUserId must be read before initView, which restores a draft only for that
     * user; initView must find the views that initData configures; setListener needs the
     * MediaPlayer that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_text);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.hide();
        }
        AndroidBug5497Workaround.assistActivity(this, false);
        // A stored userId of 0 means nobody is logged in.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        mUserId = mLogin.getInt("userId", 0);
        mOkHttpClient = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        initView();
        initData();
        final Intent intent = getIntent();
        // A category list passed in by the caller is used as is; otherwise it is fetched, but only
        // for a logged-in user.
        List<RecommandChannel> category = (List<RecommandChannel>) intent.getSerializableExtra("category");
        if (category != null && category.size() > 0) {
            mCategoryList.addAll(category);
        } else if (mUserId != 0) {
            refreshCatrgory();
        }
        // The stored channel id is a string; "0", also the default, means none is stored. Then
        // channel 2 with a fixed title is used. A non-numeric stored id would make parseInt throw.
        SharedPreferences catSP = getSharedPreferences("catSP", MODE_PRIVATE);
        String categoryId = catSP.getString("categoryId", "0");
        String categoryTitle = catSP.getString("categoryTitle", "推荐");
        Log.e("tagCat", categoryId);
        if (!categoryId.equals("0")) {
            mCategoryId = Integer.parseInt(categoryId);
            mSelect.setText(categoryTitle);
            mUpDown.setVisibility(View.GONE);
        }else{
            mCategoryId = 2;
            mSelect.setText("发现");
            mUpDown.setVisibility(View.GONE);
        }
        final Bundle extras = intent.getExtras();
        if (intent.getType()!=null&&intent.getType().equals("text/plain")) {
            String text = (String) extras.get(Intent.EXTRA_TEXT);
            String title = (String) extras.get(Intent.EXTRA_SUBJECT);
            Log.e("tag", text + "---->" + title);
            mPublishtext.setText(text);
        } else if (intent.getType() != null && intent.getType().contains("image/")) {
            Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
            String realPathFromURI = getRealPathFromURI(uri);
            Log.e("tag", "real" + realPathFromURI);
            mPublishImg.setImageURI(uri);
            mPublishImg.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            mMediaType = NetData.MediaType_imgText;
            if(realPathFromURI != null && !realPathFromURI.equals("")){
                mImage = realPathFromURI;
            }
        }
        // A logged-out user cannot upload yet. mUploadDeferred records that, and onRestart
        // retries the category load and the upload after login.
        if(mUserId!=0){
            Uploadextra();
        }else{
            mUploadDeferred = true;
        }
        setListener();
    }

    /**
     * Uploads a shared image as the cover of a new story (StoryId 0) on a background thread. Does
     * nothing unless the shared content set the media type to 2 and gave a usable path.
     */
    public void Uploadextra(){
        // Only the image-text media type with a resolved path starts an upload, so a text share
        // leaves mUploadDeferred as it was.
        if(mMediaType ==NetData.MediaType_imgText && mImage != null){
            //上传
            File file = new File(mImage);
            mFileMap = new HashMap<String, File>();
            mFileMap.put("cover", file);
            mStoryMap = new HashMap<>();
            mStoryMap.put("StoryId", "0");
            mStoryMap.put("UserId", mUserId + "");
            mStoryMap.put("CategoryId", mCategoryId + "");
            new uploadThread().start();
            mUploadDeferred = false;
        }

    }

    private String getRealPathFromURI(Uri contentUri) {
        String res = "";
        if (contentUri.toString().startsWith("content")) {
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
            Cursor cursor = loader.loadInBackground();
            // getColumnIndexOrThrow throws if the provider does not expose the DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
            cursor.close();
        }else if(contentUri.toString().startsWith("file")){
            res = contentUri.toString().substring(7);
        }
        if (res != null && !res.equals("") && isInsideAppData(res)) {
            res = "";
        }

        return res;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison. The separator
     * suffix keeps a sibling such as base + "2" from matching. Any IOException counts as inside,
     * so the path is rejected.
     */
    private boolean isInsideAppData(String path) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Opens the login screen on every resume while logged out; coming back from it goes through
     * onRestart, where the deferred work runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mLogin.getInt("userId",0)==0){
            startActivity(new Intent(this,PersonalActivity.class));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "shareResume");
        // Leaving for a share target hides the dialog, so returning shows it again.
        if (mShareDialog != null && !mShareDialog.isShowing()) {
            mShareDialog.show();
        }
        // Runs only when onCreate deferred the upload. Uploadextra clears mUploadDeferred again
        // once it starts an image upload.
        if(mUploadDeferred){
            mUserId = mLogin.getInt("userId", 0);
            refreshCatrgory();
            Uploadextra();
        }
    }

    /**
     * Needs mPlayer from initData, because the prepared and completion listeners are set on it
     * here.
     */
    private void setListener() {
        // Returns the screen to text-only: mImageStoryId goes back to "0", and mFileMap is
        // dropped, so a reply from an uploadThread started earlier no longer matches and is
        // ignored. The picture lists are not touched.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageStoryId = "0";
                deletVideo = false;
                mMediaType = NetData.MediaType_Text;
                mFileMap = null;
                mPublishAudio.setVisibility(View.INVISIBLE);
                mPublishImg.setVisibility(View.INVISIBLE);
                mDelete.setVisibility(View.INVISIBLE);
                mPlayVideo.setVisibility(View.INVISIBLE);
                mContent.setVisibility(View.GONE);
                // mAnimationDrawable is set by the audio tap, which is also what starts playback,
                // so it exists whenever the player is playing.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mAnimationDrawable.stop();
                }
            }
        });
        // Each outcome shows a toast and then shows the share dialog again if it is hidden, so the
        // user can pick another target.
        mUMShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(PublishTextActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                switch (platform) {
                    case SINA:
                        shareType = 1;
                        break;
                    case WEIXIN:
                        shareType = 2;
                        break;
                    case QQ:
                        shareType = 3;
                        break;
                    case WEIXIN_CIRCLE:
                        shareType = 4;
                        break;
                    case QZONE:
                        shareType = 5;
                        break;
                }
                // The story id sent is mStoryId, the id from picture uploads, which is 0 for text,
                // audio or video posts.
                saveshare(String.valueOf(mStoryId),"0",String.valueOf(mLogin.getInt("userId", 0)), shareType);
                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

                // Keeps the exception text from its first colon onward, colon included, or nothing
                // when it has no colon.
                int colonIndex = t.toString().indexOf(":");
                String errorInfo = colonIndex >= 0 ? t.toString().substring(colonIndex) : "";
                Toast.makeText(PublishTextActivity.this, platform + " 分享失败"+errorInfo, Toast.LENGTH_SHORT).show();
                Log.e("tag", t.toString());
                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(PublishTextActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }
        };

        // afterTextChanged turns emoji codes into spans. The watcher removes itself around
        // setText, because setText would call afterTextChanged again and loop. The selection is
        // saved first, because setText moves the cursor.
        mPublishtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = mPublishtext.getSelectionStart();
                int selectionEnd = mPublishtext.getSelectionEnd();
                mPublishtext.removeTextChangedListener(this);
                CharSequence content = EmojiManager.parse(s.toString(), mPublishtext.getTextSize());
                mPublishtext.setText(content, TextView.BufferType.SPANNABLE);
                mPublishtext.setSelection(selectionStart, selectionEnd);
                mPublishtext.addTextChangedListener(this);
            }
        });

        // The audio tap calls prepareAsync, so playback and the wave animation start only here,
        // once the player is ready.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                mAnimationDrawable.start();
            }
        });
        // Puts back the static speaker icon once the clip ends.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAnimationDrawable.stop();
                mPlay_audio.setBackgroundResource(R.drawable.rc_ic_voice_receive_play3);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // 109 is the multi-select request opened by media_click; 222 takes the first result as a
        // single cover image. Failures are ignored.
        mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                switch (reqeustCode) {
                    case 109:
                        mMediaType = NetData.MediaType_imgText;
                        // Photo ids restart at 0 for each batch, so they are positions within the
                        // batch and not unique ids.
                        for (int i = 0; i < resultList.size(); i++) {
                            String photoPath = resultList.get(i).getPhotoPath();
                            Log.d(TAG, photoPath);
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setPhotoId(i);
                            photoInfo.setPhotoPath(photoPath);
                            mPicList.add(photoInfo);
                            mPhotoInfos.add(photoInfo);
                        }
                        mAdapter.notifyDataSetChanged();
                        // With mStoryId still 0 this uploads only the first picture, and that
                        // reply starts the rest; with a story already present the handler chain
                        // starts at index 0.
                        sendMulti(0);
                        break;
                    case 222:
                        mMediaType = NetData.MediaType_imgText;
                        for (int i = 0; i < resultList.size(); i++) {
                            String photoPath = resultList.get(i).getPhotoPath();
                            Log.d(TAG, photoPath);
                        }
                        // Only the first selected path is used; the upload runs on uploadThread
                        // with a story map that has no MediaType field.
                        String result = resultList.get(0).getPhotoPath();
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhotoId(1);
                        photoInfo.setPhotoPath(result);
                        File file = PhotoUtils.scal(Uri.parse(result));
                        mFileMap = new HashMap<String, File>();
                        mFileMap.put("cover", file);
                        mStoryMap = new HashMap<>();
                        mStoryMap.put("StoryId", "0");
                        mStoryMap.put("UserId", mUserId + "");
                        mStoryMap.put("CategoryId", mCategoryId + "");
                        new uploadThread().start();
                        mImage = result;
                        // Caps the preview at 135 by 135 pixels while keeping its aspect ratio
                        // through adjustViewBounds.
                        mPublishImg.setMaxHeight(135);
                        mPublishImg.setMaxWidth(135);
                        mPublishImg.setAdjustViewBounds(true);
                        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(result), mPublishImg, mOptions);
                        mPublishImg.setVisibility(View.VISIBLE);
                        mDelete.setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.VISIBLE);
                        Log.d(TAG, result + "-->" + mUserId);
                        break;
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        };
    }

    /**
     * Returns the two-letter language code of the current configuration locale, for example "zh"
     * or "en".
     */
    private String getlanguage() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getLanguage();
        Log.d(TAG, language);
        return language;
    }


    /**
     * GalleryFinal.init must run before any gallery is opened; picking is capped at 12 images,
     * with camera, rotate and preview enabled.
     */
    private void initData() {
        mPlayer = new MediaPlayer();
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0xCE, 0x19, 0x1e))//标题栏颜色
                .setTitleBarTextColor(Color.WHITE)//标题栏文字颜色
                .setFabNornalColor(Color.GRAY)//开关拍照按钮颜色
                .setFabPressedColor(Color.rgb(0xCE, 0x19, 0x1e))//开关拍照按钮颜色
                .setCheckNornalColor(Color.GRAY)//图片选中框颜色
                .setCheckSelectedColor(Color.rgb(0xCE, 0x19, 0x1e))//图片选中框颜色
                .setIconBack(R.mipmap.back_icon)//返回按钮图片
                .setIconCamera(R.mipmap.smallcamera)//拍照
                .build();
        mFunctionConfig = new FunctionConfig.Builder()
                .setEnableRotate(true)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .setMutiSelectMaxSize(12)
                .build();
        cn.finalteam.galleryfinal.ImageLoader imageLoader = new UILImageLoader();
        CoreConfig coreconfig = new CoreConfig.Builder(getApplicationContext(), imageLoader, theme)
                .setDebug(false)
                .setFunctionConfig(mFunctionConfig).build();
        GalleryFinal.init(coreconfig);
        // Preview images are cached in memory only and decoded as RGB_565 with IN_SAMPLE_INT
        // downscaling; the launcher icon shows while loading and on failure.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mIm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // onClick handles the ll_recommend items of this grid; their Bundle tag holds a "position"
        // that indexes mCategoryList. The grid has 7 columns.
        mPushRecyclerAdapter = new RecommendAdapter(this, mCategoryList, this, "");
        mSelectShow.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        mSelectShow.setAdapter(mPushRecyclerAdapter);
        mPicList = new ArrayList<>();
        mPhotoInfos = new ArrayList<>();
        // Picture grid with 6 columns; onClick handles its push_image and delete_image views, each
        // tagged with an int position into mPicList.
        mRecyclerPics.setLayoutManager(new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new ImagesAdapter(this, mPicList, this, true);
        mRecyclerPics.setAdapter(mAdapter);
    }

    private void initView() {
        mPublishtext = findViewById(R.id.publish_content_text);
        mPublishImg = findViewById(R.id.publish_content_img);
        mPublishAudio = findViewById(R.id.audio_publish);
        mPlay_audio = findViewById(R.id.play_audio);
        mDelete = findViewById(R.id.delete);
        mPlayVideo = findViewById(R.id.publish_content_play);
        mPublishAudio.setOnClickListener(this);
        mTag = findViewById(R.id.et_publish_tags);
        mBack = findViewById(R.id.publish_text_back);
        mSelectSee = findViewById(R.id.rl_select_see);
        mSelectShow = findViewById(R.id.rv_select_show);
        mSelect = findViewById(R.id.publish_category_name);
        mRecyclerPics = findViewById(R.id.recycler_pics);
        mContent = findViewById(R.id.vg_content);
        mLinkText = findViewById(R.id.et_publish_link);
        mUpDown = findViewById(R.id.iv_publish_updown);

        mPublishImg.setOnClickListener(this);
        // Drafts are InputBoxData rows with type 0. The text is restored only from the first row,
        // and only when its uid matches the logged-in user, so another account's draft stays
        // hidden.
        int draftCount = DataSupport.where("type=?", "0").count(InputBoxData.class);
        Log.e("PublishTextActivity", draftCount + "存了吗？");
        if (draftCount > 0) {
            List<InputBoxData> inputBoxDatas = DataSupport.where("type=?", "0").find(InputBoxData.class);
            InputBoxData inputBoxData = inputBoxDatas.get(0);
            int uid = inputBoxData.getUid();
            if (uid == mUserId)
                mPublishtext.setText(inputBoxData.getTitle());
        }
    }

    public void publish(View view) {
        // Checks run in order and the first failure wins. For example, a picture whose upload
        // reply has not arrived leaves mImageStoryId at "0", which gives the "uploading" toast. A
        // text-only post passes "0" as its id.
        String title = mPublishtext.getText().toString().trim();
        int type = NetData.TYPE_STORY;
        if (title.length() == 0) {
            Toast.makeText(this, "说点什么吧...", Toast.LENGTH_SHORT).show();
        } else if (mCategoryId == 0) {
            Toast.makeText(this, "请选择频道", Toast.LENGTH_SHORT).show();
        } else if ("0".equals(mImageStoryId) && mMediaType != NetData.MediaType_Text) {
            Toast.makeText(this, "作品上传中" + mStory, Toast.LENGTH_SHORT).show();
        } else if (isUpLoad) {
            Toast.makeText(this, "视频上传中" + mStory, Toast.LENGTH_SHORT).show();
        } else {
            publishContent(mImageStoryId, type);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            xpos = ev.getX();
            ypos = ev.getY();

            WindowManager wm = getWindowManager();
            int height = wm.getDefaultDisplay().getHeight();
            final int left = 0;
            final int bottom = height;
            final int top = bottom - mSelectSee.getHeight();
            final int right = left + mSelectSee.getWidth();
            Log.d(TAG, "" + height + left + "-->" + top + "-->" + bottom + "--->" + right + "-->" + ev.getRawX() + "--->" + ev.getRawY());
            if ((ev.getRawX() > left && ev.getRawX() < right) && (ev.getRawY() > top && ev.getRawY() < bottom)) {
                Log.d(TAG, "里面");
            } else {
                Log.d(TAG, "点击在外面");
                if (mSelectSee.getVisibility() == View.VISIBLE) {
                    mSelectSee.setVisibility(View.GONE);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //获取点击结束时x,y坐标
            xup = ev.getX();
            yup = ev.getY();
            //点击结束时x,y 和点击开始时x,y 差值
            float deltaY = yup - ypos;
            if (deltaY > 50) {
                //执行向下滑动操作 关闭软键盘
                softManager();
            }
        }
        //总是调用这个方法，该方法会处理一些触发机制
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    public void softManager() {
        View mv = getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
    }

    float xpos = 0;
    float ypos = 0;
    float xup = 0;
    float yup = 0;

    /**
     * Posts the story. storyId is the id from an earlier attachment upload, or "0" for a text-only
     * post, in which case the reply supplies the id. On success it opens the share dialog and sets
     * publishStatu so onStop discards the draft. A request error shows a toast.
     */
    public void publishContent(final String storyId, final int type) {
        // The title is sent untrimmed, though publish checked the trimmed text for emptiness.
        final String title = mPublishtext.getText().toString();
        final String tags = mTag.getText().toString();
        RequestQueue queue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.optString("success");
                    // optString gives "" when the field is missing, so a reply without success
                    // "true" does nothing and shows no error.
                    if (success.equals("true")) {
                        EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                        String shareTitle = title;
                        if (shareTitle.equals(""))
                            shareTitle = "文章详情";
                        String shareDescription = "分享来自飞客达人APP";
                        String share_url;
                        // Text-only posts get their id from this reply; attachment posts reuse the
                        // id from the earlier upload.
                        if (mMediaType == NetData.MediaType_Text) {
                            //直接分享
                            mStoryId1 = jsonObject.optString("StoryId");
                            share_url = NetData.SHARE_URL + mStoryId1;
                        } else {
                            mStoryId1 = storyId;
                            share_url = NetData.SHARE_URL + mStoryId1;
                        }
                        UMImage image;
                        Log.e(TAG, share_url);
                        String icon = mLogin.getString("icon", "");
                        // Thumbnail choice: the local image if any, else the stored user icon,
                        // else the launcher icon.
                        if (mImage != null) {
                            image = new UMImage(PublishTextActivity.this, mImage);
                        } else if (!icon.equals("")) {
                            image = new UMImage(PublishTextActivity.this, icon);
                        } else {
                            image = new UMImage(PublishTextActivity.this, R.mipmap.ic_launcher);
                        }

                        image.compressStyle = UMImage.CompressStyle.SCALE;
                        mUmWeb = new UMWeb(share_url);
                        mUmWeb.setTitle(shareTitle);
                        mUmWeb.setDescription(shareDescription);
                        mUmWeb.setThumb(image);
                        // A second link whose title repeats title plus description; the share2_pyq
                        // and share2_weibo buttons send this one.
                        mUmWebNotitle = new UMWeb(share_url);
                        mUmWebNotitle.setTitle(shareTitle + shareDescription);
                        mUmWebNotitle.setDescription(shareTitle + shareDescription);
                        mUmWebNotitle.setThumb(image);
                        mShareDialog = new ShareDialog(PublishTextActivity.this);
                        mShareDialog.setView();
                        mShareDialog.show();
                        // The dialog's buttons are all routed to this activity's onClick, which
                        // tells them apart by view id.
                        ViewGroup wx = mShareDialog.findViewById(R.id.share2_weixin);
                        ViewGroup wy = mShareDialog.findViewById(R.id.share2_pyq);
                        ViewGroup qqhalf = mShareDialog.findViewById(R.id.share2_qq);
                        ViewGroup qqall = mShareDialog.findViewById(R.id.share2_qzone);
                        ViewGroup wb = mShareDialog.findViewById(R.id.share2_weibo);
                        ViewGroup fk = mShareDialog.findViewById(R.id.share2_qunzu);
                        ViewGroup more = mShareDialog.findViewById(R.id.share2_more);
                        ViewGroup mShareLayout = mShareDialog.findViewById(R.id.rl_share);
                        ViewGroup mSharelv = mShareDialog.findViewById(R.id.rl_share_board);
                        ImageView shareImageView = mShareDialog.findViewById(R.id.cancel_share);
                        mShareLayout.setOnClickListener(PublishTextActivity.this);
                        shareImageView.setOnClickListener(PublishTextActivity.this);
                        mSharelv.setOnClickListener(PublishTextActivity.this);
                        wx.setOnClickListener(PublishTextActivity.this);
                        wy.setOnClickListener(PublishTextActivity.this);
                        qqhalf.setOnClickListener(PublishTextActivity.this);
                        qqall.setOnClickListener(PublishTextActivity.this);
                        wb.setOnClickListener(PublishTextActivity.this);
                        fk.setOnClickListener(PublishTextActivity.this);
                        more.setOnClickListener(PublishTextActivity.this);
                        EventBus.getDefault().post(new MsgEvent("hidetui"));
                        publishStatu = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PublishTextActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // WebpageSrcUrl is added only for a non-empty link field. Description is always
                // empty and ParentId always "0".
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("StoryId", storyId);
                hashMap.put("Type", type + "");
                hashMap.put("Title", title);
                hashMap.put("Description", "");
                hashMap.put("UserId", mUserId + "");
                hashMap.put("CategoryId", mCategoryId + "");
                hashMap.put("MediaType", mMediaType + "");
                hashMap.put("Tags", tags);
                hashMap.put("ParentId", "0");
                String linkText = mLinkText.getText().toString();
                if (!linkText.equals("")) {
                    hashMap.put("WebpageSrcUrl", linkText);
                }
                Log.d(TAG, "StoryId=" + storyId + ",Type=" + type + ",Title=" + title + "UserId" + mUserId + "CategoryId" + mCategoryId + ",MediaType=" + mMediaType + "Tags" + tags);
                return hashMap;
            }
        };
        queue.add(stringRequest);
    }

    public void selectClick(View view) {
        // Opens the channel panel after hiding the keyboard; dispatchTouchEvent closes it on an
        // outside touch, and choosing a channel closes it too.
        switch (view.getId()) {
            case R.id.ll_select_category:
                if (mIm != null) {
                    mIm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                }
                mSelectSee.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_content_img:
                //大图预览
                Log.e(TAG, mMediaType + "-->");
                // Single-image and video previews only; pictures in the grid open through
                // push_image instead.
                if (mMediaType == NetData.MediaType_imgText) {
                    Intent intentimage = new Intent(this, ImageActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mImage);
                    intentimage.putStringArrayListExtra("list", list);
                    intentimage.putExtra("local", "local");
                    startActivity(intentimage);
                } else if (mMediaType == NetData.MediaType_Video) {
                    Log.e(TAG, mPreviewPath);
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("path", mPreviewPath);
                    intent.putExtra("mediaType", "4");
                    startActivity(intent);
                }
                break;
            case R.id.audio_publish:
                // Toggles playback. reset() returns the player to its idle state so setDataSource
                // is allowed again. The stream can be closed right after setDataSource, since the
                // player no longer needs the caller's descriptor.
                mPlay_audio.setBackgroundResource(R.drawable.audioanim);
                mAnimationDrawable = (AnimationDrawable) mPlay_audio.getBackground();
                Log.e(TAG, mPreviewPath);
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mAnimationDrawable.stop();
                } else {
                    mPlayer.reset();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        // Plays the file stored under "cover" in mFileMap, the map the audio
                        // result filled.
                        File file = mFileMap.get("cover");
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            mPlayer.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.push_image:
                // Opens the full-screen viewer on the whole picture list, starting at the tapped
                // position.
                int positionPic = (int) v.getTag();
                ArrayList<String> dataPic = new ArrayList<>();
                for (PhotoInfo photo : mPicList) {
                    String path = photo.getPhotoPath();
                    dataPic.add(path);
                }
                Intent photosIntent = new Intent(this, ImageActivity.class);
                photosIntent.putStringArrayListExtra("list", dataPic);
                photosIntent.putExtra("local", "local");
                photosIntent.putExtra("position", positionPic);
                startActivity(photosIntent);
                break;
            case R.id.delete_image:
                // When no deletion is in flight and a story exists, the server delete is sent with
                // the picture's index in mPhotoInfos, and the picture is then queued below. Before
                // any story exists, the picture is only removed locally. When a deletion is
                // already in flight the picture is just queued and removed from the grid;
                // deleteImage sends it later.
                int positionDelete = (int) v.getTag();
                PhotoInfo photoInfo = mPicList.get(positionDelete);
                //点击的时候判断mdeleteImages的长度
                if (mDeleteImages.size() == 0) {
                    if (mStoryId != 0) {
                        deleteImage(mStoryId, mLogin.getInt("userId", 0), mCategoryId, mPhotoInfos.indexOf(photoInfo), photoInfo);
                    }else {
                        //发布前删除图片
                        mPicList.remove(photoInfo);
                        mPhotoInfos.remove(photoInfo);
                        mAdapter.notifyDataSetChanged();
                        // With no pictures left the post reverts to text, so audio or video can be
                        // chosen again.
                        if(mPicList.size()==0){
                            mMediaType = NetData.MediaType_Text;
                        }
                        break;
                    }
                }

                // Hides the picture at once; if the server delete fails, deleteImage appends it
                // back to the end of the grid.
                mDeleteImages.add(photoInfo);
                mPicList.remove(photoInfo);
                mAdapter.notifyDataSetChanged();
                Log.e("tag","vvv"+"    "+"pic"+ mPicList.size()+"delete"+ mDeleteImages.size()+"photoInfo"+mPhotoInfos.size());
                break;
            case R.id.ll_recommend:
                // The tag Bundle carries the tapped item's position; the channel id string must
                // parse as an int.
                Bundle tag = (Bundle) v.getTag();
                int position = (Integer) tag.get("position");
                Log.d(TAG, position + "-->");
                RecommandChannel channel = mCategoryList.get(position);
                String title = channel.getTitle();
                mCategoryId = Integer.parseInt(channel.getCategoryId());
                mSelect.setText(title);
                mUpDown.setVisibility(View.GONE);
                mSelectSee.setVisibility(View.GONE);
                break;
            // Tapping the dialog background or the cancel icon closes the dialog and leaves the
            // screen.
            case R.id.rl_share:
                mShareDialog.dismiss();
                finish();
                break;
            case R.id.share2_weixin:
                // Each button shares with its own SHARE_MEDIA constant; results come back to
                // mUMShareListener.
                mShareAction = new ShareAction(PublishTextActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(mUmWeb).setCallback(mUMShareListener);
                mShareAction.share();

                break;

            case R.id.share2_pyq:
                mShareAction = new ShareAction(PublishTextActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mUmWebNotitle).setCallback(mUMShareListener);
                mShareAction.share();

                break;
            case R.id.share2_qq:
                mShareAction = new ShareAction(PublishTextActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(mUmWeb).setCallback(mUMShareListener);
                mShareAction.share();

                break;
            case R.id.share2_qzone:
                mShareAction = new ShareAction(PublishTextActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(mUmWeb).setCallback(mUMShareListener);
                mShareAction.share();

                break;
            case R.id.share2_weibo:
                mShareAction = new ShareAction(PublishTextActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(mUmWebNotitle).setCallback(mUMShareListener);
                mShareAction.share();
                break;
            case R.id.share2_more:
                // Falls back to the system chooser with plain text: the fixed prefix followed by
                // the story URL.
                Intent intentmore = new Intent(android.content.Intent.ACTION_SEND);
                intentmore.setAction(Intent.ACTION_SEND);
                intentmore.setType("text/plain");
                intentmore.putExtra(Intent.EXTRA_TEXT, "分享来自飞客达人APP" + mUmWeb.toUrl());
                intentmore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intentmore, "分享到"));
                break;
            case R.id.share2_qunzu:
                // Passes the story id as targetUrl, along with the link's title, description and
                // image, plus Type "20".
                Intent intent = new Intent(this, GroupjoinActivity.class);
                intent.putExtra("title", mUmWeb.getTitle());
                intent.putExtra("description", mUmWeb.getDescription());
                intent.putExtra("targetUrl", mStoryId1);
                intent.putExtra("Type", "20");
                intent.putExtra("image", mImage);
                startActivity(intent);
                break;
            case R.id.cancel_share:
                mShareDialog.dismiss();
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        String draftText = mPublishtext.getText().toString();
        if (!publishStatu) {
            InputBoxData inputBoxData = new InputBoxData();
            int count = DataSupport.where("type=?", "0").count(InputBoxData.class);

            if (count == 0) {//没有存储
                inputBoxData.setUid(mLogin.getInt("userId", 0));
                inputBoxData.setType(0);
                inputBoxData.setTitle(draftText);
                inputBoxData.save();
            } else {
                ContentValues values = new ContentValues();
                values.put("uid", mLogin.getInt("userId", 0));
                values.put("title", draftText);
                DataSupport.updateAll(InputBoxData.class, values, "type=?", "0");
            }
        } else {
            DataSupport.deleteAll(InputBoxData.class, "type=?", "0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity and the media player; mPlayer is nulled
        // after release.
        UMShareAPI.get(this).release();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void media_click(View view) {
        switch (view.getId()) {
            case R.id.tv_media_addimg:
                // Both permission checks run before the test, so each one is queried even when the
                // first is not granted.
                boolean permissionp = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, NetData.QUEST_CODE_WRITE_EXTERNAL_STORAGE);
                boolean permissionc = isPermissionGranted(Manifest.permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                Log.e(TAG, permissionc + "===tagPermission");
                if (permissionc && permissionp) {
                    // Pictures can be added only from text-only; once pictures exist, or another
                    // attachment exists, a toast explains the refusal.
                    if (mMediaType == NetData.MediaType_Text) {
                        GalleryFinal.openGalleryMuti(109, mFunctionConfig, mOnHanlderResultCallback);
                    } else if (mMediaType == NetData.MediaType_imgText) {
                        Toast.makeText(PublishTextActivity.this, "多次添加图片会在后续版本放开限制！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PublishTextActivity.this, "暂不支持2种类型同时上传", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.tv_media_addaudio:
                // Audio is allowed from text-only or when audio already exists, so a new recording
                // replaces the old one.
                if (mMediaType == NetData.MediaType_Text || mMediaType == NetData.MediaType_Audio) {
                    boolean pv = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, NetData.QUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    Log.e(TAG, "读写权限" + pv);
                    if (pv) {
                        Intent audioIntent = new Intent(PublishTextActivity.this, AudioActivity.class);
                        startActivityForResult(audioIntent, RequestAudioCode);
                    }
                } else {
                    Toast.makeText(PublishTextActivity.this, "暂不支持2种类型同时上传", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_media_addvideo:
                boolean permissionw = isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, NetData.QUEST_CODE_WRITE_EXTERNAL_STORAGE);
                boolean permissionv = isPermissionGranted(Manifest.permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                Log.e(TAG, permissionv + "===tagPermission");
                if (permissionv && permissionw) {
                    // The recorder opens only from text-only or an existing video, and deletVideo
                    // is set here so the upload reply may set the story id.
                    if (mMediaType != NetData.MediaType_Text && mMediaType != NetData.MediaType_Video) {
                        Toast.makeText(PublishTextActivity.this, "暂不支持2种类型同时上传", Toast.LENGTH_SHORT).show();

                    } else {
                        Intent intent = new Intent(PublishTextActivity.this, VideoRecordActivity.class);
                        startActivityForResult(intent, 152);
                        deletVideo = true;
                    }
                }

                break;
        }
    }

    /**
     * Runs the blocking FileUpload.postFile call off the main thread with the current mStoryMap
     * and mFileMap, and writes mStory and mImageStoryId from this background thread. mFiles
     * captures the map in use when the thread is created.
     */
    class uploadThread extends Thread {
        private final Map<String, File> mFiles = mFileMap;

        @Override
        public void run() {
            // The raw reply is kept in mStory, whatever it holds, for the "uploading" toast in
            // publish.
            mStory = FileUpload.postFile(NetData.PUBLISH_URL, mStoryMap, mFileMap);
            Log.d(TAG, mStory);
            if (mStory != null && mStory.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(mStory);
                    JSONObject story = jsonObject.optJSONObject("story");
                    // A reply for media that was deleted or replaced meanwhile is dropped.
                    if (mFiles == mFileMap) {
                        mImageStoryId = story.optString("StoryId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes a MINI_KIND frame from the video; it returns null when the file cannot be decoded,
     * and callers then show the stock video icon.
     */
    public Bitmap getBitmap(String imgPath) {
        return ThumbnailUtils.createVideoThumbnail(imgPath, MediaStore.Video.Thumbnails.MINI_KIND);

    }

    /**
     * Starts the per-picture upload. With num 0 and no story yet only the first picture is sent,
     * and its response creates the story and supplies mStoryId. Otherwise the handler takes over
     * starting at index num, so the pictures go to the existing story. With 3 pictures and no
     * story, index 0 is sent here and 1 and 2 go through message 145.
     */
    public void sendMulti(int num){
        if(num==0 && mStoryId==0){
            String photoPath = mPicList.get(0).getPhotoPath();
            uploadMulti(photoPath);
        }else{
            Message message = Message.obtain();
            message.what=145;
            message.arg1=num;
            handler.sendMessage(message);
        }

    }

    /**
     * Scales the picture and posts it to the uploadStory endpoint as multipart. The key injects a
     * filename into the part header: for "a.jpg" the header becomes form-data;
     * name="cover";filename="a.jpg". Type is always "20" and CategoryId always "2" here.
     */
    public void uploadMulti(String photo){
        File file = PhotoUtils.scal(Uri.parse(photo));
        Log.e("tag", file.getName()+mStoryId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        Map<String, RequestBody> filrMap = new HashMap<>();
        filrMap.put("cover\";filename=\"" + file.getName(), requestBody);
        filrMap.put("StoryId", RequestBody.create(null, mStoryId + ""));
        // EditMedia "1" marks an upload into the existing story rather than a new one.
        if(mStoryId!=0){
            Log.e("editMedia","editmedia");
            filrMap.put("EditMedia", RequestBody.create(null, "1"));
        }
        filrMap.put("Type", RequestBody.create(null, "20"));
        filrMap.put("UserId", RequestBody.create(null, mUserId+""));
        filrMap.put("CategoryId", RequestBody.create(null, "2"));
        filrMap.put("MediaType", RequestBody.create(null, mMediaType + ""));
        filrMap.put("ParentId", RequestBody.create(null, "0"));
        // A new Retrofit instance per picture, all sharing the static client.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        RetrofitRequests service = retrofit.create(RetrofitRequests.class);
        Call<ResponseBody> call = service.uploadStory(filrMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        if (null != result && !result.equals("")) {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only the upload sent before any story exists reads the id. It then
                            // calls sendMulti(1), which hands the remaining pictures to the
                            // handler chain. Later replies are only logged.
                            if(mStoryId==0){
                                JSONObject story = jsonObject.optJSONObject("story");
                                String stoId = story.optString("StoryId");
                                Log.e("TAGCALL", stoId);
                                if (null != stoId&& !stoId.equals("")) {
                                    // mStoryId, mStoryId1 and mImageStoryId all take this id,
                                    // which unlocks publish and server-side deletion.
                                    mStoryId = Integer.parseInt(stoId);
                                    mStoryId1 = stoId;
                                    mImageStoryId = stoId;
                                }
                                sendMulti(1);
                            }
                            Log.e(TAG, result);
                        }
                    } else {
                        // A non-2xx reply shows the upload-failed toast; a 2xx reply whose JSON
                        // lacks "story" ends in the NullPointerException catch.
                        Toast.makeText(PublishTextActivity.this, getResources().getString(R.string.uploadfail), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", t.toString());
                Toast.makeText(PublishTextActivity.this, getResources().getString(R.string.uploadfail), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Asks the server to drop the picture at index pos (EditMedia "-1"). Success removes it from
     * the queue and from mPhotoInfos, then sends the queue head with its index taken again.
     * Example: mPhotoInfos [A,B,C] with A and C queued sends A at 0; afterwards the list is [B,C],
     * so C goes at 1. Failure appends the picture back to the grid and still goes on with the
     * queue.
     */
    public void deleteImage(final int storyId, final int userId, final int categoryId,final int pos,final PhotoInfo photoInfo) {

        RequestQueue requestQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag",response);
                mDeleteImages.remove(photoInfo);
                mPhotoInfos.remove(photoInfo);
                if(mDeleteImages.size()>0){
                    int index = mPhotoInfos.indexOf(mDeleteImages.get(0));
                    deleteImage(mStoryId,mLogin.getInt("userId", 0),mCategoryId,index,mDeleteImages.get(0));
                }
                // Runs after the next request is queued; an empty grid reverts the post to text.
                if(mPicList.size()==0){
                    mMediaType = NetData.MediaType_Text;
                }
                Log.e("tag",pos+"shangyigepospic"+ mPicList.size()+"delete"+ mDeleteImages.size()+"photoInfo"+mPhotoInfos.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag",error.toString());
                mDeleteImages.remove(photoInfo);
                mPicList.add(photoInfo);
                mAdapter.notifyDataSetChanged();
                if(mDeleteImages.size()>0){
                    int index = mPhotoInfos.indexOf(mDeleteImages.get(0));
                    deleteImage(mStoryId,mLogin.getInt("userId", 0),mCategoryId,index,mDeleteImages.get(0));
                }
                Log.e("tag","pic"+ mPicList.size()+"delete"+ mDeleteImages.size()+"photoInfo"+mPhotoInfos.size());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("StoryId", storyId + "");
                hashMap.put("EditMedia","-1");
                hashMap.put("Type", "20");
                hashMap.put("UserId", userId + "");
                hashMap.put("CategoryId", categoryId + "");
                hashMap.put("MediaType", "2");
                hashMap.put("ParentId", "0");
                hashMap.put("ImageIndex", "" + pos);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void refreshCatrgory() {
        // Fetches the user's channels with mode "0" and rebuilds the list as mine, then
        // subscribed, then recommended. Missing groups are skipped, and a failed request leaves
        // the list unchanged.
        final int userId = mLogin.getInt("userId", 0);
        RequestQueue requestQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CategoryAnalysis analysis = CategoryAnalysis.objectFromData(response);
                List<RecommandChannel> mine = analysis.getMine();
                List<RecommandChannel> recommend = analysis.getRecommend();
                List<RecommandChannel> subscribe = analysis.getSubscribe();
                mCategoryList.clear();
                if (mine != null) {
                    mCategoryList.addAll(mine);
                }
                if (subscribe != null) {
                    mCategoryList.addAll(subscribe);
                }
                if (recommend != null) {
                    mCategoryList.addAll(recommend);
                }
                mPushRecyclerAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("userId", userId + "");
                hashMap.put("mode", "0");
                Log.e(TAG, userId + "-->");
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share SDK gets every result first; results without data are ignored below, so a
        // recording cancelled with no intent changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                // A video picked by URI: shows its thumbnail or the stock icon. A missing path is
                // retried once URL-decoded, for example "/sdcard/my%20clip.mp4" becomes
                // "/sdcard/my clip.mp4". The file then goes up on uploadVideo with a new story
                // (StoryId "0").
                case VIDEO_CODE:
                    mMediaType = NetData.MediaType_Video;
                    Uri uri = data.getData();
                    Log.d(TAG, "videoUri" + uri);
                    Log.d(TAG, uri + "video");
                    String videoRealPath = getRealPathFromURI(uri);

                    Bitmap bitmap = getBitmap(videoRealPath);
                    if (bitmap != null) {
                        mPublishImg.setImageBitmap(bitmap);
                        mPlayVideo.setVisibility(View.VISIBLE);
                    } else {
                        mPublishImg.setImageResource(R.mipmap.video);
                        mPlayVideo.setVisibility(View.VISIBLE);
                    }
                    mPublishImg.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.VISIBLE);
                    mContent.setVisibility(View.VISIBLE);
                    //上传
                    Log.d(TAG, videoRealPath + "===---" + mMediaType + "---" + mUserId);
                    mFileVideo = new File(videoRealPath);
                    if (mFileVideo.exists()) {
                        Log.e(TAG, "存在");
                    } else {
                        try {
                            Log.e(TAG, "不存在哦~");
                            videoRealPath = URLDecoder.decode(videoRealPath, "UTF-8");
                            mFileVideo = new File(videoRealPath);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (mFileVideo != null) {
                        Log.e(TAG, "不为空");
                    } else {
                        Log.e(TAG, "明明为空");
                    }
                    mPreviewPath = videoRealPath;
                    mStoryMap = new HashMap<>();
                    mStoryMap.put("StoryId", "0");
                    mStoryMap.put("UserId", mUserId + "");
                    mStoryMap.put("MediaType", mMediaType + "");
                    mStoryMap.put("CategoryId", mCategoryId + "");
                    mFileMap = new HashMap<>();
                    mFileMap.put("cover", mFileVideo);
                    new uploadVideo().start();
                    break;
                case RequestAudioCode:
                    // Only result code 101 carries a recording; its time and length extras are
                    // sent as MediaLength and MediaFileSize. The file goes under "cover" so the
                    // audio tap can play it back.
                    if (resultCode == 101) {
                        String path = data.getStringExtra("path");
                        long length = data.getLongExtra("length", 0);
                        int time = data.getIntExtra("time", 0);
                        Log.e("tag", length + "    sdfsa   " + time + "--->" + path);
                        Log.e(TAG, path);
                        mMediaType = NetData.MediaType_Audio;
                        mPreviewPath = path;
                        File audioFile = new File(path);
                        if (audioFile.exists()) {
                            Log.e(TAG, "存在");
                        } else {
                            try {
                                Log.e(TAG, "不存在哦~");
                                String decode = URLDecoder.decode(path, "UTF-8");
                                audioFile = new File(decode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        mPublishImg.setVisibility(View.GONE);
                        mPublishAudio.setVisibility(View.VISIBLE);
                        mDelete.setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.VISIBLE);
                        mFileMap = new HashMap<>();
                        mFileMap.put("cover", audioFile);
                        mStoryMap = new HashMap<>();
                        mStoryMap.put("StoryId", "0");
                        mStoryMap.put("UserId", mUserId + "");
                        mStoryMap.put("MediaType", "3");
                        mStoryMap.put("CategoryId", mCategoryId + "");
                        mStoryMap.put("MediaLength", time + "");
                        mStoryMap.put("MediaFileSize", length + "");
                        new uploadThread().start();
                    }
                    break;
                case 152:
                    // Only result code 155 carries a recording. isUpLoad is set before the request
                    // so publish waits for it. The file goes straight to uploadStory under the
                    // fixed filename f1234.mp4, with no StoryId part.
                    if (resultCode == 155) {
                        isUpLoad = true;
                        String videoUrl = data.getStringExtra("videoUrl");
                        long videoLength = data.getLongExtra("videoLength", 0);
                        int videoTime = data.getIntExtra("videoTime", 0);
                        Log.e("tag", videoLength + "    sdfsa   " + videoTime + "--->" + videoUrl);
                        mMediaType = NetData.MediaType_Video;
                        Bitmap bitmap2 = getBitmap(videoUrl);
                        if (bitmap2 != null) {
                            mPublishImg.setImageBitmap(bitmap2);
                        } else {
                            mPublishImg.setImageResource(R.mipmap.video);
                        }
                        mPlayVideo.setVisibility(View.VISIBLE);
                        mPublishImg.setVisibility(View.VISIBLE);
                        mDelete.setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.VISIBLE);
                        mPreviewPath = videoUrl;

                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(videoUrl));
                        Map<String, RequestBody> filrMap = new HashMap<>();
                        filrMap.put("cover\";filename=\"f1234.mp4", requestBody);

                        filrMap.put("MediaType", RequestBody.create(null, mMediaType + ""));
                        filrMap.put("UserId", RequestBody.create(null, mUserId + ""));
                        filrMap.put("MediaLength", RequestBody.create(null, videoTime + ""));
                        filrMap.put("MediaFileSize", RequestBody.create(null, videoLength + ""));
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(NetData.API_PATH + File.separator)
                                .addConverterFactory(GsonConverterFactory.create())
                                .client(mOkHttpClient)
                                .build();
                        RetrofitRequests service = retrofit.create(RetrofitRequests.class);
                        Call<ResponseBody> call = service.uploadStory(filrMap);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                try {
                                    // A non-2xx reply leaves body() null, and the
                                    // NullPointerException catch still clears isUpLoad. The id is
                                    // taken only while deletVideo is true, so a reply that arrives
                                    // after the delete button is ignored.
                                    String body = response.body().string();
                                    JSONObject jsonObject = new JSONObject(body);
                                    Log.e(TAG, body + "success");
                                    JSONObject storyJson = jsonObject.optJSONObject("story");
                                    if (deletVideo) {
                                        mImageStoryId = storyJson.optString("StoryId");
                                    }
                                    isUpLoad = false;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    isUpLoad = false;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isUpLoad = false;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    isUpLoad = false;
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e(TAG, "fail" + t.getMessage() + t.toString());
                                isUpLoad = false;
                                Toast.makeText(PublishTextActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Same blocking upload as uploadThread for a video picked by URI, but whether it writes
     * mImageStoryId depends on deletVideo, not on the map still being current.
     */
    class uploadVideo extends Thread {
        @Override
        public void run() {
            String result = FileUpload.postFile(NetData.PUBLISH_URL, mStoryMap, mFileMap);
            Log.d(TAG, result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject story = jsonObject.optJSONObject("story");
                    if (deletVideo) {
                        mImageStoryId = story.optString("StoryId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
