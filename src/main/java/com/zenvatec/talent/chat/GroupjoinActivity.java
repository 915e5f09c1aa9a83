/*
 * Lets the user share an article, passed in as intent extras, into one of their chat groups.
 * onCreate reads the extras, binds an adapter to an empty list and posts a request for the user's
 * groups, whose reply fills the list and sets the hint text. Tapping a group builds a rich-content
 * message carrying the share links, sends it to that group through the IM kit, records in the
 * "login" preferences whether the group's user is the signed-in user, and opens the group chat.
 * One request queue is created lazily and stopped in onDestroy.
 */
package com.zenvatec.talent.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ChatListAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.modle.NetData;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupjoinActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "GroupjoinActivity";

    private TextView mTips;
    private String mTitle;
    private String mDescription;
    private String mImage;
    private String mTargetUrl;
    private ListView mChoice;
    private ImageView mBack;

    private SharedPreferences mLogin;

    /**
     * Backing list shared with mAdapter; getQunzu appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<DataAnalysis> mList;
    private ChatListAdapter mAdapter;
    /**
     * Numeric string; a negative value switches the message extra to the share-plus-target form.
     */
    private String mType;
    private String mShareUrl;
    /**
     * Created on first use in getQunzu and stopped and cleared in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupjoin);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mDescription = intent.getStringExtra("description");
        mTargetUrl = intent.getStringExtra("targetUrl");
        mImage = intent.getStringExtra("image");
        mType = intent.getStringExtra("Type");
        mShareUrl = intent.getStringExtra("share");

        mChoice = findViewById(R.id.list_choice_group);
        mBack = findViewById(R.id.share_qz_back);
        mTips = findViewById(R.id.tips_chat);
        mList = new ArrayList<>();
        // Adapter and list start empty; rows appear once getQunzu's reply arrives.
        mAdapter = new ChatListAdapter(this, mList, this);
        initUI();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly; the group's user id and story id must be
                // numeric strings or parseInt throws. The story id serves as the group's target id
                // both for the message and for opening the chat.
                DataAnalysis dataAnalysis = mList.get(position);
                int receiverId = Integer.parseInt(dataAnalysis.getUser().getUserId());
                int storyId = Integer.parseInt(dataAnalysis.getStoryId());
                String title = dataAnalysis.getTitle();

                // 构建图文消息
                if (mImage == null || mImage.equals(""))
                    mImage = "http://chat-app.example/h5/client/img/logo.png";
                RichContentMessage richContent = new RichContentMessage(mTitle, mDescription, mImage);
                Message groupMessage;
                // A non-empty negative Type sets the extra to share URL and target URL joined by
                // "$", e.g. share "s" and target "t" give "s$t"; otherwise only the target URL is
                // used, and a null target becomes the text "null" in the content extra. A
                // non-numeric Type throws.
                if (mType != null && !mType.equals("") && Integer.parseInt(mType) < 0) {
                    groupMessage = Message.obtain(storyId + "",
                            Conversation.ConversationType.GROUP, richContent);
                    //设置部分extra和拓展字段
                    groupMessage.setExtra(mShareUrl + "$" + mTargetUrl);
                    richContent.setExtra(mShareUrl + "$" + mTargetUrl);


                } else {
                    groupMessage = Message.obtain(storyId + "",
                            Conversation.ConversationType.GROUP, richContent);
                    //设置部分extra和拓展字段
                    groupMessage.setExtra(mTargetUrl);
                    richContent.setExtra(mTargetUrl + "");
                }


                Log.e(TAG, mTitle + "   " + mDescription + "   " + mImage + "   " + storyId + "   " + mTargetUrl + "   " + mType);
                // The callback only shows a toast; the chat is opened below without waiting for
                // the send to finish.
                RongIM.getInstance().sendMessage(groupMessage, "收到一条群组消息", "分享文章", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        Toast.makeText(GroupjoinActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(GroupjoinActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // The stored groupState drives ConversationActivity's menu: 1 gives the menu
                // without a quit entry, 0 the full one.
                if (receiverId == mLogin.getInt("userId", 0))
                    mLogin.edit().putInt("groupState", 1).apply();
                else
                    mLogin.edit().putInt("groupState", 0).apply();
                // Clears the row's unread count in the model only; the list is not redrawn here.
                dataAnalysis.setUnReadCount(0);
                RongIM.getInstance().startGroupChat(GroupjoinActivity.this, storyId + "", title);
            }
        });
    }

    private void setData() {
        mChoice.setAdapter(mAdapter);

    }


    private void initUI() {
        getQunzu();

    }

    /**
     * Requests page 1 with up to 20 groups for the stored userId; results are appended to mList
     * without clearing, so each call adds to what is already shown.
     */
    public void getQunzu() {
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(this);
        RequestQueue queue = mQueue;
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_USER_getChatGroups, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                List<DataAnalysis> list = DataAnalysis.arrayDataAnalysisFromData(response);
                // An empty reply tells the user to join a group first; a network error sets a
                // load-failed hint and leaves the list empty.
                if (list.size() > 0)
                    mTips.setText("请选择要分享到的群组");
                else
                    mTips.setText("请先加入一个群组");

                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mTips.setText("群组加载失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("page", "1");
                map.put("pageSize", "20");
                return map;
            }
        };
        queue.add(request);
    }


    @Override
    protected void onDestroy() {
        // Stops the shared queue and drops the reference, so a later getQunzu would create a fresh
        // queue.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }


}
