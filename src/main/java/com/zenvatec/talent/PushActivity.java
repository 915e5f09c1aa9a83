/*
 * Shows the publish options menu and forwards the category list it was started with to the chosen
 * next screen, then finishes itself. The activity and live options both open
 * PublishActivitiesActivity and differ only in the type extra, 8 or 26. GalleryFinal is configured
 * in onCreate with camera, preview and rotation enabled. onActivityResult forwards a returned
 * video URI to PublishTextActivity with keytype 4.
 */
package com.zenvatec.talent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenvatec.talent.modle.PicassoImageLoader;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 发布的选项
 */
public class PushActivity extends Activity {
    private SimpleDateFormat mSdf;
    private String mImagepath;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;
    private FunctionConfig mFunctionConfig;
    /**
     * Kept as a plain Serializable and forwarded unchanged to each next screen, which casts it to
     * the list type itself.
     */
    private Serializable mCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       this.findViewById(android.R.id.title).setVisibility(View.GONE);
        setContentView(R.layout.activity_push);
        //图片命名配置
        mSdf = new SimpleDateFormat("yyMMddhhmmssSSS");
        String format = mSdf.format(new Date(System.currentTimeMillis()));
        Log.d("tag", format);
        mImagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fk" + format + ".jpg";
        //得到category传入
        Intent intent = getIntent();
        // May be null when the launching intent carries no "category" extra, and is then forwarded
        // as null.
        mCategoryList = intent.getSerializableExtra("category");
        initData();
        setListener();

    }

    private void setListener() {
        mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                switch (reqeustCode) {
                    case 222:
                        for (int i = 0; i < resultList.size(); i++) {
                            String s = resultList.get(i).getPhotoPath().toString();
                            //图片路径
                            Intent intent = new Intent(PushActivity.this, PublishTextActivity.class);
                            intent.putExtra("keytype", 2);
                            intent.putExtra("imagePath", s);
                            intent.putExtra("category", mCategoryList);
                            startActivity(intent);
                            Log.d("s", s);
                            finish();
                        }
                        break;
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        };
    }

    private void initData() {
        //初始化修饰图片
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(206, 25, 30))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.GRAY)
                .setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(206, 25, 30))
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        //设置是否能相机，以及是否能预览照片
        mFunctionConfig = new FunctionConfig.Builder()
                .setEnableRotate(true)
                .setEnableCamera(true).setEnablePreview(true)//支持查看图片
                .build();
        ImageLoader mImageloader = new PicassoImageLoader();
        CoreConfig coreconfig = new CoreConfig.Builder(this, mImageloader, theme)
                .setDebug(false)/*设置是否打印调试信息默认不按*/
                .setFunctionConfig(mFunctionConfig)
                .build();
        // Installs the theme, loader and function settings on GalleryFinal for the next gallery it
        // opens.
        GalleryFinal.init(coreconfig);

    }

    //一个category传到下个页面
    public void pushClick(View view) {
        Intent intentText;
        switch (view.getId()) {
            case R.id.ll_publish_text:
                //图文
                intentText = new Intent(this, PublishTextActivity.class);
                intentText.putExtra("category", mCategoryList);
                startActivity(intentText);
                finish();
                break;
            case R.id.ll_publish_activity:
                //活动
                Intent intentActivity = new Intent(this, PublishActivitiesActivity.class);
                intentActivity.putExtra("category", mCategoryList);
                // Type 8 falls in the 8 to 11 range for which PublishActivitiesActivity saves
                // drafts.
                intentActivity.putExtra("type", 8);
                startActivity(intentActivity);
                finish();
                break;

            case R.id.ll_publish_chat:
                Intent intentGroup = new Intent(this, CreateGroupChatActivity.class);
                intentGroup.putExtra("category", mCategoryList);
                startActivity(intentGroup);
                finish();
                break;

            case R.id.ll_publish_live:
                //直播
                Intent intentLive = new Intent(this, PublishActivitiesActivity.class);
                intentLive.putExtra("category", mCategoryList);
                // Type 26 makes PublishActivitiesActivity post the live message on success and
                // skip the draft.
                intentLive.putExtra("type", 26);
                startActivity(intentLive);
                finish();
                break;

            case R.id.ll_publish_channel:
                //创建频道
                Intent intentChannel = new Intent(this, ChannelActivity.class);
                startActivity(intentChannel);
                finish();
                break;
        }
    }

    /**
     * 视频的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 3 with RESULT_OK. Cancelled or other results are ignored, and
        // the URI is passed on as a string.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Uri videoUri = data.getData();
            Log.d("tag", "videoUri" + videoUri);
            Intent intentVideo = new Intent(this, PublishTextActivity.class);
            intentVideo.putExtra("keytype", 4);
            intentVideo.putExtra("uri", videoUri.toString());
            intentVideo.putExtra("category", mCategoryList);
            startActivity(intentVideo);
            finish();
        }
    }

}
