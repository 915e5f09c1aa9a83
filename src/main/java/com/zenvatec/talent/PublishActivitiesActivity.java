/*
 * Runs the form for publishing an activity or a live event. The launching intent supplies a
 * category list and a numeric type, and a saved draft title and description may be restored. Start
 * and end times come from a wheel dialog, the cover from the gallery, and the channel from a
 * pop-up grid. Picking a cover starts a background upload whose returned StoryId is stored in a
 * volatile field, and publishing waits for that id before a Volley POST sends the form. For types
 * 8 to 11, onStop saves the draft to the LitePal InputBoxData row with type 1, or deletes that row
 * once a publish has succeeded.
 */
package com.zenvatec.talent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.zenvatec.talent.adapters.RecommendAdapter;
import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.PicassoImageLoader;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Also serves as the click listener handed to RecommendAdapter for channel items and as the
 * callback of the date picker, so one instance receives both kinds of events.
 */
public class PublishActivitiesActivity extends AppCompatActivity implements View.OnClickListener, OnDateSetListener {
    private EditText mTitleView;
    private TextView mStartView;
    private TextView mEndView;
    private TimePickerDialog mBuild;
    private List<CategoryManageAnalysis.RecommendBean> mCategoryList;
    private RecyclerView.Adapter mPushRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private TextView mSelect;
    private RelativeLayout mRvback;
    /**
     * Read from the intent with default 0. A value of 26 selects the live-event message on
     * success, and 8 to 11 turn on draft saving.
     */
    private int mType;
    /**
     * Zero means no channel has been picked, and the publish click stops on that case.
     */
    private int mCategoryId = 0;
    private FunctionConfig mFunctionConfig;
    /**
     * Set as soon as a cover is picked, before its upload has finished, so it alone does not mean
     * the StoryId is ready.
     */
    private boolean picState = false;
    private ImageView mImageCover;
    /**
     * Starts as a timestamped path under external storage and is replaced by the picked photo's
     * path just before upThread reads it.
     */
    private String mImagepath;
    /**
     * Holds "start" or "end" so the single shared picker knows which text view its result belongs
     * to. While it is empty, onDateSet writes nothing.
     */
    private String mark = "";
    /**
     * Written by upThread and read on the UI thread, so volatile makes the new id visible there.
     * It is null while an upload is pending or after one has failed.
     */
    private volatile String mStoryId;
    /**
     * Static, so every instance shares it. publishContent creates it lazily with the application
     * context.
     */
    private static RequestQueue sQueue;
    private Map<String, String> mMap;
    private SharedPreferences mSp;
    private InputMethodManager mIm;
    /**
     * Set only by the success response. onStop then deletes the draft instead of saving it.
     */
    private boolean publishStatu = false;
    private TextView mDescriptionView;

