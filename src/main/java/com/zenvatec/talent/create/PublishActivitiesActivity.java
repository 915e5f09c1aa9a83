/*
 * Screen for composing and publishing an activity or a live post: it takes a title and description
 * with emoji rendering, a channel picked from a grid, start and end times, an optional price in
 * live mode, and a cover image chosen in GalleryFinal. onCreate reads the channel list and post
 * type from the Intent, restores a saved draft, and sets a default channel from the "catSP"
 * preferences. Picking a cover starts upThread, which fills mStoryId and mPath. The publish button
 * checks the inputs, then publishContent posts the form with Volley. Its response builds the share
 * payloads and opens ShareDialog, whose buttons are handled in onClick. onStop saves or deletes
 * the draft through LitePal.
 */
package com.zenvatec.talent.create;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.channel.RecommendAdapter;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.ShareDialog;
import com.zenvatec.talent.modle.UILImageLoader;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.zenvatec.talent.toolUtils.PhotoUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Serves as click listener for the pay row, the channel grid items and every ShareDialog button,
 * and as the date callback for both time pickers; the `mark` field tells onDateSet which row
 * opened the picker.
 */
public class PublishActivitiesActivity extends BasetwoActivity implements View.OnClickListener, OnDateSetListener {


    /**
     * Channel list from the "category" extra; onClick's R.id.ll_recommend case indexes it with the
     * adapter position, so its order must match the grid.
     */
    private List<RecommandChannel> mCategoryList;
    private EditText mTitleView;
    private EditText mDescriptionView;
    private ViewGroup mStartView;
    private ViewGroup mEndView;
    private TextView mStartText;
    private TextView mEndText;
    private TextView mSelectText;
    private RecyclerView mRecyclerView;
    /**
     * 0 means no channel chosen; the activity branch of essayClick refuses to publish with 0,
     * while the live branch falls back to 2.
     */
    private int mCategoryId = 0;
    private SimpleDateFormat mSimpleDateFormat;
    private TimePickerDialog mTimePicker;
    private TimePickerDialog.Builder mBuilder;
    private TimePickerDialog mEndbuild;
    /**
     * Set to "start" or "end" just before a picker is shown; onDateSet uses it to decide which row
     * the chosen time fills.
     */
    private String mark = "";
    /**
     * Start and end as "yyyy-MM-dd HH:mm" strings from onDateSet; an empty or null value means
     * unset, which drives the Coveer_type choice in getParams.
     */
    private String start;
    private String end;
    private RecyclerView.Adapter mPushRecyclerAdapter;
    /**
     * Raw picker millis for start and end; the activity branch compares them so that the end is
     * not before the start.
     */
    private Long mStartTime;
    private Long mEndTime;
    private RelativeLayout mRvback;
    private FunctionConfig mFunctionConfig;
    private DisplayImageOptions mOptions;
    private ImageView mImageCover;
    private SharedPreferences mSp;
    /**
     * Starts as a timestamped file path under external storage and is replaced by the scaled
     * cover's path when a photo is picked; upThread uploads whatever this holds when it runs.
     */
    private String mImagepath;
    private InputMethodManager mIm;
    private ViewGroup mSelect;
    private ShareDialog mShareDialog;
    private ShareAction mShareAction;
    private UMWeb mUmWeb;
    private UMWeb mUmWebNotitle;
    private UMShareListener mUMShareListener;
    /**
     * "0" until upThread stores the id returned by the cover upload; volatile because upThread
     * writes it on its own thread while essayClick reads it on the main thread.
     */
    private volatile String mStoryId = "0";
    /**
     * True once a cover has been picked; upThread sets it back to false when the upload response
     * can't be read.
     */
    private volatile boolean picState = false;
    private TextView mTypeText;
    private ViewGroup mPay;
    /**
     * Live duration in ms (the end pick minus the fixed base date); mMillStart is the live start
     * pick, and getParams adds the two to get the end time.
     */
    private long mMill;
    private long mMillStart;
    private Map<String, String> mMap;
    private TextView mPayText;
    /**
     * Cover thumbnail URL from the upload; null means no uploaded cover, which makes the live
     * branch send MediaType 1 and the share thumbnail fall back to the user icon.
     */
    private volatile String mPath;
    private TextView mPicMark;
    /**
     * Price in diamonds from the pay dialog; 0 means no price, and then Coveer_price is not sent.
     */
    private long price = 0;
    private final String TAG = "PublishActivities";
    private int mType;
    /**
     * How many days ahead the start picker may go: 12 in live mode, 0 otherwise. Every other
     * method treats a value above 0 as the live-mode flag.
     */
    private int limitStart = 0;
    /**
     * Sent as MediaType; the live branch sets it to 1 when there is no cover path, and the
     * activity branch always resets it to 2.
     */
    private int mMediaType = 2;
    /**
     * Set when the publish request succeeds; onStop then deletes the draft instead of saving it.
     */
    private boolean publishStatu = false;
    /**
     * Created on the first publish and reused after that; onDestroy stops it.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_activities);
        AndroidBug5497Workaround
                .assistActivity(PublishActivitiesActivity.this,false);
        //UIL初始化
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.mipmap.ic_launcher)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        //获取要进行类别选择的数据集
        Intent intent = getIntent();
        // The "category" extra must be present, because its size is logged on the next line and it
        // feeds the channel adapter.
        mCategoryList = (ArrayList<RecommandChannel>) intent.getSerializableExtra
                ("category");
        Log.e(TAG, mCategoryList.size() + "-->");
        mType = intent.getIntExtra("type", 0);
        String title = intent.getStringExtra("title");
        // The "login" preferences supply userId (draft owner, upload and publish) and icon (the
        // share thumbnail fallback).
        mSp = getSharedPreferences("login", Context.MODE_PRIVATE);
        //初始化各类按钮
        initView();

        //设置默认频道标题
        SharedPreferences catSP = getSharedPreferences("catSP", Context.MODE_PRIVATE);
        // "0" means no channel was saved; then the id falls back to 2 with the label "发现". A saved
        // "15" gives mCategoryId 15 and the label "频道：" plus the saved title. A non-numeric id
        // would make parseInt throw.
        String categoryId = catSP.getString("categoryId", "0");
        String categoryTitle = catSP.getString("categoryTitle", "推荐");
        Log.e("tagCat", categoryId);
        if (!categoryId.equals("0")) {
            mCategoryId = Integer.parseInt(categoryId);
            mSelectText.setText("频道：" + categoryTitle);
        } else {
            mCategoryId = 2;
            mSelectText.setText("发现");
        }

        // Shared format, also used to parse the fixed base date that encodes live durations in the
        // end picker.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Live mode shows the pay row, limits the start to 12 days ahead, and turns the end row
        // into a duration picker.
        if (mType == NetData.TYPE_LIVE) {
            mTypeText.setText("发布直播");
            mPay.setVisibility(View.VISIBLE);
            limitStart = 12;
            // The start and end rows are relabelled only when a title was passed in; otherwise
            // they keep the layout's labels.
            if (title != null && !title.equals("")) {
                mTitleView.setText(title);
                String text = "开始时间（必填）";
                SpannableStringBuilder strstyle = new SpannableStringBuilder(text);
                Log.e(TAG, text.indexOf("（") + "" + text.indexOf("）"));
                // The span runs from the index of "（" (inclusive) to the index of "）" (exclusive).
                // In "开始时间（必填）" those are 4 and 7, so "（必填" is coloured and the closing bracket
                // keeps the default colour.
                strstyle.setSpan(new ForegroundColorSpan(Color.rgb(100, 149, 237)), text.indexOf("（"), text.indexOf("）"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartText.setText(strstyle);
                mEndText.setText("预计时长");
            }
        } else {
            mTypeText.setText("发布活动");
            mPay.setVisibility(View.GONE);
        }
        //一些属性值的初始化操作
        initData();
        //绘制选择频道的列表
        setData();
        //设置表情事件监听
        setListener();


    }

    /**
     * Registers emoji rendering on both text fields and creates the share result listener used by
     * every ShareAction in onClick.
     */
    private void setListener() {

        this.mTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // The selection is saved first because setText replaces the whole buffer and would
                // otherwise move the cursor; it is restored afterwards on the parsed text.
                int start = mTitleView.getSelectionStart();
                int end = mTitleView.getSelectionEnd();
                // The watcher is removed while the text is replaced, so its own setText doesn't
                // call afterTextChanged again and recurse without end.
                mTitleView.removeTextChangedListener(this);
                CharSequence cs = EmojiManager.parse(editable.toString(), mTitleView.getTextSize());
                mTitleView.setText(cs, TextView.BufferType.SPANNABLE);
                mTitleView.setSelection(start, end);
                mTitleView.addTextChangedListener(this);
            }
        });
        this.mDescriptionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same parse-and-restore round trip as the title watcher, with the watcher
                // detached during setText for the same reason.
                int start = mDescriptionView.getSelectionStart();
                int end = mDescriptionView.getSelectionEnd();
                mDescriptionView.removeTextChangedListener(this);
                CharSequence cs = EmojiManager.parse(editable.toString(), mDescriptionView.getTextSize());
                mDescriptionView.setText(cs, TextView.BufferType.SPANNABLE);
                mDescriptionView.setSelection(start, end);
                mDescriptionView.addTextChangedListener(this);
            }
        });
        // On success, failure or cancel alike it shows a toast and reopens the share dialog if it
        // is hidden, so the user can share to another platform.
        mUMShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(PublishActivitiesActivity.this, platform + " 分享成功啦",
                        Toast.LENGTH_SHORT).show();

                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Keeps only the part from the first colon on. For example, "SomeException: not
                // installed" gives ": not installed"; with no colon the suffix is empty.
                int colon = t.toString().indexOf(":");
                String substring = colon >= 0 ? t.toString().substring(colon) : "";
                Toast.makeText(PublishActivitiesActivity.this, platform + " 分享失败" + substring,
                        Toast.LENGTH_SHORT).show();
                Log.e("tag", t.toString());
                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(PublishActivitiesActivity.this, platform + " 分享取消了",
                        Toast.LENGTH_SHORT).show();

                if (mShareDialog != null && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }
        };

    }

    private void setData() {

        // The adapter is given this activity as its click listener, so grid taps arrive in onClick
        // as R.id.ll_recommend with the position in a Bundle tag.
        mPushRecyclerAdapter = new RecommendAdapter(PublishActivitiesActivity
                .this, mCategoryList, this, "");
        // Seven columns.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mPushRecyclerAdapter);
    }

    private void initData() {
        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Builds a default file name from the current time; it only matters until a cover is
        // picked, because the pick replaces mImagepath with the scaled file's path.
        SimpleDateFormat Sdf = new SimpleDateFormat("yyMMddhhmmssSSS",
                Locale.getDefault());
        String format = Sdf.format(new Date(System.currentTimeMillis()));
        mImagepath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "fk" + format +
                ".jpg";
        // One builder serves both rows; each click changes it and rebuilds, so settings left by
        // the previous click (such as the HOURS_MINS type or the "小时" labels) stay unless that
        // click sets them again.
        mBuilder = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(ContextCompat.getColor(this, R.color
                        .colorAccent))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(Color.LTGRAY)
                .setWheelItemTextSelectorColor(Color.BLACK)
                .setWheelItemTextSize(12);
        mTimePicker = mBuilder.build();
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Live start: the window runs from now to now plus limitStart days. With 12 that
                // is 12 × 86,400,000 = 1,036,800,000 ms, and the type and hour or minute labels
                // are reset in case the duration picker changed them.
                if (limitStart > 0) {

                    mBuilder.setMinMillseconds(System.currentTimeMillis())
                            .setMaxMillseconds(System.currentTimeMillis() +
                                    limitStart * 24 * 60 * 60 * 1000l)
                            .setCyclic(false).setHourText("时").
                            setMinuteText("分").setCurrentMillseconds(System
                            .currentTimeMillis()).setType(Type.ALL);
                    mTimePicker = mBuilder.build();
                } else {
                    // Non-live start: the window is from now to ten years ahead, 10L × 365 × 24 ×
                    // 3600 × 1000 = 315,360,000,000 ms. The leading 10L keeps this in long,
                    // because the product is above the int range.
                    mBuilder.setMinMillseconds(System.currentTimeMillis())
                            .setMaxMillseconds(System.currentTimeMillis() + 10L * 365 * 24 * 3600 * 1000);
                    mTimePicker = mBuilder.build();
                }

                // Set before showing, so that onDateSet stores the result as the start.
                mark = "start";
                mTimePicker.show(getSupportFragmentManager(), "all");

            }
        });
        mEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mark = "end";
                try {
                    // In live mode the duration is coded as a time after the fixed base
                    // "2015-01-01 00:00" in the default time zone. The maximum of base plus 2 ×
                    // 3,600,000 caps it at two hours, and onDateSet subtracts the same base to get
                    // mMill.
                    Long maxHour = mSimpleDateFormat.parse("2015-01-01 00:00").
                            getTime() + 2L * 3600000;
                    // The live end row shows only hours and minutes with duration labels. Other
                    // posts get the same ten-year date-time window as the start row.
                    if (limitStart > 0) {
                        mTimePicker = mBuilder.setMinMillseconds(0)
                                .setType(Type.HOURS_MINS).setCurrentMillseconds(0)
                                .setMaxMillseconds(maxHour)
                                .setHourText("小时").setMinuteText("分钟").build();

                        mTimePicker.show(getSupportFragmentManager(), "hour_minute");

                    } else {
                        mBuilder.setMinMillseconds(System.currentTimeMillis())
                                .setMaxMillseconds(System.currentTimeMillis() + 10L * 365 * 24 * 3600 * 1000);
                        mTimePicker = mBuilder.build();
                        mTimePicker.show(getSupportFragmentManager(), "all");
                    }
                } catch (ParseException e) {
                    // Reached only if the fixed base fails to parse; no picker is shown then.
                    e.printStackTrace();
                }


            }
        });

        // GalleryFinal.init below takes this theme together with mFunctionConfig; the init has to
        // happen before essayClick opens the gallery.
        final ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0xce, 0x19, 0x1e))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.GRAY)
                .setFabPressedColor(Color.rgb(0xce, 0x19, 0x1e))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(0xce, 0x19, 0x1e))
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        // Enables camera, rotation and preview in the gallery. The same config object is passed
        // again to openGallerySingle in essayClick.
        mFunctionConfig = new FunctionConfig.Builder()
                .setEnableRotate(true)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .build();
        ImageLoader loader = new UILImageLoader();
        final CoreConfig coreconfig = new CoreConfig.Builder(getApplicationContext(),
                loader, theme)
                .setDebug(false)
                .setFunctionConfig(mFunctionConfig)
                .build();
        // Sets GalleryFinal's global config each time this activity is created.
        GalleryFinal.init(coreconfig);


    }

    @Override
    protected void onStop() {

        // Closes the channel panel so that it is hidden when the user comes back.
        if (mRvback.getVisibility() == View.VISIBLE) {
            mRvback.setVisibility(View.GONE);
        }

        // Drafts are kept only for mType values 8 to 11 inclusive; other types neither save nor
        // clear a draft.
        if (mType >= 8 && mType <= 11) {
            String title = mTitleView.getText().toString();
            String description = mDescriptionView.getText().toString();
            if (!publishStatu) {
                InputBoxData inputBoxData = new InputBoxData();
                // There is at most one draft row, marked type=1. It is inserted when none exists
                // and otherwise overwritten with updateAll, and the owner uid is rewritten both
                // times.
                if (DataSupport.where("type=?", "1").count(InputBoxData.class) == 0) {
                    inputBoxData.setUid(mSp.getInt("userId", 0));
                    inputBoxData.setType(1);
                    inputBoxData.setTitle(title);
                    inputBoxData.setDescription(description);
                    inputBoxData.save();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("uid", mSp.getInt("userId", 0));
                    values.put("title", title);
                    values.put("description", description);
                    DataSupport.updateAll(InputBoxData.class, values, "type=?", "1");
                }
            } else {
                // After a successful publish the draft is deleted, so the next visit starts empty.
                DataSupport.deleteAll(InputBoxData.class, "type=?", "1");
            }
        }
        // The draft work runs before super.onStop.
        super.onStop();
    }

    private void initView() {

        mTitleView = findViewById(R.id.publish_activities_text);
        mDescriptionView = findViewById(R.id.description_essay);
        mStartView = findViewById(R.id.et_start_time);
        mEndView = findViewById(R.id.et_end_time);
        mStartText = findViewById(R.id.start_text);
        mEndText = findViewById(R.id.end_text);
        mSelectText = findViewById(R.id.cetegory_text);
        mPicMark = findViewById(R.id.pic_mark);
        mPay = findViewById(R.id.publish_ac_pay);
        mImageCover = findViewById(R.id.activity_cover);
        mPayText = findViewById(R.id.pay_text);
        mTypeText = findViewById(R.id.mark_type_publish);
        mRecyclerView = findViewById(R.id.category_select);
        mRvback = findViewById(R.id.rl_select_background);
        mSelect = findViewById(R.id.pushimage_category_select);
        mPay.setOnClickListener(this);
        //判断是否需要获取草稿箱数据
        int count = DataSupport.where("type=?", "1")
                .count(InputBoxData.class);
        Log.e(TAG, count + "存了吗？");
        if (count > 0) {
            List<InputBoxData> inputBoxDatas = DataSupport.where
                    ("type=?", "1")
                    .find(InputBoxData.class);
            InputBoxData inputBoxData = inputBoxDatas.get(0);
            int uid = inputBoxData.getUid();
            if (uid == mSp.getInt("userId", 0)) {
                mTitleView.setText(inputBoxData.getTitle());
                mDescriptionView.setText(inputBoxData.getDescription());
            }
        }

    }

    /**
     * Hides the keyboard of the focused view; the channel-select case calls it before showing the
     * panel so the keyboard doesn't cover it.
     */
    public void RetractKeyBoard() {

        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles the back, publish, cover and channel-select views by id. Its public (View) signature
     * is the form that layout onClick attributes call.
     */
    public void essayClick(View view) {

        switch (view.getId()) {
            case R.id.publish_activities_back:
                finish();
                break;
            case R.id.publish_activities_publish:
                String title = mTitleView.getText().toString();
                // Live posts need a title and a start time. A cover is optional, but if one was
                // picked, publishing waits until its upload has set a story id.
                if (mType == NetData.TYPE_LIVE) {
                    if (TextUtils.isEmpty(title.trim())) {
                        Toast.makeText(PublishActivitiesActivity
                                .this, "请输入标题", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(start)) {
                        Toast.makeText(PublishActivitiesActivity
                                .this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (picState && "0".equals(mStoryId)) {
                        Toast.makeText(PublishActivitiesActivity
                                .this, "海报上传中，请稍候", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // With no uploaded cover URL the live post is sent as MediaType 1.
                    if (mPath == null || mPath.equals("")) {
                        mMediaType = 1;
                    }
                    if (mCategoryId == 0) {
                        mCategoryId = 2;
                    }
                    publishContent();
                } else {
                    if (TextUtils.isEmpty(title.trim())) {
                        Toast.makeText(PublishActivitiesActivity
                                .this, "请输入标题", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // picState records that a cover was picked and is cleared if its upload fails.
                    // The upload runs on its own thread and sets mStoryId and mPath when it returns.
                    if (!picState) {
                        Toast.makeText(PublishActivitiesActivity
                                .this, "请选择活动的海报哦~", Toast.LENGTH_SHORT).show();

                        break;
                    }
                    if ("0".equals(mStoryId)) {
                        Toast.makeText(PublishActivitiesActivity
                                .this, "海报上传中，请稍候", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (mCategoryId == 0) {
                        Toast.makeText(PublishActivitiesActivity
                                .this, "请选择频道", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The order is checked only when both times are set. A start of 10:00 with an
                    // end of 09:00 is rejected, while equal times pass.
                    if (mStartTime != null && mEndTime != null
                            && mStartTime > 0 && mEndTime > 0 && mStartTime >
                            mEndTime) {

                        Toast.makeText(PublishActivitiesActivity
                                .this, "结束时间需设置在开始时间之后", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mMediaType = 2;
                    publishContent();
                }

                break;
            case R.id.activity_cover:
                // Both checks are stored before the test, so the storage check runs even when the
                // camera check fails; the gallery opens only when both are granted.
                boolean permisstionGetCarema = isPermissionGranted(Manifest
                        .permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                boolean permisstionGetSto = isPermissionGranted(Manifest
                        .permission.WRITE_EXTERNAL_STORAGE, NetData.QUEST_CODE_WRITE_EXTERNAL_STORAGE);
                Log.e(TAG, permisstionGetCarema + "===tagPermission");
                if (permisstionGetCarema &&
                        permisstionGetSto) {

                    // The request code 11 is checked again in the callback; only the first
                    // PhotoInfo of the result is used.
                    GalleryFinal.openGallerySingle(11, mFunctionConfig,
                            new GalleryFinal
                                    .OnHanlderResultCallback() {
                                @Override
                                public void onHanlderSuccess(int reqeustCode, List<PhotoInfo>
                                        resultList) {

                                    if (reqeustCode == 11) {
                                        String path = resultList.get(0).getPhotoPath();
                                        Log.d(TAG, path + resultList.get(0).getHeight() +
                                                resultList.get(0).getWidth());
                                        Log.e(TAG, path);
                                        // The photo is scaled to a new file, and that file's path
                                        // is what gets shown, stored in mImagepath and uploaded.
                                        File scal = PhotoUtils.scal(Uri.parse(path));
                                        path = scal.getPath();
                                        String loadpath = "";
                                        if (!path.startsWith("http") && !path.startsWith("content")) {
                                            loadpath = "file://" + path;
                                        }

                                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(loadpath,
                                                mImageCover, mOptions, new
                                                        SimpleImageLoadingListener());
                                        mPicMark.setVisibility(View.GONE);
                                        mImagepath = path;
                                        // The id and URL are reset before the upload starts, so
                                        // publishing waits for this cover's id and not a previous
                                        // one.
                                        mStoryId = "0";
                                        mPath = null;
                                        picState = true;
                                        new upThread().start();
                                    }
                                }

                                @Override
                                public void onHanlderFailure(int requestCode, String errorMsg) {

                                }
                            });
                }
                break;
            // Opens the channel panel. dispatchTouchEvent hides it again when a press lands
            // outside its bounds.
            case R.id.pushimage_category_select:
                Log.d(TAG, "setVisible");
                RetractKeyBoard();
                mRvback.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Hides the keyboard when a press reaches the activity without a view handling it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, so share outcomes reach mUMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // After publishing, coming back from a share target reopens the share dialog. Only its
        // background or cancel button dismisses it, and both also finish the activity.
        if (mShareDialog != null && !mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Frees the share API's hold on this activity and stops the Volley queue's dispatcher
        // threads, if a publish ever created it.
        UMShareAPI.get(this).release();
        if (mQueue != null) {
            mQueue.stop();
        }
    }


    /**
     * Touch coordinates of the last ACTION_DOWN and ACTION_UP; dispatchTouchEvent compares the y
     * values to detect a downward swipe.
     */
    float xpos = 0;
    float ypos = 0;
    float xup = 0;
    float yup = 0;

    /**
     * Posts the form to NetData.PUBLISH_URL. The fields are read in getParams, when Volley builds
     * the body, not when the request is queued.
     */
    public void publishContent() {

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = mQueue;
        StringRequest request = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.d(TAG, response);
                        // Set before the response is parsed, so the draft is deleted even if the
                        // JSON turns out to be malformed.
                        publishStatu = true;
                        // Always posts "newCreateEssay", then "newCreateLive" or
                        // "newCreateActivity" depending on the type.
                        EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The live share link uses the StoryId from this response; the
                            // activity link uses mStoryId from the cover upload.
                            String storyId = jsonObject.optString("StoryId");
                            String sharetitle;
                            String share_url;
                            if (mType == NetData.TYPE_LIVE) {
                                EventBus.getDefault().post(new MsgEvent("newCreateLive"));
                                sharetitle = "我正在飞客达人直播，快来看哦:";
                                share_url = NetData.SHARE_URL + "" + storyId;
                            } else {
                                EventBus.getDefault().post(new MsgEvent("newCreateActivity"));
                                sharetitle = "我发起的活动正在进行中哦~";
                                share_url = NetData.SHARE_URL + mStoryId;
                            }

                            String icon = mSp.getString("icon", "");
                            UMImage image;
                            // Thumbnail order: the uploaded cover URL, then the user's icon from
                            // preferences, then the launcher icon.
                            if (mPath != null) {
                                image = new UMImage(PublishActivitiesActivity.this, mPath);
                            } else if (!icon.equals("")) {
                                image = new UMImage(PublishActivitiesActivity.this, icon);
                            } else {
                                image = new UMImage(PublishActivitiesActivity.this, R.mipmap.ic_launcher);
                            }
                            image.compressStyle = UMImage.CompressStyle.SCALE;
                            String sharedescription = mTitleView.getText().toString();

                            // There are two payloads. mUmWeb keeps title and description separate,
                            // while mUmWebNotitle puts the combined text in both; onClick uses the
                            // latter for WEIXIN_CIRCLE and SINA.
                            mUmWeb = new UMWeb(share_url);
                            mUmWeb.setTitle(sharetitle);
                            mUmWeb.setDescription(sharedescription);
                            mUmWeb.setThumb(image);


                            mUmWebNotitle = new UMWeb(share_url);
                            mUmWebNotitle.setTitle(sharetitle + sharedescription);
                            mUmWebNotitle.setDescription(sharetitle + sharedescription);
                            mUmWebNotitle.setThumb(image);


                            //share
                            mShareDialog = new ShareDialog(PublishActivitiesActivity.this);
                            mShareDialog.setView();
                            mShareDialog.show();
                            ViewGroup share2_weixin = mShareDialog.findViewById(R.id.share2_weixin);
                            ViewGroup share2_pyq = mShareDialog.findViewById(R.id.share2_pyq);
                            ViewGroup share2_qq = mShareDialog.findViewById(R.id.share2_qq);
                            ViewGroup share2_qzone = mShareDialog.findViewById(R.id.share2_qzone);
                            ViewGroup share2_weibo = mShareDialog.findViewById(R.id.share2_weibo);
                            ViewGroup share2_more = mShareDialog.findViewById(R.id.share2_more);
                            ViewGroup share_board = mShareDialog.findViewById(R.id.rl_share);
                            ViewGroup share_relative = mShareDialog.findViewById(R.id.rl_share_board);
                            ImageView cancel_share = mShareDialog.findViewById(R.id.cancel_share);
                            share_board.setOnClickListener(PublishActivitiesActivity.this);
                            cancel_share.setOnClickListener(PublishActivitiesActivity.this);
                            share_relative.setOnClickListener(PublishActivitiesActivity.this);
                            share2_weixin.setOnClickListener(PublishActivitiesActivity.this);
                            share2_pyq.setOnClickListener(PublishActivitiesActivity.this);
                            share2_qq.setOnClickListener(PublishActivitiesActivity.this);
                            share2_qzone.setOnClickListener(PublishActivitiesActivity.this);
                            share2_weibo.setOnClickListener(PublishActivitiesActivity.this);
                            share2_more.setOnClickListener(PublishActivitiesActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed publish is only logged; the user sees no message and can press publish
            // again.
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "error" + error.toString());
            }
        }) {
            // Builds the form fields and stores the map in mMap. Volley may call this off the main
            // thread, and it reads the current field values.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String title = mTitleView.getText().toString();
                String description = mDescriptionView.getText().toString();
                int userId = mSp.getInt("userId", -1);

                mMap = new HashMap<>();
                mMap.put("StoryId", mStoryId);
                mMap.put("Type", "" + mType);
                mMap.put("Title", title);
                mMap.put("Description", description);
                mMap.put("UserId", userId + "");
                mMap.put("CategoryId", mCategoryId + "");
                mMap.put("MediaType", "" + mMediaType);
                mMap.put("Tags", "");
                mMap.put("ParentId", "0");
                // Coveer_type comes from the last case that matches: a price gives 2, then start
                // only gives 3, end only 4, and both 5. So price 100 with only a start sends type
                // 3 plus Coveer_price. With no price and no times, no Coveer_type is sent.
                int type = 0;
                if (price != 0) {
                    mMap.put("Coveer_price", price + "");
                    type = 2;
                }
                if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                    //说明只选择了时间
                    type = 3;
                    mMap.put("Coveer_startDatetime", start);

                } else if (TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    type = 4;
                    mMap.put("Coveer_endDatetime", end);
                } else if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    type = 5;
                    // In live mode the end time is the start plus the duration. A start pick at
                    // 20:00 with mMill 5,400,000 gives an end at 21:30. Without a positive
                    // duration the picked end string is sent.
                    if (mMill > 0) {
                        String format = mSimpleDateFormat.format(new Date(mMillStart + mMill));
                        mMap.put("Coveer_endDatetime", format);
                        Log.e(TAG, "Coveer_endDatetime" + format);
                    } else {
                        mMap.put("Coveer_endDatetime", end);
                    }
                    mMap.put("Coveer_startDatetime", start);

                }


                if (type != 0) {
                    mMap.put("Coveer_type", "" + type);
                }

                Log.d(TAG, userId + "--" + mStoryId + "--" + type + "==+" + start + "==+" + end + mType);
                return mMap;
            }
        };

        queue.add(request);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Besides normal dispatch, this hides the keyboard and closes the channel panel when a
        // press lands outside it.
        boolean result;
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            xup = ev.getX();
            yup = ev.getY();
            // Lifting the finger more than 50 px below where it went down counts as a downward
            // swipe and hides the keyboard.
            if (yup - ypos > 50) {
                softManager();
            }
        }
        // ACTION_DOWN hides the keyboard and checks the panel; a downward swipe hides it on
        // ACTION_UP. Other events go to the window first and fall back to onTouchEvent when the
        // window does not handle them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
            xpos = ev.getX();
            ypos = ev.getY();
            //判断点击是否在选择界面

            //获取屏幕高度
            WindowManager wm = this.getWindowManager();

            // Assumes the panel sits at the bottom-left of the screen. With a 1920 px screen and a
            // 1080×600 panel, a press counts as inside when rawX is between 0 and 1080 and rawY
            // between 1320 and 1920, bounds not included.
            int wmheight = wm.getDefaultDisplay().getHeight();
            int left = 0;
            int bottom = wmheight;
            int top = bottom - mRvback.getHeight();
            int right = left + mRvback.getWidth();
            Log.d(TAG, wmheight + "" + left + "-->" + top + "-->" + bottom + "--->" +
                    right + "-->" +
                    ev.getRawX() + "--->" +
                    ev.getRawY());

            if (ev.getRawX() > left && ev.getRawX() <
                    right && ev.getRawY() > top && ev.getRawY() < bottom) {
                Log.d(TAG, "里面");
            } else {
                Log.d(TAG, "点击在外面");
                if (mRvback.getVisibility() == View.VISIBLE) {
                    mRvback.setVisibility(View.GONE);
                }
            }


            // The press still goes to the views after the panel check, so a tap on a grid item
            // both registers and is tested here.
            result = super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            result = true;
        } else {
            result = onTouchEvent(ev);
        }

        return result;
    }


    /**
     * Uses the decor view's window token, so it hides the keyboard even when no view has focus.
     */
    public void softManager() {
        View mv = getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.publish_ac_pay:
                // Asks for a diamond count in a numeric field. An empty answer resets the label
                // and leaves price unchanged.
                View editView = View.inflate(this, R.layout.popmessage, null);
                final EditText text = editView.findViewById(R.id.et_message_input);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);

                text.setHint("请输入钻石数");
                new AlertDialog.Builder(this).setMessage("定制课程费用（1元=100钻石）").setView(editView).
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                String tip = text.getText().toString();
                                if (tip.equals("")) {
                                    mPayText.setText("报名费用");
                                } else {
                                    try {
                                        // A value that doesn't parse as a long, such as one above
                                        // Long.MAX_VALUE, shows a toast and keeps the previous
                                        // price.
                                        if (Long.parseLong(tip) >= 0) {
                                            mPayText.setText("报名费用:" + Long.parseLong(tip) + "钻石");

                                        }
                                        price = Long.parseLong(tip);
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(PublishActivitiesActivity.this, "请输入有效的钻石数", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }).create().show();
                break;
            case R.id.ll_recommend:
                // The adapter stores the item position in a Bundle tag; the channel id is parsed
                // from the item's string id.
                Bundle bundle = (Bundle) view.getTag();
                int position = (Integer) bundle.get("position");
                Log.d(TAG, position + "-->");
                RecommandChannel category = mCategoryList.get(position);
                String title = category.getTitle();

                mCategoryId = Integer.parseInt(category.getCategoryId());
                mSelectText.setText("频道：" + title);
                mRvback.setVisibility(View.GONE);
                break;
            // Tapping the dialog background or the cancel icon closes the dialog and also leaves
            // the screen.
            case R.id.rl_share:
                mShareDialog.dismiss();
                finish();
                break;
            // Each platform button builds a new ShareAction for that SHARE_MEDIA value and reports
            // to mUMShareListener.
            case R.id.share2_weixin:
                mShareAction = new ShareAction(PublishActivitiesActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(mUmWeb)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;
            case R.id.share2_pyq:
                mShareAction = new ShareAction(PublishActivitiesActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(mUmWebNotitle)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;
            case R.id.share2_qq:
                mShareAction = new ShareAction(PublishActivitiesActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(mUmWeb)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;
            case R.id.share2_qzone:
                mShareAction = new ShareAction(PublishActivitiesActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(mUmWeb)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;

            case R.id.share2_weibo:
                //分享微博
                mShareAction = new ShareAction(PublishActivitiesActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(mUmWebNotitle)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;
            case R.id.share2_more:
                // Any other target gets a plain-text chooser carrying the share URL from mUmWeb.
                Intent intentmore = new Intent(Intent.ACTION_SEND);
                intentmore.setAction(Intent.ACTION_SEND);
                intentmore.setType("text/plain");
                intentmore.putExtra(Intent.EXTRA_TEXT, "分享来自飞客达人APP" + mUmWeb.toUrl());
                // NEW_TASK is set on the send intent; the chooser is started from this activity.
                intentmore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intentmore, "分享到"));
                break;
            case R.id.cancel_share:
                mShareDialog.dismiss();
                finish();
                break;
        }
    }

    /**
     * Called by both pickers; `mark` decides which row is filled. The time is formatted in the
     * default time zone.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {

        Log.e(TAG, "时间" + millseconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH 小时 mm 分钟",
                Locale.getDefault());
        String format = simpleDateFormat.format(millseconds);
        if (mark.equals("start")) {
            mStartText.setText("开始时间：" + format);
            start = format;
            // mMillStart is recorded only in live mode, where getParams needs it to compute the
            // end from the duration.
            if (limitStart > 0) {
                mMillStart = millseconds;
            }
            mStartTime = millseconds;

        } else if (mark.equals("end")) {
            end = format;
            mEndTime = millseconds;

            // In live mode the end pick is a duration: the label shows its hours and minutes, and
            // mMill is that pick minus the same base date the picker was built with. For example,
            // base plus 90 minutes gives mMill = 5,400,000.
            if (limitStart > 0) {
                //说明是直播发布
                String format1 = hourFormat.format(millseconds);
                mEndText.setText("结束时间：" + format1);
                try {
                    mMill = millseconds - simpleDateFormat.parse("2015-01-01 00:00").getTime();
                    Log.e(TAG, millseconds + "--->" + mMill);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                mEndText.setText("结束时间：" + format);
            }


        }

    }


    /**
     * Uploads the cover off the main thread with StoryId "0". The "story" object in the response
     * supplies mStoryId and mPath. If that object is missing, the resulting NullPointerException
     * is caught, both fields stay unset and picState is cleared.
     */
    class upThread extends Thread {
        @Override
        public void run() {

            // Reads mImagepath at run time; each pick in essayClick sets it before starting the
            // thread.
            File file = new File(mImagepath);
            int userId = mSp.getInt("userId", -1);
            Map<String, String> map = new HashMap<>();
            map.put("StoryId", "0");
            map.put("UserId", "" + userId);
            // Sends the file with StoryId "0" and the user id; the response string is parsed
            // below.
            String response = FileUpload.uploadFile(file, NetData.PUBLISH_URL, "response", map);
            JSONObject jsonStory;
            try {
                jsonStory = new JSONObject(response).optJSONObject("story");
                // Both fields are volatile, so essayClick on the main thread sees them once they
                // are written.
                mStoryId = jsonStory.optString("StoryId");
                mPath = jsonStory.optString("CoverMidThumbUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                picState = false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                picState = false;
            }
        }
    }


}
