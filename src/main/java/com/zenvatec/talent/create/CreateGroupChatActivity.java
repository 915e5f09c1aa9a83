/*
 * Runs the create-group-chat screen: the user types a name, description and tags, picks a channel
 * from a pop-up grid and picks a cover image through GalleryFinal. Picking a cover uploads it at
 * once on a background thread, which stores the server's story id in mStoryId. Pressing finish
 * checks the inputs and then polls through mHandler once a second until mStoryId is no longer "0".
 * It then posts the create request, and on success a join-approval request, and closes. A failed
 * upload clears the cover and cancels the polling, so the cover must be picked again.
 */
package com.zenvatec.talent.create;

import android.Manifest;
import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.channel.RecommendAdapter;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.UILImageLoader;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.zenvatec.talent.toolUtils.PhotoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for channel grid items; it is passed to RecommendAdapter along
 * with the context.
 */
public class CreateGroupChatActivity extends BasetwoActivity implements View.OnClickListener {
    private EditText mGroupName,mGroup_description,mGroup_tags;
    private ImageView mGroupIcon;
    /**
     * "0" means no story id has come back from the cover upload yet. The upload thread writes it
     * and the main-thread Handler reads it.
     */
    private String mStoryId="0";
    private SharedPreferences mLogin;
    private RelativeLayout mSelectSee;
    private TextView mSelect;
    private RecyclerView.Adapter mPushRecyclerAdapter;
    private List<RecommandChannel> mCategoryList;
    private RecyclerView mSelectShow;
    private InputMethodManager mIm;
    /**
     * 0 means no channel is chosen, and finish refuses to go on. It is set in onCreate from the
     * "catSP" preferences and then by onClick.
     */
    private int mCategoryId;
    private final String TAG = "CreateGroupChatActivity";
    private Map<String ,String> mStoryMap; //保存到Map里面
    /**
     * Null means no cover upload is usable, either because none was picked or because the last
     * upload failed; finish checks this.
     */
    private Map<String ,File> mFileMap; //保存到Map里面
    /**
     * The same picker config is given to GalleryFinal.init and to each openGalleryMuti call.
     */
    private FunctionConfig mFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_chat);
        AndroidBug5497Workaround.assistActivity(this, false);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // Backs the channel grid, and onClick indexes it by the clicked position.
        mCategoryList = (List<RecommandChannel>) getIntent().getSerializableExtra("category");
        initView();
        SharedPreferences catSP = getSharedPreferences("catSP", MODE_PRIVATE);
        String categoryId = catSP.getString("categoryId", "0");      //channel里面选择的是什么
        String categoryTitle = catSP.getString("categoryTitle", "推荐");      //channel里面选择的是什么

        Log.e("tagCat",categoryId);
        // A stored id of "0" (also the default when nothing is stored) falls back to category 2,
        // labelled "发现". Any other value is parsed as an int, so a non-numeric value would throw
        // NumberFormatException here.
        if (!categoryId.equals("0")){
            mCategoryId = Integer.parseInt(categoryId);
            mSelect.setText(categoryTitle);
        }else {
            mCategoryId = 2;
            mSelect.setText("发现");
        }
        // Must follow initView, because it binds the adapter to mSelectShow.
        initData();
        setListener();
    }

    private void setListener() {
        mGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-parses the whole text into emoji spans on each edit. The listener is removed
                // around setText because setText fires afterTextChanged again and would recurse.
                // The selection is saved first and restored after, because setText moves the
                // cursor.
                int start = mGroupName.getSelectionStart();
                int end = mGroupName.getSelectionEnd();
                mGroupName.removeTextChangedListener(this);
                CharSequence charSequence = EmojiManager.parse(editable.toString(), mGroupName.getTextSize());
                mGroupName.setText(charSequence, TextView.BufferType.SPANNABLE);
                mGroupName.setSelection(start,end);
                mGroupName.addTextChangedListener(this);
            }
        });
        mGroup_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same emoji re-parse as the name field, with the same listener removal and
                // selection restore.
                int start = mGroup_description.getSelectionStart();
                int end = mGroup_description.getSelectionEnd();
                mGroup_description.removeTextChangedListener(this);
                CharSequence charSequence = EmojiManager.parse(editable.toString(), mGroup_description.getTextSize());
                mGroup_description.setText(charSequence, TextView.BufferType.SPANNABLE);
                mGroup_description.setSelection(start,end);
                mGroup_description.addTextChangedListener(this);
            }
        });
    }

    private void initData() {

        mPushRecyclerAdapter = new RecommendAdapter(this,mCategoryList,this,"");
        // Channels are laid out seven per row, scrolling vertically.
        mSelectShow.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        mSelectShow.setAdapter(mPushRecyclerAdapter);
        // dispatchTouchEvent and onTouchEvent use mIm without a null check, so it has to be set
        // here, during onCreate.
        mIm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);


        //配置图片选取主题风格
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0xCE, 0x19, 0x1e))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(0xf1, 0x84, 0x87))
                .setFabPressedColor(Color.rgb(0xCE, 0x19, 0x1e))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(0xCE, 0x19, 0x1e))
                .setCropControlColor(Color.WHITE)
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        // Allows one image only, forced through a square crop, so the first result in the callback
        // is the whole selection.
        mFunction = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1) //最大选择图片的数量
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableCamera(true)
                .setCropSquare(true)
                .setForceCrop(true)
                .setForceCropEdit(true) //强制启动后快速剪切
                .setEnablePreview(true)
                .build();
        ImageLoader loader=new UILImageLoader();
       final CoreConfig coreconfig =new CoreConfig.Builder(getApplicationContext(),loader,theme)
                .setDebug(false)
                .setFunctionConfig(mFunction)
                .build();
        // Sets GalleryFinal's global config; openGalleryMuti below depends on it.
        GalleryFinal.init(coreconfig);

    }

    private void initView() {
        mGroupName = findViewById(R.id.create_groupchat_name);
        mGroup_description = findViewById(R.id.description_groupChat);
        mGroup_tags = findViewById(R.id.create_groupchat_tags);
        mGroupIcon = findViewById(R.id.create_groupchat_cover);
        mSelectSee = findViewById(R.id.rl_groupselect_see);
        mSelectShow = findViewById(R.id.rv_groupselect_show);
        mSelect = findViewById(R.id.group_category_name);
    }

    /**
     * Dispatches clicks by view id for the back, finish, cover and channel-picker views.
     */
    public void groupChatClick(View view) {
            switch (view.getId()){
                case R.id.create_groupchat_back:
                    finish();
                    break;
                case R.id.create_groupchat_finish:
                    //描述可忽略

                    if (mGroupName.getText().toString().trim().equals("")){
                        Toast.makeText(this, "请输入群名~", Toast.LENGTH_SHORT).show();
                        return;
                    }if (mFileMap == null){
                        Toast.makeText(this, "请设置群头像~", Toast.LENGTH_SHORT).show();
                        return;
                    }if (mCategoryId == 0){
                        Toast.makeText(this, "请选择频道", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Starts polling instead of calling createGroupchat directly, because the
                    // cover upload may still be running and the request needs its story id.
                    mHandler.sendEmptyMessage(111);
                    break;
                case R.id.create_groupchat_cover:
                    // 设置照片

                    boolean storageGranted =  isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,NetData.QUEST_CODE_WRITE_EXTERNAL_STORAGE);

                    boolean cameraGranted =  isPermissionGranted(Manifest.permission.CAMERA,NetData.QUEST_CODE_CAMERA);
                    Log.e(TAG,cameraGranted+"===tagPermission");
                    if (cameraGranted && storageGranted){
                        // Request code 28 is passed here and checked in the callback; other codes
                        // are ignored.
                        GalleryFinal.openGalleryMuti(28, mFunction, new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                String patchStr = resultList.get(0).getPhotoPath();
                                Log.d(TAG, patchStr+reqeustCode);
                                if (reqeustCode == 28){
                                    //压缩和剪切完成，得到图片的URI
                                    File file = PhotoUtils.scal(Uri.parse(patchStr));

                                    Drawable drawable = Drawable.createFromPath(file.getPath());
                                    mGroupIcon.setImageDrawable(drawable);
                                    mFileMap = new HashMap<>();
                                    mFileMap.put("cover",file);
                                    // Fresh maps are built for each pick. Note that UserId
                                    // defaults to -1 here but to 0 in the later requests.
                                    mStoryMap = new HashMap<>();
                                    mStoryMap.put("StoryId","0");
                                    mStoryMap.put("Type","-27");
                                    mStoryMap.put("MediaType","2");
                                    mStoryMap.put("UserId",mLogin.getInt("userId",-1)+"");
                                    mStoryMap.put("ParentId","0");
                                    // Resetting to "0" makes a finish that is already polling wait
                                    // for this new upload rather than use an older id.
                                    mStoryId = "0";
                                    // Each pick starts its own thread; the thread writes mStoryId
                                    // when the server answers.
                                    new uploadThread().start();
                                }

                            }

                            @Override
                            public void onHanlderFailure(int requestCode, String errorMsg) {

                            }
                        });
                    }
                    break;
                // Hides the keyboard first so it does not cover the channel panel that is shown
                // next.
                case R.id.group_select_category: //选择频道
                    if (mIm != null){
                        mIm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                    }
                    mSelectSee.setVisibility(View.VISIBLE);
                    break;

            }
    }

    /**
     * Volley calls getParams when it builds the body, so the name, description and tags are read
     * at send time. mStoryId links the group to the uploaded cover.
     */
    public void createGroupchat() {
        // One shared RequestQueue is reused for each call.
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.PUBLISH_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("CreateGroupChatActivity",NetData.PUBLISH_URL+"创建成功"+response);
                        // Posts the "newCreateChat" event before the join request, whether or not
                        // that request later succeeds.
                        EventBus.getDefault().post(new MsgEvent("newCreateChat"));
                        chatGroupProcessJoinRequest();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Polling has already stopped by this point, so the user has to press finish again
                // to retry.
                Toast.makeText(CreateGroupChatActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("StoryId", mStoryId);
                map.put("Type", "27");
                map.put("Title", mGroupName.getText().toString());
                map.put("Description", mGroup_description.getText().toString());
                map.put("UserId", mLogin.getInt("userId", 0)+"");
                map.put("CategoryId", mCategoryId+"");
                map.put("MediaType", "2");
                map.put("Tags", mGroup_tags.getText().toString());
                map.put("ParentId", "0");

                Log.d(TAG, "StoryId=" + mStoryId + ",Type=27,Title="+mGroupName.getText().toString()+"UserId"+mLogin.getInt("userId", 0)+"CategoryId"+mCategoryId+",MediaType=2" +
                        "Tags"+mGroup_tags.getText().toString());

                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Approves the creator into the new group: userId and receiverId are both the logged-in user,
     * groupId is the story id and approveOrNot is "1". The screen closes only when this request
     * succeeds.
     */
    public void chatGroupProcessJoinRequest() {
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_ProcessJoinRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG,"处理成功"+response);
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
                map.put("userId",mLogin.getInt("userId",0)+"");
                map.put("receiverId",mLogin.getInt("userId",0)+"");
                map.put("groupId", mStoryId);
                map.put("groupName", mGroupName.getText().toString());
                map.put("approveOrNot", "1");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Runs the multipart cover upload and turns its answer into mStoryId.
     */
    class uploadThread extends Thread{
        @Override
        public void run() {
            // Blocking network call, so it runs off the main thread. An answer without a story id
            // leaves mStoryId at "0".
            String response = FileUpload.postFile(NetData.PUBLISH_URL,mStoryMap,mFileMap);
            Log.d(TAG ,"图片上传返回的数据"+response);
            try {
                // A null response returns right away and skips the "0" handling below, so mFileMap
                // is kept and no toast is shown.
                if (response == null) {
                    return;
                }
                // If the answer has no "story" object, mStoryId keeps the "0" set when the cover
                // was picked, and the failure branch below runs.
                JSONObject json = new JSONObject(response);
                JSONObject jsonStory = json.optJSONObject("story");
                if (jsonStory != null) {
                    mStoryId = jsonStory.optString("StoryId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mStoryId.equals("0")) {
                // Moves to the main thread, where the Handler, mFileMap and the Toast are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user is told, and the cover must be chosen again, which uploads it
                        // again; a waiting finish stops polling.
                        mFileMap = null;
                        // mHandler is null after onDestroy, so this runnable can arrive after the
                        // screen is gone.
                        if (mHandler != null) {
                            mHandler.removeMessages(111);
                        }
                        Toast.makeText(CreateGroupChatActivity.this, getResources().getString(R.string.upload_fail2), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * On ACTION_DOWN it hides the keyboard, then treats the channel panel as a rectangle at the
     * bottom-left of the screen. Example: screen height 1920 and a panel of 1080×600 give
     * top=1320, so a touch at rawY 1000 is outside and the panel is hidden. The bounds are strict,
     * so touches on an edge also count as outside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            WindowManager wm = this.getWindowManager();
            wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            int left = 0;
            int top = height - mSelectSee.getHeight();
            int right = left + mSelectSee.getWidth();
            int bottom = height;
            Log.d(TAG,""+height+""+left+"-->"+top+"-->"+height+"--->"+right+"-->"+ev.getRawX()+"--->"+ev.getRawY());
            if(ev.getRawX() > left && ev.getRawX() < right && ev.getRawY()>top && ev.getRawY()<bottom){
                Log.d(TAG,"里面");
            }else{
                Log.d(TAG,"点击在外面");
                if (mSelectSee.getVisibility() == View.VISIBLE){
                    mSelectSee.setVisibility(View.GONE);
                }
            }
            return super.dispatchTouchEvent( ev );
        }
        // Other actions take the same path as the default Activity dispatch: the window first,
        // then onTouchEvent.
        if(getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no view consumed the touch, so a tap on empty space also closes the
        // keyboard.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to be a Bundle holding "position", an index into
        // mCategoryList.
        Bundle tag = (Bundle) view.getTag();
        int position = (int) tag.get("position");
        Log.d(TAG,position+"-->");
        //点选之后更新为选中状态,

        RecommandChannel recommandChannel = mCategoryList.get(position);
        String title = recommandChannel.getTitle();
        // The channel id is stored as a string and parsed here; this replaces the default from
        // onCreate.
        mCategoryId = Integer.parseInt(recommandChannel.getCategoryId());
        mSelect.setText(title);
        mSelectSee.setVisibility(View.GONE);
    }

    /**
     * The field is created during construction on the main thread, so messages are handled on the
     * main looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-posts itself every 1000 ms while mStoryId is still "0". A failed upload stops
                // it.
                case 111:
                    // wait until the cover upload has returned a story id
                    if (!mStoryId.equals("0")){
                        // Clears any other queued 111, for example from pressing finish twice, so
                        // only one create request goes out.
                        mHandler.removeMessages(111);
                        createGroupchat();
                    }else {
                        mHandler.sendEmptyMessageDelayed(111, 1000);
                    }
                    break;

            }
            // Passes the message on after the switch; only what == 111 is acted on above.
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending polls so createGroupchat cannot run after the screen is gone. The null
        // is what the upload thread's runnable checks.
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;
    }
}
