/*
 * Shows a full-screen publish menu whose entries (text, activity, group chat, live, channel, set)
 * slide up in a staggered pop-in and each open a separate publishing screen before this one
 * closes. onCreate loads the "login" preferences, builds a timestamped image path and reads the
 * incoming "category" extra. It then calls initUI, initData and setListener in that order. initUI
 * wires the clicks, fades in the container and posts message 101, which the handler turns into
 * per-entry slide animations. The category extra is forwarded unchanged to most target screens,
 * and the channel and set entries check the saved login state first.
 */
package com.zenvatec.talent.create;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenvatec.talent.R;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.UILImageLoader;
import com.zenvatec.talent.personal.PersonalActivity;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushActivity extends Activity implements View.OnClickListener {
    private ViewGroup mPushLinear;
    private ViewGroup mPublishTextLinear;
    private ViewGroup mPublishActivityLinear;
    private ViewGroup mPublishChatLinear;
    private ViewGroup mPublishLiveLinear;
    private ViewGroup mPublishPushLinear;
    private ViewGroup mPublishChannelLinear;
    private ViewGroup mPublishSetLinear;
    private ImageView mDelete;
    private final String TAG = PushActivity.class.getSimpleName();
    /**
     * Serializable "category" extra from the launching intent; it is passed on as "category" to
     * the text, activity, group-chat and live screens and to the gallery and video results.
     */
    private Serializable mCategoryList;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;
    private SimpleDateFormat mSdf;
    /**
     * Path under the external storage root built in onCreate from a "fk" prefix, the timestamp and
     * ".jpg".
     */
    private String mImagepath;
    /**
     * Runs on the thread that created the activity, so the delayed message from initUI animates
     * the views on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 101 is posted by initUI 100 ms after the fade starts; each entry gets its
            // own duration, so the entries settle at different times (100 ms for text up to 700 ms
            // for live).
            switch (msg.what) {
                case 101:
                    animation(mPublishTextLinear, 100);
                    animation(mPublishActivityLinear, 200);
                    animation(mPublishChatLinear, 400);
                    animation(mPublishLiveLinear, 700);
                    animation(mPublishChannelLinear, 300);
                    animation(mPublishSetLinear, 600);
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Holds the "login" preferences; its boolean "state" gates the channel and set entries in
     * onClick.
     */
    private SharedPreferences mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("ResourceType")
        View titleView = findViewById(android.R.id.title);
        // Loaded before initUI so the preferences exist before any click can reach onClick.
        mLogin = getSharedPreferences("login", Activity.MODE_PRIVATE);
        // The title view is looked up before setContentView and hidden only when the window
        // provides one.
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        setContentView(R.layout.activity_push);
        // Stretches the window to fill the screen in both directions after the content is set.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // The pattern yields a 15-digit stamp (2+2+2+2+2+2+3), so paths built in different
        // milliseconds differ.
        mSdf = new SimpleDateFormat("yyMMddhhmmssSSS", Locale.getDefault());
        String format = mSdf.format(new Date(System.currentTimeMillis()));
        Log.d(TAG, format);
        //获得文件路径
        mImagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fk" + format + ".jpg";
        // May be null when the launcher sent no "category" extra; it is then forwarded as null.
        mCategoryList = getIntent().getSerializableExtra("category");
        initUI();
        initData();
        setListener();

    }

    private void initUI() {
        mPushLinear = findViewById(R.id.ll_push);
        mPublishTextLinear = findViewById(R.id.ll_publish_text);
        mPublishActivityLinear = findViewById(R.id.ll_publish_activity);
        mPublishChatLinear = findViewById(R.id.ll_publish_chat);
        mPublishLiveLinear = findViewById(R.id.ll_publish_live);
        mPublishPushLinear = findViewById(R.id.relative_push);
        mPublishChannelLinear = findViewById(R.id.ll_publish_channel);
        mPublishSetLinear = findViewById(R.id.ll_publish_set);

        //取消按钮
        mDelete = findViewById(R.id.delete_finish);
        //设置监听事件
        mPublishTextLinear.setOnClickListener(this);
        mPublishActivityLinear.setOnClickListener(this);
        mPublishChatLinear.setOnClickListener(this);
        mPublishLiveLinear.setOnClickListener(this);
        //如果通过审核就显示直播
        if(MyApplication.isHasReviewd()){
            mPublishLiveLinear.setVisibility(View.VISIBLE);
        }else{
            mPublishLiveLinear.setVisibility(View.GONE);
        }

        mPublishChannelLinear.setOnClickListener(this);
        mPublishSetLinear.setOnClickListener(this);
        // Tapping the outer container, the push area or the delete icon all close the menu (see
        // onClick).
        mPushLinear.setOnClickListener(this);
        mPublishPushLinear.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        //淡入动画，随后各入口依次弹出

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(700);
        mPushLinear.startAnimation(animationSet);
        // The entries start sliding 100 ms into the 700 ms fade, so they pop up while the
        // container is still appearing.
        handler.sendEmptyMessageDelayed(101, 100);


    }

    private void setListener() {
        // Handles GalleryFinal results for request code 222 by opening the text publisher with
        // "keytype" 2 and the chosen photo path; other codes are ignored.
        mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                switch (reqeustCode) {
                    case 222:
                        // Each selected photo starts its own PublishTextActivity and calls finish,
                        // so a multi-photo result opens one publisher per photo.
                        for (int i = 0; i < resultList.size(); i++) {
                            String imagePath = resultList.get(i).getPhotoPath();
                            Intent publishIntent = new Intent(PushActivity.this, PublishTextActivity.class);
                            publishIntent.putExtra("keytype", 2);
                            publishIntent.putExtra("imagePath", imagePath);
                            publishIntent.putExtra("category", mCategoryList);
                            startActivity(publishIntent);
                            Log.d(TAG, imagePath);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        };
    }

    //相册配置
    private FunctionConfig mFunctionConfig;

    private void initData() {
        // GalleryFinal keeps one global configuration; this init sets the red title bar and icons
        // for any gallery opened afterwards.
        ThemeConfig themeConfig = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(206, 25, 30)).setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.GRAY).setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY).setCheckSelectedColor(Color.rgb(206, 25, 30)).setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        mFunctionConfig = new FunctionConfig.Builder().setEnableRotate(true).setEnableCamera(true).setEnablePreview(true).build();
        ImageLoader uilImageLoader = new UILImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(getApplicationContext(), uilImageLoader, themeConfig).setDebug(false).setFunctionConfig(mFunctionConfig).build();
        GalleryFinal.init(coreConfig);
    }

    @Override
    public void onBackPressed() {
        // Closes with the platform fade transition, as the close buttons in onClick do.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The three close targets share one branch.
            case R.id.relative_push:
            case R.id.ll_push:
            case R.id.delete_finish://关闭
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.ll_publish_channel://通道
                // With "state" true the channel screen replaces this menu; otherwise the personal
                // screen opens on top and this menu stays underneath.
                if (mLogin.getBoolean("state", false)) {
                    Intent intentChannel = new Intent(this, ChannelActivity.class);
                    startActivity(intentChannel);
                    finish();
                } else {
                    startActivity(new Intent(this, PersonalActivity.class));
                }
                break;
            case R.id.ll_publish_text://文本
                // Each publishing entry forwards the category and finishes, so going back from the
                // target skips this menu.
                Intent intentText = new Intent(this, PublishTextActivity.class);
                intentText.putExtra("category", mCategoryList);
                startActivity(intentText);
                finish();
                break;
            case R.id.ll_publish_activity://活动
                Intent intentActivity = new Intent(this, PublishActivitiesActivity.class);
                intentActivity.putExtra("category", mCategoryList);
                intentActivity.putExtra("type", 8);
                startActivity(intentActivity);
                finish();
                break;
            case R.id.ll_publish_chat://群聊
                Intent intentGroup = new Intent(this, CreateGroupChatActivity.class);
                intentGroup.putExtra("category", mCategoryList);
                startActivity(intentGroup);
                finish();
                break;
            case R.id.ll_publish_live://直播
                Intent intentLive = new Intent(this, PublishLiveActivity.class);
                intentLive.putExtra("category",mCategoryList);
                intentLive.putExtra("type", NetData.TYPE_LIVE);
                // The live publisher receives the live type constant and an empty "pub_url" extra.
                intentLive.putExtra("pub_url", "");
                startActivity(intentLive);
                finish();
                break;
            // Same login gate as the channel entry, but it opens SetCreateActivity.
            case R.id.ll_publish_set:
                if (mLogin.getBoolean("state", false)) {
                    Intent intentChannel = new Intent(this, SetCreateActivity.class);
                    startActivity(intentChannel);
                    finish();
                } else {
                    startActivity(new Intent(this, PersonalActivity.class));
                }
                break;

        }
    }

    /**
     * The 270 offset is in pixels, not dp. Example: with translationY 30, the view starts at 300
     * and overshoots slightly past 30 before settling there, over duration ms.
     */
    public void animation(View view, int duration) {
        //现在的位置px
        float start = view.getTranslationY();
        //从下方270处移动到当前位置
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                270 + start, start);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(duration);
        view.startAnimation(translateAnimation);
    }

    /**
     * Mirror of animation: moves the view from its current offset to 270 px below it. Example: at
     * translationY 30 it travels to 300, overshooting past 300 before settling, and because
     * fillAfter is not set the view is drawn back at its laid-out spot once the animation ends.
     */
    public void animationleave(View view, int duration) {
        float start = view.getTranslationY();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                start, 270 + start);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(duration);
        view.startAnimation(translateAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 with RESULT_OK forwards the returned content URI as a string to the text
        // publisher with "keytype" 4 and the category, then closes this menu.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Uri videoUri = data.getData();
            Log.d(TAG, "videoUri" + videoUri);
            Intent intentVideo = new Intent(this, PublishTextActivity.class);
            intentVideo.putExtra("keytype", 4);
            intentVideo.putExtra("uri", videoUri.toString());
            intentVideo.putExtra("category", mCategoryList);
            startActivity(intentVideo);
            finish();
        }
    }
}
