/*
 * Shows the details of a chat group together with the user tied to it, and lets the viewer open
 * that user's profile or send a join request. onCreate reads the group and user values from the
 * launching intent. When the intent carries a non-empty user id they are shown at once; otherwise
 * story_details fetches them over HTTP by group id, overwrites the same fields and fills the same
 * views. onClick and requestJoin read mChatUserId and mChatGroupId, so a tap made before the fetch
 * finishes sees whatever the intent supplied. The logged-in user's id comes from the "login"
 * preferences.
 */
package com.zenvatec.talent.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChatDetailsActivity extends ImageBaseActivity implements View.OnClickListener {

    private ImageView mImageChat;
    private SharedPreferences mLogin;
    private String mChatGroupName;
    private String mChatGroupId;
    /**
     * Group image URL taken from the intent; the URL fetched in story_details is stored in
     * mChatGroupImage instead.
     */
    private String mMChatGroupImage;
    private ImageView mBackChat;
    private String mChatGroupDescription;
    private TextView mChatId;
    private TextView mChatName;
    private TextView mChatDescription;
    /**
     * Display options shared by every image load on this screen, built in onCreate before any load
     * starts.
     */
    private DisplayImageOptions mBuild;

    private TextView mUserId;
    private TextView mUserName;
    private ImageView mChatUserImage;
    /**
     * Id of the user shown on the page. While it is null or empty, onCreate takes the fetch path,
     * and the avatar tap and join confirm do nothing.
     */
    private String mChatUserId;
    private String mChatUserName;
    private String mChatUserImageResource;
    private TextView mChatJoin;
    private String mChatGroupImage;
    private ImageView mChatIconImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_details);
        AndroidBug5497Workaround.assistActivity(this, true);

        Intent intent = getIntent();

        mImageChat = findViewById(R.id.chat_details_image);
        mBackChat = findViewById(R.id.back_chatDetails);

        mChatUserImage = findViewById(R.id.chat_user_image);
        mChatIconImage=findViewById(R.id.icon_chat);

        mChatId = findViewById(R.id.chat_details_id);
        mUserId = findViewById(R.id.chat_user_id);

        mChatName = findViewById(R.id.chat_details_name);
        mUserName = findViewById(R.id.chat_user_name);

        mChatDescription = findViewById(R.id.chat_details_description);

        mChatJoin = findViewById(R.id.chat_details_join);


        mLogin = getSharedPreferences("login", Context.MODE_PRIVATE);

        mChatGroupName = intent.getStringExtra("ChatGroupName");
        mChatGroupId = intent.getStringExtra("ChatGroupId");
        mMChatGroupImage = intent.getStringExtra("ChatGroupImage");
        mChatGroupDescription = intent.getStringExtra("ChatGroupDescription");

        mChatUserId = intent.getStringExtra("ChatUserId");
        mChatUserName = intent.getStringExtra("ChatUserName");
        mChatUserImageResource = intent.getStringExtra("ChatUserImage");

        // A missing extra yields 0, so the join button shows unless the caller explicitly passes
        // -1.
        int mark = intent.getIntExtra("mark", 0);
        if (mark == -1) {
            mChatJoin.setVisibility(View.GONE);
        } else {
            mChatJoin.setVisibility(View.VISIBLE);
        }

        // Loading and failed images both fall back to the launcher icon. RGB_565 drops alpha,
        // using two bytes per pixel instead of four.
        mBuild = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)          // 设置图片下载期间显示的图片
                .showImageOnFail(R.mipmap.ic_launcher)              // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
                .build();                                   // 构建完成

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions

        if (mChatUserId != null && !mChatUserId.equals("")) {
            // Intent branch: a non-empty user id means the caller supplied everything, so no
            // request is made. The group image loads into the header first, and onLoadingComplete
            // then captures that same view and writes a blurred copy back into it.
            ImageLoader.getInstance().displayImage(mMChatGroupImage, mImageChat, mBuild, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Runs only after a successful load, so the capture sees the real bitmap
                    // rather than the placeholder; on failure the header keeps the unblurred
                    // fallback icon.
                    Blurry.with(ChatDetailsActivity.this)
                            .color(Color.argb(30, 0, 0, 0))//图层颜色
                            .sampling(2)//越大模糊度越高
                            .radius(10)//模糊的程度
                            .async()//异步
                            .capture(findViewById(R.id.chat_details_image))
                            .into(mImageChat);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });


            ImageLoader.getInstance().displayImage(mMChatGroupImage, mChatIconImage, mBuild);
            ImageLoader.getInstance().displayImage(mChatUserImageResource, mChatUserImage, mBuild);
            // Falls back to the id when the nickname is null or empty, e.g. name "" with id "42"
            // displays "42".
            mUserName.setText((mChatUserName != null && !mChatUserName.equals("")) ? mChatUserName : mChatUserId);
            mUserId.setText(mChatUserId);
            mChatId.setText("群号：" + mChatGroupId);
            mChatName.setText(mChatGroupName);
            if (mChatGroupDescription.equals("")) {
                mChatDescription.setText("暂无群介绍");
            } else {
                mChatDescription.setText(mChatGroupDescription);
            }
        } else {

            // Fetch branch: the group id string is parsed to an int and used as the story id of
            // the detail request.
            story_details(Integer.parseInt(mChatGroupId));
        }

        // Listeners are attached in both branches, before any fetch has completed.
        setListener();
    }

    private void setListener() {
        mBackChat.setOnClickListener(this);
        mChatJoin.setOnClickListener(this);
        mChatUserImage.setOnClickListener(this);
    }

    /**
     * Dispatches by view id for the three views registered in setListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_chatDetails:
                finish();
                break;
            case R.id.chat_user_image:
                if (mChatUserId == null || mChatUserId.equals("")) {
                    break;
                }
                // Compares against the stored login id, which defaults to -1 when absent. Tapping
                // your own avatar opens MainActivity with position 4 rather than the profile
                // screen.
                if (Integer.parseInt(mChatUserId) == mLogin.getInt("userId", -1)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("position", 4);
                    startActivity(intent);
                } else {
                    // Other users get a UserStory carrying only id, avatar URL and name, passed
                    // under "yourStories".
                    Intent intent = new Intent(this, otherPersonActivity.class);
                    UserStory userStory = new UserStory();
                    userStory.setUserId(mChatUserId);
                    userStory.setAvatarUrl(mChatUserImageResource);
                    userStory.setUsername(mChatUserName);
                    intent.putExtra("yourStories", userStory);
                    startActivity(intent);
                }

                break;
            case R.id.chat_details_join:
                View noteView = View.inflate(this, R.layout.popmessage, null);
                final EditText noteinputView = noteView.findViewById(R.id.et_message_input);
                // Caps the application note at 50 characters.
                noteinputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    TextView hintText= noteView.findViewById(R.id.hint_text);
                    hintText.setText("请输入申请信息:");
                new AlertDialog.Builder(this).setView(noteView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The receiver id is known only once the intent or the fetch has
                                // set mChatUserId; until then confirming closes the dialog without
                                // sending anything.
                                if (mChatUserId == null || mChatUserId.equals("")) {
                                    return;
                                }
                                requestJoin(Integer.parseInt(mChatUserId), Integer.parseInt(mChatGroupId), noteinputView.getText().toString());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();

                break;
        }
    }

    /**
     * Posts a join request through the app-wide Volley queue. The receiver is the user shown on
     * the page and the sender is the logged-in user from preferences (0 if absent). Success is
     * silent; only a failure shows a toast.
     */
    public void requestJoin(final int receiverId, final int groupId, final String note) {
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_RequestJoin,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ChatDetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley calls this while building the request body and sends the four entries as form
            // fields; the note may be empty.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + mLogin.getInt("userId", 0));
                map.put("receiverId", "" + receiverId);
                map.put("groupId", "" + groupId);
                map.put("note", note);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Loads the story with this id and copies its cover, user and text into the same fields the
     * intent path uses, then fills the views. Unlike the intent path, the header image is not
     * blurred.
     */
    public void story_details(final int StoryId) {

        // Fills the detail URL with the story id, the constant 3 and the logged-in user id (0 when
        // absent).
        RequestParams params = new RequestParams(String.format(NetData.API_STORY_Detail, StoryId,
                3, mLogin.getInt("userId", 0)));

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {


                // Parses the response body; the cover's mid-size thumbnail becomes both the header
                // and the icon image.
                DataAnalysis story = DataAnalysis.objectFromData(result);
                //图片
                mChatGroupImage = story.getCoverMidThumbUrl();
                //头像
                DataAnalysis.UserBean user = story.getUser();
                mChatUserImageResource = user.getAvatarUrl();
                mChatUserName = user.getNickname();
                // Once this is non-empty, the avatar tap and the join dialog start acting on it.
                mChatUserId = user.getUserId();

                mChatGroupId = story.getStoryId();
                mChatGroupName = story.getTitle();
                mChatGroupDescription = story.getDescription();


                ImageLoader.getInstance().displayImage(mChatGroupImage, mImageChat, mBuild);

                ImageLoader.getInstance().displayImage(mChatGroupImage, mChatIconImage, mBuild);

                ImageLoader.getInstance().displayImage(mChatUserImageResource, mChatUserImage, mBuild);
                mUserName.setText((mChatUserName != null && !mChatUserName.equals("")) ? mChatUserName : mChatUserId);
                mUserId.setText(mChatUserId);
                mChatId.setText("群号：" + mChatGroupId);
                mChatName.setText(mChatGroupName);
                if (mChatGroupDescription.equals("")) {
                    mChatDescription.setText("暂无群介绍");
                } else {
                    mChatDescription.setText(mChatGroupDescription);
                }


            }

            // Cancellation is not reported; errors show a short message. The fields keep whatever
            // the intent supplied.
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the same short failure toast as requestJoin.
                Toast.makeText(ChatDetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
