/*
 * Lets a logged-in user create a group chat from a name, a description, tags, a cover image and a
 * category chosen from a grid that pops up at the bottom of the screen. Picking a cover starts a
 * background thread that uploads the image and stores the StoryId it returns in mStoryId. The
 * finish button goes ahead only once the name, cover, that StoryId and a category are all present.
 * Creation then runs as two chained Volley POSTs: the publish request, whose success posts an
 * EventBus MsgEvent and starts the join-processing request, whose success closes the screen.
 */
package com.zenvatec.talent;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.PicassoImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener handed to RecommendAdapter for every category cell, so onClick
 * here receives taps on the popup grid.
 */
public class CreateGroupChatActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mGroupName;
    private EditText mGroup_description;
    private EditText mGroup_tags;
    private ImageView mGroupIcon;
    private RelativeLayout mSelectSee;
    private RecyclerView mSelectShow;
    private RecyclerView.Adapter mPushRecyclerAdapter;//弹出菜单
    /**
     * Comes from the "category" intent extra and backs the popup grid; onClick indexes it by the
     * tapped cell's tag.
     */
    private List<CategoryManageAnalysis.RecommendBean> mCategoryList;
    private InputMethodManager mIm;
    private FunctionConfig mFunction;
    /**
     * Null until a cover is picked, and set back to null when its upload fails, so the finish
     * check treats null as "no usable cover".
     */
    private Map<String, File> mFileMap;
    /**
     * Form fields sent with the cover image in the background upload; rebuilt on every pick.
     */
    private Map<String, String> mStoryMap;
    /**
     * Written by the upload thread and read on the UI thread, hence volatile; null or empty means
     * the upload is still running or failed.
     */
    private volatile String mStoryId;
    /**
     * Static, so every instance shares one queue, created on first use in getQueue from the
     * application context rather than from an activity.
     */
    private static RequestQueue sQueue;
    /**
     * Zero means no category chosen yet; onClick sets it from the selected bean.
     */
    private int mCategoryId;
    private SharedPreferences mLogin;
    private TextView mSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_chat);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // initView must run before initData, because initData configures the RecyclerView that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        mCategoryList = (List<CategoryManageAnalysis.RecommendBean>) getIntent().getSerializableExtra("category");
        mPushRecyclerAdapter = new RecommendAdapter(CreateGroupChatActivity.this, mCategoryList, this);
        // The popup grid shows five category cells per row, scrolling vertically.
        mSelectShow.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        mSelectShow.setAdapter(mPushRecyclerAdapter);//给弹出列表设置适配器

        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ThemeConfig theme = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(206, 25, 30))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(241, 132, 135))
                .setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(206, 25, 30))
                .setCropControlColor(Color.WHITE)
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        // With a maximum of one photo and forced square cropping, every picked cover passes
        // through the crop editor before the callback gets it.
        mFunction = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableEdit(true)//开启编辑功能
                .setEnableCrop(true)
                .setEnableCamera(true)
                .setCropSquare(true)
                .setForceCrop(true)
                .setForceCropEdit(true)
                .setEnablePreview(true)
                .build();
        ImageLoader loader = new PicassoImageLoader();
        CoreConfig coreconfig = new CoreConfig.Builder(this, loader, theme)
                .setDebug(false)
                .setFunctionConfig(mFunction)
                .build();
        // GalleryFinal is configured globally here, so the gallery opened in groupChatClick
        // depends on initData having run first.
        GalleryFinal.init(coreconfig);
    }

    private void initView() {
        mGroupName = (EditText) findViewById(R.id.create_groupchat_name);
        mGroup_description = (EditText) findViewById(R.id.description_groupChat);
        mGroup_tags = (EditText) findViewById(R.id.create_groupchat_tags);
        mGroupIcon = (ImageView) findViewById(R.id.create_groupchat_cover);
        mSelectSee = (RelativeLayout) findViewById(R.id.rl_groupselect_see);
        mSelectShow = (RecyclerView) findViewById(R.id.rv_groupselect_show);
        mSelect = (TextView) findViewById(R.id.group_category_name);
    }

    /**
     * Dispatches the screen's buttons by view id: back, finish, cover picker and category
     * selector.
     */
    public void groupChatClick(View view) {
        switch (view.getId()) {
            case R.id.create_groupchat_back:
                finish();
                break;
            case R.id.create_groupchat_finish:
                // The checks run in order, so the user is told only the first missing item: name,
                // then cover, then a finished upload, then a category.
                if (((mGroupName.getText().toString().trim()) == null) || (mGroupName.getText().toString().trim()).equals("")) {
                    Toast.makeText(CreateGroupChatActivity.this, "请输入群名~", Toast.LENGTH_SHORT).show();
                } else if (mFileMap == null) {
                    Toast.makeText(this, "请设置群头像~", Toast.LENGTH_SHORT).show();
                } else if (mStoryId == null || mStoryId.isEmpty()) {
                    Toast.makeText(this, "群头像未上传完成~", Toast.LENGTH_SHORT).show();
                } else if (mCategoryId == 0) {
                    Toast.makeText(this, "请选择频道", Toast.LENGTH_SHORT).show();
                } else {
                    createGroupchat();
                }
                break;
            case R.id.create_groupchat_cover:
                // The callback checks the same request code, so only this gallery request replaces
                // the cover.
                GalleryFinal.openGalleryMuti(28, mFunction, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // The gallery allows one selection, so the first entry is the only photo.
                        String path = resultList.get(0).getPhotoPath();
                        Log.d("tag", path + reqeustCode);
                        if (reqeustCode == 28) {
                            Log.d("tag", "换头像");
                            Drawable d1 = Drawable.createFromPath(path);
                            mGroupIcon.setImageDrawable(d1);

                            File mFile = new File(path);
                            // Fresh maps on each pick mean a newly chosen cover replaces the
                            // previous one entirely.
                            mFileMap = new HashMap<>();
                            mFileMap.put("cover", mFile);

                            mStoryMap = new HashMap<>();
                            mStoryMap.put("StoryId", "0");
                            mStoryMap.put("Type", "-27");
                            mStoryMap.put("MediaType", "2");
                            mStoryMap.put("UserId", mLogin.getInt("userId", -1) + "");
                            mStoryMap.put("ParentId", "0");
                            // Clearing the id before the new upload starts makes finish wait for
                            // this upload, so an id from an earlier cover cannot be sent with the
                            // new one.
                            mStoryId = null;
                            new uploadThread().start();
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                });
                break;

            case R.id.group_select_category:
                if (mIm != null) {
                    // Hides the keyboard first so it does not cover the category popup that is
                    // shown next.
                    mIm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                mSelectSee.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Lazily builds the shared queue; both create requests go through it.
     */
    private RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sQueue;
    }

    /**
     * Publishes the group using the StoryId returned by the cover upload. On failure the user only
     * sees a toast and can tap finish again, which repeats the whole chain.
     */
    public void createGroupchat() {
        RequestQueue queue = getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tag", "创建成功" + response);
                Log.d("tag", NetData.PUBLISH_URL);
                // Other screens listening on EventBus learn that a group was created before the
                // join step runs.
                EventBus.getDefault().post(new MsgEvent("newCreateChat"));
                chatGroupProcessJoinRequest();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CreateGroupChatActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("StoryId", mStoryId);
                map.put("Type", 27 + "");
                map.put("Title", mGroupName.getText().toString());
                map.put("Description", mGroup_description.getText().toString());
                map.put("UserId", mLogin.getInt("userId", 0) + "");
                map.put("CategoryId", mCategoryId + "");
                map.put("MediaType", 2 + "");
                map.put("Tags",mGroup_tags.getText().toString());
                map.put("ParentId", 0 + "");
                Log.d("tag", "StoryId=" + mStoryId +
                        ",Type=" + 27 +
                        ",Title=" + mGroupName.getText().toString() +
                        "UserId" + mLogin.getInt("userId", 0) +
                        "CategoryId" + mCategoryId + ",MediaType=" + 2 +
                        "Tags" + mGroup_tags.getText().toString());
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Second step of creation: it reuses the published StoryId as groupId and passes the current
     * user as both userId and receiverId, with approveOrNot "1". Only its success shows the
     * created toast and closes the screen.
     */
    public void chatGroupProcessJoinRequest() {
        RequestQueue queue = getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_ProcessJoinRequest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tag", "处理成功" + response);
                Toast.makeText(CreateGroupChatActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CreateGroupChatActivity.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("receiverId", mLogin.getInt("userId", 0) + "");
                map.put("groupId", mStoryId);
                map.put("groupName", mGroupName.getText().toString());
                map.put("approveOrNot", "1");
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Runs the blocking multipart upload off the UI thread, then parses the reply's "story" object
     * for the new StoryId.
     */
    class uploadThread extends Thread {
        @Override
        public void run() {
            String result = FileUpload.postFile(NetData.PUBLISH_URL, mStoryMap, mFileMap);
            Log.d("tag", "图片上传返回的数据" + result);
            try {
                // A reply that is not valid JSON throws here, leaves mStoryId null and so falls
                // into the failure branch below.
                JSONObject object = new JSONObject(result);
                JSONObject jsonStory = object.optJSONObject("story");
                if (jsonStory != null) {
                    // optString yields an empty string when the key is missing, which the isEmpty
                    // check below also treats as a failure.
                    mStoryId = jsonStory.optString("StoryId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mStoryId == null || mStoryId.isEmpty()) {
                // mFileMap and the toast are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user is told, and the cover must be chosen again, which uploads it again.
                        mFileMap = null;
                        Toast.makeText(CreateGroupChatActivity.this, getResources().getString(R.string.upload_fail2), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 点击屏幕响应的事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every press, hides the keyboard and closes the category popup when the press lands
        // outside the area the popup occupies.
        boolean flag;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            WindowManager wm = this.getWindowManager();
            wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            int left = 0;
            // The popup area is taken as anchored to the left and bottom edges of the display:
            // with a height of 1920 and a popup 600 tall, top is 1320, so a press at raw y 1000
            // counts as outside and closes it. The comparisons are strict, so the exact edges also
            // count as outside.
            int bottom = height;
            int top = bottom - mSelectSee.getHeight();
            int right = left + mSelectSee.getWidth();
            Log.d("tag", "" + height + left + "-->" + top + "-->" + bottom + "--->" + right + "-->" + ev.getRawX() + "--->" + ev.getRawY());
            // 弹出的分类选择区域贴在屏幕底部，点在区域外时将其隐藏
            if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom) {
                Log.d("tag", "里面");
            } else {
                Log.d("tag", "点击在外面");
                if (mSelectSee.getVisibility() == View.VISIBLE) {
                    mSelectSee.setVisibility(View.GONE);
                }
            }
            // The press is still dispatched normally afterwards, so a tap inside the popup reaches
            // the cell and then onClick.
            flag = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when no view
            // consumed them, as the default Activity dispatch does.
            flag = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return flag;
    }

    /**
     * 强迫隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //用于点屏幕以外的位置隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The adapter must store the cell's Integer position as its tag; the cast unboxes it, and
        // a missing tag would throw.
        int position = (int) v.getTag();
        Log.d("tag", position + "-->");
        CategoryManageAnalysis.RecommendBean recommendBean = mCategoryList.get(position);
        String name = recommendBean.getTitle();
        // The category id arrives as a string; a non-numeric value makes parseInt throw.
        mCategoryId = Integer.parseInt(recommendBean.getCategoryId());
        mSelect.setText(name);
        mSelectSee.setVisibility(View.GONE);

    }
}