    /**
     * Only ypos and yup are compared: a finger lifted more than 50 px below where it went down
     * hides the keyboard.
     */
    float xpos = 0, ypos = 0, xup = 0, yup = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_activities);
        Intent intent = getIntent();
        // An unchecked cast of the extra. onClick later indexes this list by the tapped view's
        // tag.
        mCategoryList = (List<CategoryManageAnalysis.RecommendBean>) intent.getSerializableExtra("category");
        mType = intent.getIntExtra("type", 0);
        mSp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // initView must come first because initData sets listeners on the time views and setData
        // needs the recycler view.
        initView();
        initData();
        setData();
    }

    private void setData() {
        mPushRecyclerAdapter = new RecommendAdapter(this, mCategoryList, this);
        // Shows the channels five to a row, scrolling vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mPushRecyclerAdapter);
    }

    private void initData() {
        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Builds a file name from the current time down to milliseconds, so repeated opens get
        // distinct default paths.
        SimpleDateFormat Sdf = new SimpleDateFormat("yyMMddhhmmssSSS");
        String format = Sdf.format(new Date(System.currentTimeMillis()));
        //设置图片收储路径
        mImagepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fk" + format + ".jpg";

        // The cast to long comes before the multiplication. The product 31,536,000,000 ms is
        // larger than the int limit of 2,147,483,647 and would overflow as int arithmetic. The
        // picker then spans from one year back to ten years ahead.
        long oneYear = (long) 1000 * 60 * 60 * 24 * 365;
        //设置datapicker
        mBuild = new TimePickerDialog.Builder()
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
                .setMinMillseconds(System.currentTimeMillis() - oneYear)
                .setMaxMillseconds(System.currentTimeMillis() + oneYear * 10)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(Color.LTGRAY)
                .setWheelItemTextSelectorColor(Color.BLACK)
                .setWheelItemTextSize(12)
                .build();
        // Both time fields share mBuild. Setting mark before show is what routes the chosen time
        // to the right field.
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mark = "start";
                mBuild.show(getSupportFragmentManager(), "all");
            }
        });
        mEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mark = "end";
                mBuild.show(getSupportFragmentManager(), "all");
            }
        });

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
        // Uses the application context and is set up on each onCreate, before any cover click can
        // open the gallery.
        ImageLoader mImageloader = new PicassoImageLoader();
        CoreConfig coreconfig = new CoreConfig.Builder(getApplicationContext(), mImageloader, theme)
                .setDebug(false)/*设置是否打印调试信息默认不按*/
                .setFunctionConfig(mFunctionConfig)
                .build();
        GalleryFinal.init(coreconfig);

    }

    @Override
    protected void onStop() {
        // Closes the channel panel so it is not left open when the screen returns.
        if (mRvback.getVisibility() == View.VISIBLE) {
            mRvback.setVisibility(View.GONE);
        }
        // Drafts are kept only for types 8 to 11. The live type 26 never saves one.
        if (mType >= 8 && mType <= 11) {
            String title = mTitleView.getText().toString();
            String description = mDescriptionView.getText().toString();
            if (publishStatu == false) {
                InputBoxData inputBoxData = new InputBoxData();
                // One row with type 1 holds the draft. It is inserted when missing and otherwise
                // overwritten through updateAll. The stored uid, defaulting to 0, lets initView
                // restore the draft only for the same user.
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
                // A successful publish clears the draft so the next open starts empty.
                DataSupport.deleteAll(InputBoxData.class, "type=?", "1");
            }
        }
        super.onStop();
    }


    private void initView() {
        mTitleView = (EditText) findViewById(R.id.publish_activities_text);
        mDescriptionView = (EditText) findViewById(R.id.description_essay);
        mStartView = (TextView) findViewById(R.id.et_start_time);
        mEndView = (TextView) findViewById(R.id.et_end_time);
        mImageCover = (ImageView) findViewById(R.id.activity_cover);
        // setFlags replaces every paint flag, which clears anti-aliasing. That is why
        // setAntiAlias(true) is called right after on each view.
        mStartView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mStartView.getPaint().setAntiAlias(true);
        mEndView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mEndView.getPaint().setAntiAlias(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.category_select);
        mRvback = (RelativeLayout) findViewById(R.id.rl_select_background);
        mSelect = (TextView) findViewById(R.id.pushimage_category_select);

        // Restores the draft from the first type-1 row, but only when its uid equals the current
        // stored userId (both default to 0). Another user's text is therefore not shown.
        int count = DataSupport.where("type=?", "1").count(InputBoxData.class);
        Log.e("tag", count + "存了吗？");
        if (count > 0) {
            List<InputBoxData> inputBoxDatas = DataSupport.where("type=?", "1").find(InputBoxData.class);
            InputBoxData inputBoxData = inputBoxDatas.get(0);
            int uid = inputBoxData.getUid();
            if (uid == mSp.getInt("userId", 0)) {
                mTitleView.setText(inputBoxData.getTitle());
                mDescriptionView.setText(inputBoxData.getDescription());
            }
        }

    }

    /**
     * The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS. Nothing happens when no view has
     * focus or the focused view has no window token.
     */
    public void RetractKeyBoard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        }
    }


    public void essayClick(View view) {
        switch (view.getId()) {
            case R.id.publish_activities_back:
                finish();
                break;
            case R.id.publish_activities_publish:
                // The checks run in order: a non-blank title, a chosen and uploaded cover, then a channel. The
                // first one that fails shows a toast and keeps the screen open.
                String title = mTitleView.getText().toString();
                if (TextUtils.isEmpty(title.trim())) {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!picState) {
                    Toast.makeText(this, "请选择活动的海报哦~", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The cover is chosen but upThread has not yet stored an id, or its upload failed.
                // The user has to tap publish again later.
                if (mStoryId == null) {
                    Toast.makeText(this, "海报上传中，请稍候", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mCategoryId == 0) {
                    Toast.makeText(this, "请选择频道", Toast.LENGTH_SHORT).show();
                    break;
                }
                //发送到服务器
                publishContent();
                finish();
                break;
            case R.id.activity_cover:
                //这是活动的img
                GalleryFinal.openGallerySingle(11, mFunctionConfig, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        if (reqeustCode == 11) {
                            // Single selection, so only the first entry is read.
                            String path = resultList.get(0).getPhotoPath();
                            Log.d("tag", path + resultList.get(0).getHeight() + resultList.get(0).getWidth());
                            Drawable d1 = Drawable.createFromPath(path);
                            mImageCover.setImageDrawable(d1);
                            mImagepath = path;
                            // Clearing the old id blocks publishing until this upload answers.
                            // mImagepath is set before the thread starts, so the thread reads the
                            // newly picked file.
                            mStoryId = null;
                            new upThread().start();
                            picState = true;
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                });
                break;
            case R.id.pushimage_category_select:
                //这是频道select
                Log.d("tagvisible", "setVisible");
                RetractKeyBoard();
                // The panel closes again when a channel is tapped, on a touch outside it, or in
                // onStop.
                mRvback.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard on a touch-down that no view consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    mIm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Posts to the same PUBLISH_URL that upThread uploads to. The form values are read inside
     * getParams, which runs when Volley builds the body, not when the request is created.
     */
    public void publishContent() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = sQueue;
        StringRequest string = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("iiiiiiii", response);
                // Type 26 posts only newCreateLive. Every other type posts both newCreateEssay and
                // newCreateActivity.
                if (mType == 26) {
                    EventBus.getDefault().post(new MsgEvent("newCreateLive"));
                } else {
                    EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                    EventBus.getDefault().post(new MsgEvent("newCreateActivity"));
                }
                publishStatu = true;
                if (mType >= 8 && mType <= 11) {
                    DataSupport.deleteAll(InputBoxData.class, "type=?", "1");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("iiiiiiii", "error" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String title = mTitleView.getText().toString();
                String start = mStartView.getText().toString();
                String end = mEndView.getText().toString();
                int coverType = 0;
                String description = mDescriptionView.getText().toString();
                // The default here is -1, while the draft code uses 0.
                int userId = mSp.getInt("userId", -1);
                mMap = new HashMap<String, String>();
                // Links the post to the uploaded cover. From essayClick this is non-null because
                // of the earlier StoryId check.
                mMap.put("StoryId", mStoryId);
                mMap.put("Type", "" + mType);
                mMap.put("Title", title);
                mMap.put("Description", description);
                mMap.put("UserId", "" + userId);
                mMap.put("CategoryId", "" + mCategoryId);
                mMap.put("MediaType", "2");
                mMap.put("Tags", "");
                mMap.put("ParentId", "0");
                // Coveer_type comes from which times are filled: only start gives 3, only end
                // gives 4, and both give 5. For example, a start of "2000-01-01 10:00:00" with an
                // empty end sends type 3 and only Coveer_startDatetime. With neither filled, no
                // Coveer_ keys are sent and coverType stays 0, used only in the log.
                if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
                    coverType = 3;
                    mMap.put("Coveer_type", coverType + "");
                    mMap.put("Coveer_startDatetime", start);
                } else if (TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    coverType = 4;
                    mMap.put("Coveer_type", coverType + "");
                    mMap.put("Coveer_endDatetime", end);
                } else if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    coverType = 5;
                    mMap.put("Coveer_type", coverType + "");
                    mMap.put("Coveer_startDatetime", start);
                    mMap.put("Coveer_endDatetime", end);
                }
                Log.d("tag", userId + "--" + mStoryId + "--" + coverType + "==+" + start + "==+" + end);
                return mMap;
            }
        };
        queue.add(string);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        boolean dispatchTouchEvent = true;
        // A downward swipe is measured from the ypos recorded on the matching down event. For
        // example, down at y 300 and up at y 400 gives 100, which is over 50, so the keyboard is
        // hidden.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            xup = ev.getX();
            yup = ev.getY();
            if ((yup - ypos) > 50) {
                //向下滑动...
                softManager();
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    mIm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Saved for the up event's swipe check.
            xpos = ev.getX();
            ypos = ev.getY();
            //这一个矩形框是recyclerview的位置
            WindowManager wm = this.getWindowManager();
            wm.getDefaultDisplay().getWidth();
            // Treats the channel panel as sitting at the bottom-left of the display. For example,
            // a 1920 px display with a 600 px panel gives a top of 1320, so a down at rawY 1000
            // counts as outside and closes the panel.
            int heightBottom = wm.getDefaultDisplay().getHeight();
            int widthLeft = 0;
            int heightTop = heightBottom - mRvback.getHeight();
            int widthRight = widthLeft + mRvback.getWidth();
            Log.d("tag", "" + heightBottom + widthLeft + "-->" + heightTop + "-->" + heightBottom + "--->" + widthRight + "-->" + ev.getRawX() + "--->" + ev.getRawY());
            if (ev.getRawX() > widthLeft && ev.getRawX() < widthRight && ev.getRawY() > heightTop && ev.getRawY() < heightBottom) {
                //点击了recyclerview...
                Log.d("tag", "里面");
            } else {
                Log.d("tag", "点击在外面");
                if (mRvback.getVisibility() == View.VISIBLE) {
                    mRvback.setVisibility(View.GONE);
                }
            }

            // Down events always continue through the normal dispatch after the panel check.
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else if (!getWindow().superDispatchTouchEvent(ev)) {
            dispatchTouchEvent = onTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    public void softManager() {
        // Uses the decor view's token, so the keyboard is hidden even when no view holds focus.
        // peekDecorView returns null before the window has a decor view, and nothing is done in
        // that case.
        View mv = getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recommend:
                //选择频道，此时关闭recyclerview
                int tag = (int) view.getTag();
                Log.d("tag", tag + "-->");
                CategoryManageAnalysis.RecommendBean category = mCategoryList.get(tag);
                String title = category.getTitle();
                mCategoryId = Integer.parseInt(category.getCategoryId());
                mSelect.setText(title);
                mRvback.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Uses a 24-hour format, and this text is what getParams sends as the start and end times.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = simpleDateFormat.format(millseconds);
        if (mark.equals("start")) {
            mStartView.setText(format);
        } else if (mark.equals("end")) {
            mEndView.setText(format);
        }
    }


    /**
     * Inner thread that reads mImagepath and the stored userId at run time, then uploads the file
     * as "cover" with StoryId "0".
     */
    class upThread extends Thread {
        @Override
        public void run() {
            File file = new File(mImagepath);
            int userId = getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userId", -1);
            Map<String, String> map = new HashMap<String, String>();
            map.put("StoryId", "0");
            map.put("UserId", "" + userId);
            String cover = FileUpload.uploadFile(file, NetData.PUBLISH_URL, "cover", map);
            Log.d("tag", cover);
            try {
                // Only a "story" object carrying StoryId sets mStoryId. A missing key leaves null
                // through optString's fallback, and a JSON error is only printed, so in both cases
                // publishing stays blocked with the upload-pending toast.
                JSONObject jsonObject = new JSONObject(cover);
                JSONObject jsonStory = jsonObject.optJSONObject("story");
                if (jsonStory != null) {
                    mStoryId = jsonStory.optString("StoryId", null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
