/*
 * Builds a new "set" (a story with a title, optional cover and privacy choice) and sends it to the
 * server as a multipart request. Picking a cover opens the GalleryFinal single picker, scales the
 * photo, shows it and immediately uploads it through uploadPic with isDeliver false. The create
 * button sends uploadPic again with no file and isDeliver true. The shared fields tie the calls
 * together. mStoryId is taken from the first successful response, so a later create updates the
 * same story. isupLoad blocks create while a request is pending, and mMediaType and mPrivacy
 * choose field values for the next request.
 */
package com.zenvatec.talent.create;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.UILImageLoader;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.zenvatec.talent.toolUtils.PhotoUtils;
import com.zenvatec.talent.toolUtils.SwitchButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SetCreateActivity extends BasetwoActivity implements View.OnClickListener {
    private final String TAG =  SetCreateActivity.class.getSimpleName();
    private ImageView mBack;
    private ImageView mImageCover;
    private EditText mSetTitle;
    private TextView mPushCreate, mPicMark;
    /**
     * 1 when no cover has been sent, 2 once a cover is involved; sent as the "MediaType" field.
     */
    private int mMediaType = 1;//封面
    private String mImagepath;
    /**
     * 0 means no story exists yet; uploadPic replaces it with the server's StoryId after the first
     * successful response.
     */
    private int mStoryId = 0;//创建
    private FunctionConfig mFunctionConfig;
    private SwitchButton mCheckButton;
    /**
     * Set by the switch listener in onCreate and sent as "Privacy".
     */
    private int mPrivacy = 0;//0代表公开，2代表私密
    private ViewGroup mSetCover;
    /**
     * True while a cover upload or create request is in flight. The create button is refused until
     * a response or failure clears it.
     */
    private boolean isupLoad = false;
    /**
     * Memory-cached, RGB_565 display options with a placeholder on failure, used when showing the
     * chosen cover.
     */
    private DisplayImageOptions mOptions;
    private SharedPreferences mLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_create);
        // Applies the helper to this activity before the views are looked up.
        AndroidBug5497Workaround.assistActivity(this, false);
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.mipmap.placeholder)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // GalleryFinal must be configured before the cover click can open the picker.
        setGallery();
        initView();
        mSetCover.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mPushCreate.setOnClickListener(this);
        // 设置开关点击事件
        mCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPrivacy = 2;//私密
                } else {
                    mPrivacy = 0;//公开
                }
            }
        });
    }

    /**
     * Same global GalleryFinal theme as the publish menu, re-applied here.
     */
    private void setGallery() {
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

    private void initView() {
        mSetCover = findViewById(R.id.rl_cover_set);
        mBack = findViewById(R.id.create_set_back);
        mImageCover = findViewById(R.id.set_cover);
        mSetTitle = findViewById(R.id.set_title);
        mPushCreate = findViewById(R.id.push_create);
        mPicMark = findViewById(R.id.cover_mark);
        mCheckButton = findViewById(R.id.mCheckSwithcButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_set_back:
                //点击后关闭键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard only when a focused view with a window token exists.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.rl_cover_set:
                // Both checks are evaluated before the test, so each runs even when the first
                // returns false; the picker opens only when both return true.
                boolean cameraGranted = isPermissionGranted("android.permission.CAMERA", NetData.QUEST_CODE_CAMERA);
                boolean storageGranted = isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE", NetData.QUEST_CODE_WRITE_EXTERNAL_STORAGE);
                Log.e(TAG,cameraGranted+"===tagPermission");
                if (cameraGranted&&storageGranted) {
                    GalleryFinal.openGallerySingle(11, mFunctionConfig, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> list) {
                            // Request 11 is the single-photo pick; only its first result is used.
                            if (reqeustCode == 11) {//单张相册选择
                                PhotoInfo photo = list.get(0);
                                String path = photo.getPhotoPath();
                                Log.e(TAG, path);
                                // The photo is replaced by the file PhotoUtils.scal returns, and
                                // that scaled file is both displayed and uploaded.
                                File scal = PhotoUtils.scal(Uri.parse(path));
                                path=scal.getPath();
                                String uri ="";
                               if(!path.startsWith("http")&&!path.startsWith("content")){
                                    uri = "file://" +path;
                                }
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, mImageCover, mOptions, new SimpleImageLoadingListener() {

                                });
                                mPicMark.setVisibility(View.GONE);
                                mImagepath = path;//显示的封面地址
                                // Set before the upload starts so a create tap during the cover
                                // upload gets the "uploading" toast instead of a second request.
                                isupLoad = true;
                                mMediaType = 2;//表示封面与文件类型有关系
                                // With mStoryId still 0 this first request creates the story.
                                // Example: the reply carries story.StoryId 57, so mStoryId becomes
                                // 57 and the later create sends StoryId 57 with MediaType 2 and no
                                // file.
                                uploadPic(scal, false);
                            }
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {

                        }

                    });
                }
                break;
            case R.id.push_create://点击创建
                //标题为空时不允许创建
                if (TextUtils.isEmpty(mSetTitle.getText().toString().trim())) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                } else {
                    if (isupLoad) {
                        Toast.makeText(this, "图片上传中，请稍后~", Toast.LENGTH_SHORT).show();
                    } else {
                        // Without a prior cover upload mStoryId is still 0, so create sends
                        // StoryId 0 and MediaType 1.
                        if (mStoryId != 0) {
                            mMediaType = 2;
                        } else {
                            mMediaType = 1;
                        }
                        isupLoad = true;
                        uploadPic(null, true);
                    }
                }

                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Builds every form field as a part, adds the cover file when one is given, and sends it
     * through RetrofitRequests.uploadStory. isDeliver only changes what happens after a successful
     * reply.
     */
    public void uploadPic(File file, final boolean isDeliver) {
        Map<String, RequestBody> filrMap = new HashMap<>();
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The key closes the name quote and adds a filename attribute, so the part header
            // written from it names the file as well as the "cover" field.
            filrMap.put("cover\";filename=\"" + file.getName(), requestFile);
        }
        // Text fields are created without a media type; the current mStoryId, title, media type
        // and privacy are read at call time.
        filrMap.put("StoryId", RequestBody.create(null, mStoryId + ""));
        filrMap.put("Title", RequestBody.create(null, mSetTitle.getText().toString()));//标题
        filrMap.put("Description", RequestBody.create(null, ""));
        filrMap.put("Type", RequestBody.create(null, "28"));
        filrMap.put("Tags", RequestBody.create(null, ""));
        // The user id comes from the "login" preferences and falls back to 0 when absent.
        filrMap.put("UserId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        filrMap.put("CategoryId", RequestBody.create(null, "2"));
        filrMap.put("MediaType", RequestBody.create(null, mMediaType + ""));
        filrMap.put("ParentId", RequestBody.create(null, "0"));
        //公开为0，私密为2
        filrMap.put("Privacy", RequestBody.create(null, String.valueOf(mPrivacy)));
        //创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
        final Call<ResponseBody> call = requests.uploadStory(filrMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared first so any reply, including an error, lets the create button send
                // again.
                isupLoad = false;
                try {
                    if (response.isSuccessful()) {
                        // The body stream can be read only once, so its text is kept for parsing
                        // and logging.
                        String body = response.body().string();
                        if (body != null && !body.equals("")) {
                            JSONObject jsonObject = new JSONObject(body);
                            // The StoryId is taken only while none is known, so later replies
                            // never replace it.
                            if (mStoryId == 0) {
                                JSONObject story = jsonObject.optJSONObject("story");
                                if (story != null) {
                                    String storyId = story.optString("StoryId");
                                    if (storyId != null && !storyId.equals("")) {
                                        mStoryId = Integer.parseInt(storyId);
                                    }
                                }
                            }
                            Log.e(TAG, body);
                            if (response.isSuccessful()) {
                                // A create reply closes the screen after the success toast; a
                                // cover reply only confirms the upload.
                                if (isDeliver) {
                                    Toast.makeText(SetCreateActivity.this, "创建成功！", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(SetCreateActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SetCreateActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(SetCreateActivity.this, getResources().getString(R.string.uploadfail), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(SetCreateActivity.this, getResources().getString(R.string.uploadfail), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SetCreateActivity.this, getResources().getString(R.string.uploadfail), Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    // Reached for example when the successful reply has no body; it logs and shows
                    // no toast.
                    Log.e("tag", "null" + response.isSuccessful());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only clears the flag, so the user can tap create again with no
                // message shown.
                isupLoad = false;
            }
        });
    }

}
