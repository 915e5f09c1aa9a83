/*
 * A publishing screen where a logged-in user writes text, attaches at most one media item, picks a
 * section and a channel, and posts. The media can be a gallery image, a recording from
 * AudioActivity or a camera video. Attached media is uploaded first on a background thread through
 * FileUpload.postFile to the publish URL. The reply's StoryId lands in mImageStoryId, and publish
 * then sends the text with that id through a Volley POST. mMediaType (1 none, 2 image, 3 audio, 4
 * video) is shared state: it gates the media buttons and holds back publishing until an upload id
 * arrives. Unposted text is kept in a LitePal InputBoxData row of type 0, saved in onStop and
 * restored in initView.
 */
package com.zenvatec.talent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.adapters.RecommendAdapter;
import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.inner.ImageActivity;
import com.zenvatec.talent.inner.PreviewActivity;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.PicassoImageLoader;
import com.squareup.picasso.Picasso;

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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The activity is also the click listener for the preview image, the audio box and the category
 * items, and onClick tells them apart by view id.
 */
public class PublishTextActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mPublishtext;

    /**
     * Filled from the "category" intent extra; onClick uses a clicked item's tag as an index into
     * this list.
     */
    private List<CategoryManageAnalysis.RecommendBean> mCategoryList;

    //选择相应的模块直接发布
    private int mCategoryId = 0;
    /**
     * Stays -1 until a radio button is checked; publish turns 0, 1 and 3 into post types 20, 3 and
     * 12 and rejects anything else.
     */
    private int mMenuId = -1;
    /**
     * Holds a single "cover" entry with the file being uploaded, whatever its media kind. It is
     * replaced by a new map on each attach and set to null on delete, and uploadThread compares it
     * by identity.
     */
    private Map<String, File> mFileMap;
    /**
     * Starts at 1 for text only; media_click sets 2, 3 or 4 before the picker opens, and the
     * delete button or a cancelled pick sets it back to 1.
     */
    private int mMediaType = 1;
    private InputMethodManager mIm;
    private RadioGroup mRadioGroup;
    private ImageView mBack;
    private ImageView mPublishImg;
    private EditText mTag;
    private ImageView mDelete;
    private VideoView mPublishVideo;

    /**
     * Stays "0" until an upload reply supplies the story id; publish refuses to post media while
     * it is "0".
     */
    private String mImageStoryId = "0";
    private RelativeLayout mSelectSee;
    private TextView mSelect;
    private RecyclerView.Adapter mPushRecyclerAdapter;
    private RecyclerView mSelectShow;
    private String mImage;
    /**
     * Form fields sent with the media upload, rebuilt on each attach.
     */
    private Map<String, String> mStoryMap;
    /**
     * Raw upload reply written by uploadThread on its own thread; publish appends it to the
     * "uploading" toast.
     */
    private String mStory = "";
    /**
     * -1 when no "userId" is stored under the "login" preferences.
     */
    private int mUserId;
    private File mFileVideo;
    private final int AUDIO_CODE = 909;
    private final int SELECTVIDEO_CODE = 0;
    private final int VIDEO_CODE = 3;
    /**
     * Request code for AudioActivity; a usable reply comes back with result code 101 and a "path"
     * extra.
     */
    private final int RequestAudioCode = 121;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;
    /**
     * Local path of the attached video or audio; onClick passes it to PreviewActivity for video.
     */
    private String mPreviewPath;
    private SharedPreferences mLogin;
    /**
     * Set only after the server confirms a post; onStop then deletes the draft instead of saving
     * it.
     */
    private boolean publishStatu = false; //发布状态
    private ImageView mPlay_audio;
    private MediaPlayer mPlayer;
    /**
     * Assigned in onClick just before prepareAsync, so the prepared and completion listeners
     * always find it set.
     */
    private AnimationDrawable mAnimationDrawable;
    private FunctionConfig mFunctionConfig;
    private ViewGroup mPublishAudio;
    /**
     * Set by a long press on the preview image and cleared when a new video capture starts;
     * uploadVideo keeps its reply's id only while this is false.
     */
    public Boolean deletVideo = false;
    private ImageView mPublishContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_text);
        getSupportActionBar().hide();
        //获取用户id
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        mUserId = mLogin.getInt("userId", -1);
        // Order matters: initView finds the views that initData configures, and setListener needs
        // the MediaPlayer that initData creates.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        //播放音频
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
                mAnimationDrawable.start();
            }
        });
        // At the end of playback, the animated icon is swapped back to the static speaker frame.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mAnimationDrawable.stop();
                mPlay_audio.setBackgroundResource(R.drawable.rc_ic_voice_receive_play3);
            }
        });
        // Only these three ids give mMenuId a value that publish accepts.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_forum:
                        mMenuId = 0;
                        break;
                    case R.id.radio_show:
                        mMenuId = 1;
                        break;
                    case R.id.radio_study:
                        mMenuId = 3;

                        break;
                }
            }
        });
        // Finishing leads to onStop, which saves the unsent text as a draft.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //图片选择
        mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
            //选择的图片返回

            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

                // 222 is the request code media_click passes to openGallerySingle; other codes are
                // ignored.
                switch (reqeustCode) {
                    case 222:
                        for (int i = 0; i < resultList.size(); i++) {
                            String s = resultList.get(i).getPhotoPath().toString();
                            //返回的图片列表
                            Log.d("s", s);
                        }
                        // openGallerySingle returns one photo, so only the first entry is used.
                        String imagePath = resultList.get(0).getPhotoPath().toString();
                        //转换File对象
                        File file = new File(imagePath);

                        mImage = imagePath;

                        // Caps the thumbnail at 135 px on each side while keeping the aspect
                        // ratio.
                        mPublishImg.setMaxHeight(135);
                        mPublishImg.setMaxWidth(135);
                        mPublishImg.setAdjustViewBounds(true);
                        Picasso.with(PublishTextActivity.this).load(file).config(Bitmap.Config.ARGB_8888).into(mPublishImg);
                        mPublishImg.setVisibility(View.VISIBLE);
                        //上传到服务器
                        //设置参数
                        mStoryMap = new HashMap<>();
                        // Unlike the audio and video uploads, these fields carry no MediaType.
                        mStoryMap.put("StoryId", "0");
                        mStoryMap.put("UserId", mUserId + "");
                        mStoryMap.put("CategoryId", mCategoryId + "");
                        // A fresh map object each time, so an earlier uploadThread still running
                        // sees a different mFileMap and drops its reply.
                        mFileMap = new HashMap<>();
                        mFileMap.put("cover", file);
                        Log.d("tag", imagePath + "-->" + mUserId);
                        // The upload blocks on the network, so it runs off the UI thread; until it
                        // answers, mImageStoryId stays "0" and publish waits.
                        new uploadThread().start();
                        break;
                }

            }

            //选择图片失败
            @Override
            public void onHanlderFailure(int i, String s) {
            }
        };
    }

    /**
     * Returns the language code of the current configuration locale, for example "zh" or "en".
     */
    private String getlanguage(){
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        Log.d("tag",language);
        return language;
    }

    private void initData() {
        // One player is made per screen, reset before each playback in onClick and released in
        // onDestroy.
        mPlayer = new MediaPlayer();
        //初始化图片选择框
        ThemeConfig theme = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(206, 25, 30))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.GRAY)
                .setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(206, 25, 30))
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        //配置功能配置信息
        mFunctionConfig = new FunctionConfig.Builder().setEnableRotate(true).setEnableCamera(true).setEnablePreview(true).build();
        // Picasso loads the gallery thumbnails.
        ImageLoader loader = new PicassoImageLoader();//GalleryFinal框架图片加载

        //配置进行初始化
        CoreConfig coreconfig = new CoreConfig.Builder(getApplicationContext(), loader, theme)
                .setDebug(false).setFunctionConfig(mFunctionConfig).build();
        // This global setup must run before media_click calls openGallerySingle.
        GalleryFinal.init(coreconfig);
        //输入框
        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //从intent中取出分类信息
        mCategoryList = (List<CategoryManageAnalysis.RecommendBean>) getIntent().getSerializableExtra("category");
        //设置适配器加载分类信息
        mPushRecyclerAdapter = new RecommendAdapter(this, mCategoryList, this);
        //设置栏目为瀑布流方式
        mSelectShow.setLayoutManager(new StaggeredGridLayoutManager(5, OrientationHelper.VERTICAL));
        // Five staggered columns scroll vertically. The activity is handed to the adapter, and
        // onClick reads an ll_recommend view's tag as an index into mCategoryList.
        mSelectShow.setAdapter(mPushRecyclerAdapter);

    }

    //获取uri真实路径
    private String getRealPathFromURI(Uri contentUri) {
        // Reads the file path from the DATA column of the first row the content URI returns;
        // managedQuery ties the cursor to the activity's lifecycle.
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String url = cursor.getString(column_index);
        return url;
    }


    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mPublishtext = (EditText) findViewById(R.id.publish_content_text);
        mPublishImg = (ImageView) findViewById(R.id.publish_content_img);
        mPublishVideo = (VideoView) findViewById(R.id.publish_content_video);
        mPublishAudio = (ViewGroup) findViewById(R.id.audio_publish);
        mPlay_audio = (ImageView) findViewById(R.id.play_audio);
        mDelete = (ImageView) findViewById(R.id.delete);
        // A tap on the audio box reaches onClick to play or pause, and a long press on any of the
        // three media views shows the delete button.
        mPublishAudio.setOnClickListener(this);
        mPublishAudio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDelete.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mPublishImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDelete.setVisibility(View.VISIBLE);
                // Also marks a pending video upload's reply to be ignored, because a captured
                // video is shown as an icon in this same view.
                deletVideo = true;
                return true;
            }
        });
        mPublishVideo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDelete.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // Returns the post to text only. A null mFileMap makes any running uploadThread drop its
        // reply, since its snapshot no longer matches.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageStoryId = "0";
                mMediaType = 1;
                mFileMap = null;
                mPublishAudio.setVisibility(View.GONE);
                mPublishImg.setVisibility(View.GONE);
                mPublishVideo.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
            }
        });
        mTag = (EditText) findViewById(R.id.et_publish_tags);
        mBack = (ImageView) findViewById(R.id.publish_text_back);
        mSelectSee = (RelativeLayout) findViewById(R.id.rl_select_see);
        mSelectShow = (RecyclerView) findViewById(R.id.rv_select_show);
        mSelect = (TextView) findViewById(R.id.publish_category_name);
        mPublishImg.setOnClickListener(this);
        // Restores the type 0 draft only for the user who wrote it. For example, a row with uid 7
        // fills the box for user 7 but leaves it empty for user 9.
        int count = DataSupport.where("type=?", "0").count(InputBoxData.class);
        Log.e("tag", count + "存了吗？");
        if (count > 0) {
            List<InputBoxData> inputBoxDatas = DataSupport.where("type=?", "0").find(InputBoxData.class);
            InputBoxData inputBoxData = inputBoxDatas.get(0);
            int uid = inputBoxData.getUid();
            if (uid == mUserId) {
                mPublishtext.setText(inputBoxData.getTitle());
            }
        }
    }

    //发表
    public void publish(View view) {
        // Trimmed only for the empty check; publishContent sends the untrimmed text.
        String trim = mPublishtext.getText().toString().trim();
        //设置参数,进行上传
        int type = -1;
        // Example: radio_study sets mMenuId 3, which becomes type 12 here.
        if (mMenuId == 0) {
            type = 20;
        } else if (mMenuId == 1) {
            type = 3;
        } else if (mMenuId == 3) {
            type = 12;
        }
        // Checks run in order: section, text, channel, pending upload. A text-only post (type 1)
        // passes with StoryId "0". An image whose upload has not answered yet still has id "0" and
        // gets the toast with the raw reply so far.
        if (type == -1) {
            Toast.makeText(this, "请选择发布文章的位置~", Toast.LENGTH_SHORT).show();
        } else if (trim.length() == 0) {
            Toast.makeText(this, "说点什么吧...", Toast.LENGTH_SHORT).show();
        } else if (mCategoryId == 0) {
            Toast.makeText(this, "请选择频道", Toast.LENGTH_SHORT).show();
        } else if ("0".equals(mImageStoryId) && mMediaType != 1) {
            Toast.makeText(this, "作品上传中" + mStory, Toast.LENGTH_SHORT).show();
        } else {
            publishContent(mImageStoryId, type);
        }

    }

    /**
     * Coordinates of the last down and up touch, used to spot a downward swipe.
     */
    float xpos = 0f;
    float ypos = 0f;
    float xup = 0f;
    float yup = 0f;

    //屏幕事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        //拦截获取屏幕触摸事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any finger down hides the soft keyboard if a focused view has a window.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            xpos = ev.getX();
            ypos = ev.getY();
            // Treats the category panel as sitting at the bottom-left of the display. With height
            // 1920 and a 1080x600 panel, the box is x 0–1080, y 1320–1920, and a touch at raw y
            // 1000 falls outside and hides the panel.
            WindowManager wm = this.getWindowManager();
            wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            int left = 0;
            int bottom = height;
            int top = bottom - mSelectSee.getHeight();
            int right = left + mSelectSee.getWidth();
            Log.d("tag", "" + height + left + "-->" + top + "-->" + bottom + "--->" + right + "-->" + ev.getRawX() + "--->" + ev.getRawY());
            if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom) {
                Log.d("tag", "里面");
            } else {
                Log.d("tag", "点击在外面");
                if (mSelectSee.getVisibility() == View.VISIBLE) {
                    mSelectSee.setVisibility(View.GONE);

                }

            }
            // Down events then take the normal activity dispatch path.
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            xup = ev.getX();
            yup = ev.getY();
            // A finger lifted more than 50 px below where it went down counts as a downward swipe
            // and hides the keyboard.
            if (yup - ypos > 50) {
                softManager();
            }
        }
        // For events other than down, this is the same window-then-onTouchEvent path the framework
        // uses.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }


    //触屏监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Reached when no view consumes the event, so a tap on empty space also hides the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    //软键盘管理类
    public void softManager() {
        // peekDecorView returns null before the window's decor exists, in which case nothing is
        // hidden.
        View mv = getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
    }

    //根据StoryId进行发布
    public void publishContent(final String storyId, final int type) {
        // Text and tags are read when the button is pressed, not when the request is sent.
        final String title = mPublishtext.getText().toString();
        final String tags = mTag.getText().toString();
        // A new queue is made for each publish and stopped in whichever callback runs first, so
        // each queue serves one request.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest string = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.d("iiiiiiii", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.optString("success");
                    // The server's "success" field is compared as the string "true".
                    if (success.equals("true")) {
                        Toast.makeText(PublishTextActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        // Every successful post notifies the essay list, then one extra list for
                        // the chosen section, then "hidetui". A reply whose success is not "true"
                        // leaves the screen open with no message.
                        if (mMenuId == 0) {
                            EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                        } else if (mMenuId == 1) {
                            EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                            EventBus.getDefault().post(new MsgEvent("newCreateShow"));
                        } else if (mMenuId == 3) {
                            EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                            EventBus.getDefault().post(new MsgEvent("newCreateCourse"));
                        }
                        EventBus.getDefault().post(new MsgEvent("hidetui"));
                        // Set before finish so that the onStop that follows deletes the saved
                        // draft.
                        publishStatu = true;
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(PublishTextActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getParams runs when Volley sends the request, so the user, channel and media
                // type come from the fields at that moment. Description is always empty and
                // ParentId always "0".
                Map<String, String> map = new HashMap<String, String>();
                map.put("StoryId", storyId);
                map.put("Type", type + "");
                map.put("Title", title);
                map.put("Description", "");
                map.put("UserId", mUserId + "");
                map.put("CategoryId", mCategoryId + "");
                map.put("MediaType", mMediaType + "");
                map.put("Tags", tags);
                map.put("ParentId", "0");
                Log.d("tag", "StoryId=" + storyId + ",Type=" + type + ",Title=" + title + "UserId" + mUserId + "CategoryId" + mCategoryId + ",MediaType=" + mMediaType + "Tags" + tags);
                return map;
            }
        };
        queue.add(string);

    }

    //选择板块
    public void selectClick(View view) {
        switch (view.getId()) {

            // The keyboard is hidden first so the panel is not covered; dispatchTouchEvent hides
            // the panel again on a touch outside it.
            case R.id.ll_select_category:
                //输入框隐藏
                if (mIm != null) {
                    mIm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                mSelectSee.setVisibility(View.VISIBLE);
                break;
        }

    }

    //分类监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A preview opens only for an image (2) or a video (4). A video is shown as an icon in
            // this same view, so tapping it opens PreviewActivity on mPreviewPath.
            case R.id.publish_content_img://内部预览
                Log.e("tag", mMediaType + "-->");
                if (mMediaType == 2) {
                    //图片大图查看
                    Intent imageIntent = new Intent(this, ImageActivity.class);
                    ArrayList<String> data = new ArrayList<String>();
                    data.add(mImage);
                    imageIntent.putStringArrayListExtra("list", data);
                    imageIntent.putExtra("local", "local");
                    startActivity(imageIntent);
                } else if (mMediaType == 4) {
                    Log.e("tag", mPreviewPath);
                    //视频大图查看
                    Intent intent = new Intent(this, PreviewActivity.class);
                    intent.putExtra("path", mPreviewPath);
                    intent.putExtra("mediaType", "4");
                    startActivity(intent);
                }
                break;
            case R.id.audio_publish:
                // The animated drawable is set again on every tap, replacing the static frame left
                // by the completion listener.
                mPlay_audio.setBackgroundResource(R.drawable.audioanim);
                mAnimationDrawable = (AnimationDrawable) mPlay_audio.getBackground();
                Log.e("tag", mPreviewPath);
                // A tap while playing pauses; any other tap resets and reloads the file, so
                // playback after a pause starts from the beginning.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mAnimationDrawable.stop();
                } else {
                    try {
                        mPlayer.reset();
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        File cover = mFileMap.get("cover");
                        // The descriptor is handed to the player and then the stream is closed;
                        // prepareAsync leads on to onPrepared.
                        FileInputStream fis = new FileInputStream(cover);
                        try {
                            mPlayer.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                        mPlayer.prepareAsync();
                    } catch (IOException e) {
                        Log.e("tag", e.toString());
                        e.printStackTrace();
                    }
                }

                break;
            //分类点击事件
            case R.id.ll_recommend:
                // The tag holds the item's position in mCategoryList.
                int tag = (int) v.getTag();
                Log.d("tag", tag + "-->");
                CategoryManageAnalysis.RecommendBean category = mCategoryList.get(tag);
                String title = category.getTitle();
                //设置发布中的分类
                mCategoryId = Integer.parseInt(category.getCategoryId());
                mSelect.setText(title);
                mSelectSee.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        String title = mPublishtext.getText().toString();
        // One type 0 row holds the draft. It is inserted when none exists, otherwise overwritten
        // with the current user and text; after a successful post it is deleted.
        if (!publishStatu) {
            InputBoxData inputBoxData = new InputBoxData();
            if (DataSupport.where("type=?", "0").count(InputBoxData.class) == 0) {
                inputBoxData.setUid(mLogin.getInt("userId", 0));
                inputBoxData.setType(0);//文章编辑框数据
                inputBoxData.setTitle(title);
                inputBoxData.save();
            } else {
                ContentValues values = new ContentValues();
                values.put("uid", mLogin.getInt("userId", 0));
                values.put("title", title);
                DataSupport.updateAll(InputBoxData.class, values, "type = ?", "0");
            }
        } else {
            DataSupport.deleteAll(InputBoxData.class, "type = ?", "0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes a second release impossible.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    //多媒体点击事件
    public void media_click(View view) {
        switch (view.getId()) {
            case R.id.ll_media_selectimg://上传本地图片
                // Allows one media kind per post. With audio attached (3), tapping image shows a
                // toast saying two types at once aren't supported. The type is set before the
                // picker opens.
                if (mMediaType == 1 || mMediaType == 2) {
                    mMediaType = 2;
                    // 222 matches the only request code the gallery callback handles.
                    GalleryFinal.openGallerySingle(222, mFunctionConfig, mOnHanlderResultCallback);
                } else {
                    Toast.makeText(this, "暂不支持2种类型同时上传", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_media_audio://上传音频
                if (mMediaType == 1 || mMediaType == 3) {
                    mMediaType = 3;
                    // The result arrives in onActivityResult under RequestAudioCode.
                    startActivityForResult(new Intent(this, AudioActivity.class), RequestAudioCode);
                } else {
                    Toast.makeText(this, "暂不支持2种类型同时上传", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_media_video://上传视频
                if (mMediaType == 1 || mMediaType == 4) {
                    mMediaType = 4;
                    Intent intentVideo = new Intent();
                    // Clearing deletVideo lets the new capture's upload reply set the story id.
                    intentVideo.setAction("android.media.action.VIDEO_CAPTURE");
                    deletVideo = false;
                    startActivityForResult(intentVideo, VIDEO_CODE);
                } else {
                    Toast.makeText(this, "暂不支持2种类型同时上传", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as on a cancelled capture, attaches nothing. The media type chosen in
        // media_click returns to text only when no media is shown.
        if ((requestCode == VIDEO_CODE && data == null)
                || (requestCode == RequestAudioCode && (data == null || resultCode != 101))) {
            // Example: audio was picked (type 3) but AudioActivity returned without code 101 and
            // no media view is showing, so the type goes back to 1 and media buttons work again.
            if (mPublishImg.getVisibility() != View.VISIBLE && mPublishAudio.getVisibility() != View.VISIBLE) {
                mMediaType = 1;
            }
        }
        if (data != null) {
            switch (requestCode) {
                case VIDEO_CODE: {//视频
                    Uri videoUri = data.getData();//视频地址
                    Log.d("tag", "videoUri" + videoUri);
                    // The larger bottom padding leaves room under the text for the media
                    // thumbnail.
                    mPublishtext.setPadding(15, 15, 15, 120);//设置文本输入框下面的padding距离
                    // The video shows as a static icon in the image view, so the image's
                    // long-press and delete also apply to it.
                    mPublishImg.setImageResource(R.mipmap.video);
                    mPublishImg.setVisibility(View.VISIBLE);

                    Log.d("tag", videoUri + "video");
                    // Turns the content URI into a file path for the upload.
                    String realPath = getRealPathFromURI(videoUri);
                    Log.d("tag", realPath + "===---" + mMediaType + "---" + mUserId);
                    mMediaType = 4;
                    mFileVideo = new File(realPath);
                    // If the path does not exist, it is retried URL-decoded, so for example "%20"
                    // becomes a space.
                    if (mFileVideo.exists()) {
                        Log.e("tag", "存在");
                    } else {
                        try {
                            Log.e("tag", "不存在哦~");
                            realPath = URLDecoder.decode(realPath, "UTF-8");
                            mFileVideo = new File(realPath);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mFileVideo == null) {
                        Log.e("tag", "明明为空");
                    } else {
                        Log.e("tag", "不为空");
                    }
                    //设置预览路径
                    mPreviewPath = realPath;
                    // Unlike the image upload, this form also sends the media type.
                    mStoryMap = new HashMap<String, String>();
                    mStoryMap.put("StoryId", "0");
                    mStoryMap.put("UserId", mUserId + "");
                    mStoryMap.put("MediaType", mMediaType + "");
                    mStoryMap.put("CategoryId", mCategoryId + "");
                    mFileMap = new HashMap<String, File>();
                    mFileMap.put("cover", mFileVideo);
                    // The video reply goes through uploadVideo, which checks deletVideo instead of
                    // the map identity.
                    new uploadVideo().start();

                    break;
                }
                case AUDIO_CODE:
                    try {
                        Uri audioUri = data.getData();
                        String fileName = audioUri.toString().substring("file://".length());
                        Log.d("tag", audioUri.toString() + "-->" + resultCode + "--->" + Environment.getExternalStorageDirectory() + "--->" + fileName);
                        //设置预览路径
                        mMediaType = 3;
                        mPreviewPath = fileName;
                        File audioFile = new File(fileName);
                        if (audioFile.exists()) {
                            Log.e("tag", "存在");
                        } else {
                            Log.e("tag", "不存在哦~");
                            //采用url解码获取文件
                            String decode = URLDecoder.decode(fileName, "UTF-8");
                            audioFile = new File(decode);
                        }

                        if (audioFile == null) {
                            Log.e("tag", "为空");
                        } else {
                            Log.e("tag", "明明不为空");
                        }
                        mPublishVideo.setVisibility(View.INVISIBLE);
                        mPublishImg.setVisibility(View.INVISIBLE);
                        mPublishAudio.setVisibility(View.VISIBLE);

                        mFileMap = new HashMap<String, File>();
                        mFileMap.put("cover", audioFile);
                        mStoryMap = new HashMap<String, String>();
                        mStoryMap.put("StoryId", "0");
                        mStoryMap.put("UserId", mUserId + "");
                        mStoryMap.put("MediaType", "3");
                        mStoryMap.put("CategoryId", mCategoryId + "");
                        new uploadThread().start();
                    } catch (Exception e) {
                        // Any failure here, including a null URI, is rethrown as an unchecked
                        // exception out of onActivityResult.
                        throw new RuntimeException(e);
                    }
                    break;
                case RequestAudioCode:
                    // Other result codes skip the whole block.
                    if (resultCode == 101) {
                        String realPath = data.getStringExtra("path");
                        Log.e("tag", realPath);
                        //设置预览路径
                        mMediaType = 3;
                        mPreviewPath = realPath;
                        File audio = new File(realPath);
                        if (audio.exists()) {
                            Log.e("tag", "存在");
                        } else {
                            try {
                                Log.e("tag", "不存在哦~");

                                String decode = null;

                                decode = URLDecoder.decode(realPath, "UTF-8");
                                audio = new File(decode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (audio == null) {
                            Log.e("tag", "为空");
                        } else {
                            Log.e("tag", "明明不为空");
                        }
                        // The audio box replaces any image or video preview.
                        mPublishVideo.setVisibility(View.INVISIBLE);
                        mPublishImg.setVisibility(View.INVISIBLE);
                        mPublishAudio.setVisibility(View.VISIBLE);
                        mFileMap = new HashMap<String, File>();
                        mFileMap.put("cover", audio);
                        mStoryMap = new HashMap<String, String>();
                        mStoryMap.put("StoryId", "0");
                        mStoryMap.put("UserId", mUserId + "");
                        mStoryMap.put("MediaType", "3");
                        mStoryMap.put("CategoryId", mCategoryId + "");
                        new uploadThread().start();
                        break;
                    }
            }
        }

    }

    //子线程
    class uploadThread extends Thread {
        /**
         * Snapshot of the map taken on the UI thread when the thread is built; run compares it
         * with the live field.
         */
        private final Map<String, File> mFiles = mFileMap;

        @Override
        public void run() {
            // Blocks until the server answers; it reads mStoryMap and mFileMap as they are when
            // run starts.
            mStory = FileUpload.postFile(NetData.PUBLISH_URL, mStoryMap, mFileMap);
            Log.d("tagsss", mStory);
            //解析一下
            if (mStory != null && mStory.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(mStory);
                    JSONObject storyObject = jsonObject.optJSONObject("story");
                    // This runs on a background thread, while publish reads mImageStoryId on the
                    // UI thread. While the id is still "0", publish waits for this reply. A reply
                    // for media that was deleted or replaced meanwhile is dropped.
                    if (mFiles == mFileMap) {
                        mImageStoryId = storyObject.optString("StoryId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    //视频
    class uploadVideo extends Thread {
        /**
         * Same upload as uploadThread, but a reply is dropped only when deletVideo is set, not
         * when the map has been replaced.
         */
        @Override
        public void run() {
            String videoStory = FileUpload.postFile(NetData.PUBLISH_URL, mStoryMap, mFileMap);
            Log.d("tagniangziaha", videoStory);
            // isEmpty treats both null and "" as no reply.
            if (!TextUtils.isEmpty(videoStory)) {
                try {
                    JSONObject jsonObject = new JSONObject(videoStory);
                    JSONObject story = jsonObject.optJSONObject("story");
                    if (!deletVideo) {
                        mImageStoryId = story.optString("StoryId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
