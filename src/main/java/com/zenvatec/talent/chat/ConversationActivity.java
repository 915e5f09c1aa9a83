/*
 * Hosts one IM conversation (private, group or chat room) whose type, target id and title arrive
 * in the launching intent's data URI, and points the embedded ConversationFragment at it. onCreate
 * wires views, reads the "login" preferences that later steps depend on, registers for network
 * events and installs a user-info provider that fills the kit's cache from the backend. It then
 * parses the intent, reports entry to the backend, embeds the chat and checks the IM connection,
 * reconnecting with the saved token or fetching a new one. Stop and restart report exit and
 * re-entry, and the menu button offers group details, members or leaving the group.
 */
package com.zenvatec.talent.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.framents.MsgEventState;
import com.zenvatec.talent.inner.GroupMemberActivity;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConversationActivity extends BasetwoActivity {
    /**
     * Title bar text, set from the URI's title parameter in getIntentData.
     */
    private TextView mTitle;
    /**
     * Group or room id taken from the URI's targetId parameter; it is sent as-is to the entry and
     * exit endpoints and parsed as an int when quitting a group.
     */
    private String mTargetId;
    /**
     * 会话类型
     */
    private Conversation.ConversationType mConversationType;
    private String mTitle1;
    private String mTargetIds;

    /**
     * Menu button that opens the popup in conversationClick; hidden when the stored groupState is
     * 4.
     */
    private ImageView mMore;


    private JSONObject mMJsonObject;

    final int pageSize = 15;
    private RelativeLayout mBack;
    /**
     * The "login" preferences hold userId, username, icon, token and groupState; the requests in
     * this class read them, with missing ints falling back to 0 or -1.
     */
    private SharedPreferences mLogin;
    /**
     * Raw title from the intent, kept so the group-details screen can receive it as ChatGroupName.
     */
    private String mTitle2;

    private final String TAG = "ConversationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        AndroidBug5497Workaround.assistActivity(this, false);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mTitle = findViewById(R.id.name_text);
        mMore = findViewById(R.id.conversation_more);
        // Must be loaded before the groupState check below and before enterChat, which reads the
        // stored token.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // The guard matters because EventBus refuses a second registration of the same subscriber;
        // onDestroy undoes this.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (mLogin.getInt("groupState", -1) == 4)
            mMore.setVisibility(View.GONE);

        //设置用户信息提供者
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            private UserInfo mUserInfo;

            @Override
            public UserInfo getUserInfo(final String userId) {
                Log.d(TAG, "tag用户信息" + userId);
                // The id is parsed as an int for the URL format, so a non-numeric userId throws
                // NumberFormatException inside the provider.
                String path = String.format(NetData.USER_INFO_URL, Integer.parseInt(userId));
                RequestParams params = new RequestParams(path);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String username = jsonObject.optString("Nickname");
                            String avatarUrl = jsonObject.optString("AvatarUrl");
                            // An empty nickname falls back to the user id, e.g. id "17" with no
                            // Nickname shows as "17"; an empty avatar falls back to the default
                            // logo.
                            if (username == null || username.equals(""))
                                username = "" + userId;
                            if (avatarUrl == null || avatarUrl.equals(""))
                                avatarUrl = "http://chat-app.example/h5/client/img/logo.png";
                            mUserInfo = new UserInfo(userId, username, Uri.parse(avatarUrl));
                            RongIM.getInstance().refreshUserInfoCache(mUserInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                // Returning null means no data is ready yet; the asynchronous cache refresh above
                // supplies it later.
                return null;
            }
        }, true);
        // Order matters: getIntentData needs mTitle from findViewById and sets mConversationType
        // and mTargetId, which logEnter and enterFragment read; enterChat comes last and needs
        // mLogin.
        Intent intent = getIntent();
        getIntentData(intent);
        setListener();
        enterChat();
    }

    private void setListener() {
        if (RongIM.getInstance() != null) {
            //设置发送消息的监听
            RongIM.getInstance().setSendMessageListener(new MySendMessageListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity stops receiving
        // MsgEventState events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Acts on the kit's numeric connection status: 0 and 1 leave the connection alone, 2
     * reconnects with the saved token, 3 only warns about a login elsewhere, 4 asks the backend
     * for a fresh token, and 5 or -1 warn about the network and still retry with the saved token.
     * Any other value, or no kit instance, does nothing.
     */
    public void enterChat() {
        if (RongIM.getInstance() != null) {
            int status = RongIM.getInstance().getCurrentConnectionStatus().getValue();
            switch (status) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    //重新连接
                    connect(mLogin.getString("token", ""));
                    break;
                case 3:
                    Toast.makeText(this, "当前账号已在其他设备上登录！", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    //重新获取token
                    getToken();
                    break;
                case 5:
                    Toast.makeText(this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    connect(mLogin.getString("token", ""));
                    break;
                case -1:
                    Toast.makeText(this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    connect(mLogin.getString("token", ""));
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread so the Toast can be shown; only a netState of exactly "noNet"
     * reacts, and a null netState would throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {
        if (msg.getNetState().equals("noNet")) {
            Toast.makeText(this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
        }
    }

    //连接融云
    private void connect(String token) {
        // connect and getToken can call each other: a rejected token triggers getToken, whose
        // successful reply stores the new token and calls connect again. Success and other errors
        // are only logged.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                //Connect Token 失效的状态处理，需要重新获取 Token
                getToken();
                Log.d(TAG, "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "--onSuccess" + s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "--onError" + errorCode);
            }
        });
    }


    //得到传递过来的数据
    private void getIntentData(Intent intent) {
        // getData() must be non-null; a URI ending in /conversation/group?targetId=42&title=Team
        // gives target "42", title "Team" and, from the upper-cased last path segment, type GROUP.
        // A segment matching no ConversationType makes valueOf throw IllegalArgumentException.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        mTitle2 = getIntent().getData().getQueryParameter("title");
        mTitle.setText(mTitle2);
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.getDefault()));
        // Runs only after the type and target are set, since both entry reports read them.
        logEnter();
        enterFragment(mConversationType, mTargetId);
    }

    //上传进入聊天室或群聊的参数
    private void logEnter() {
        switch (mConversationType) {
            case CHATROOM:
                LogChatRoom(NetData.API_Chatroom_LogJoin);
                break;
            case GROUP:
                LogChatGroup(NetData.API_ChatGroup_LogEnter);
                break;
            default:
                break;
        }
    }


    /**
     * The parameters shadow the fields of the same name, so the values passed in are the ones
     * used.
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        // The fragment comes from the layout under R.id.conversation; if it is absent the lookup
        // yields null and setUri throws.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    /**
     * Handles the back and menu buttons by view id; other ids are ignored.
     */
    public void conversationClick(View view) {
        switch (view.getId()) {
            case R.id.conversation_back:
                finish();
                break;
            case R.id.conversation_more:
                Log.d(TAG, mTargetId);
                PopupMenu popupMenu = new PopupMenu(ConversationActivity.this, mMore);
                // groupState picks the menu: 0 gives the full chat menu, 1 the one without a quit
                // entry, 2 the chat-room menu, and any other value leaves the popup empty.
                // GroupjoinActivity stores 1 when the tapped group's user id equals the signed-in
                // userId and 0 otherwise.
                switch (mLogin.getInt("groupState", -1)) {
                    case 0:
                        popupMenu.getMenuInflater().inflate(R.menu.chat, popupMenu.getMenu());
                        break;
                    case 1:
                        popupMenu.getMenuInflater().inflate(R.menu.noquitchat, popupMenu.getMenu());
                        break;
                    case 2:
                        popupMenu.getMenuInflater().inflate(R.menu.chatroom, popupMenu.getMenu());
                        break;
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.groupInfo:
                                //会话群组信息
                                Intent intent = new Intent(ConversationActivity.this, ChatDetailsActivity.class);
                                intent.putExtra("ChatGroupName", mTitle2);
                                intent.putExtra("ChatGroupId", mTargetId);
                                intent.putExtra("ChatGroupImage", "");
                                intent.putExtra("ChatGroupDescription", "");
                                intent.putExtra("ChatUserId", "");
                                intent.putExtra("ChatUserName", "");
                                intent.putExtra("ChatUserImage", "");
                                intent.putExtra("mark", -1);
                                startActivity(intent);
                                break;
                            case R.id.groupMember:
                                Intent intents = new Intent(ConversationActivity.this, GroupMemberActivity.class);
                                intents.putExtra("groupId", mTargetId);
                                intents.putExtra("flag", "chat");
                                startActivity(intents);
                                break;
                            case R.id.quit:
                                new AlertDialog.Builder(ConversationActivity.this).setMessage("退出群组")
                                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // mTargetId must be numeric here or parseInt throws;
                                                // the negative button only dismisses the dialog.
                                                chatGroup_Quit(Integer.parseInt(mTargetId));
                                            }
                                        }).setNegativeButton("坚守阵地", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
                break;
        }
    }

    //退出群组
    public void chatGroup_Quit(final int groupId) {
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        final StringRequest request = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_Quit, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "处理成功" + s);
                queue.stop();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "退出失败" + volleyError);
                queue.stop();
                Toast.makeText(ConversationActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                Log.d(TAG, "" + mLogin.getInt("userId", 0) + groupId);
                // A missing userId is sent as "0".
                map.put("userId", "" + mLogin.getInt("userId", 0));
                map.put("groupId", "" + groupId);
                return map;
            }
        };
        queue.add(request);
    }


    //上传进入聊天室的参数
    public void LogChatRoom(String url) {
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        mMJsonObject = new JSONObject();
        final StringRequest request = new StringRequest(Request.Method.POST,
                url, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(TAG, s);
                        queue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("roomId", mTargetId);
                Log.e(TAG, mLogin.getInt("userId", 0) + mTargetId);
                return map;
            }
        };
        queue.add(request);
    }

    //上传进入群聊的参数
    public void LogChatGroup(String url) {
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, s);
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("groupId", mTargetId);
                Log.e(TAG, mLogin.getInt("userId", 0) + mTargetId);
                return map;
            }
        };
        queue.add(request);
    }


    /**
     * Asks the backend for a new IM token using the stored userId, username and icon, with the
     * default logo for an empty icon. On success the token is saved under "token" for later
     * reconnects, connect is called with it, and the current user's info is set on the kit with
     * the same fallback icon; a JSON parse failure is only printed.
     */
    public void getToken() {
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        final StringRequest request = new StringRequest(Request.Method.POST,
                NetData.API_GET_IM_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, s);
                queue.stop();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString yields an empty string when the reply has no token field, and that
                    // empty value is what gets stored and connected with.
                    String token = jsonObject.optString("token");
                    mLogin.edit().putString("token", token).apply();
                    connect(token);
                    String username = mLogin.getString("username", "");
                    String icon = mLogin.getString("icon", "");
                    int userId = mLogin.getInt("userId", 0);
                    if (icon.equals(""))
                        icon = "http://chat-app.example/h5/client/img/logo.png";
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + userId, username, Uri.parse(icon)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "getToken error" + volleyError);
                queue.stop();
                Toast.makeText(ConversationActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                int userId = mLogin.getInt("userId", 0);

                map.put("UserId", "" + userId);
                String username = mLogin.getString("username", "");
                map.put("Username", username);
                String icon = mLogin.getString("icon", "");
                if (icon.equals(""))
                    icon = "http://chat-app.example/h5/client/img/logo.png";
                map.put("Avatar", icon);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Pairs with onStop so a return to the screen reports entry again after an exit was reported.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //重新上传进入聊天室或群聊的参数
        logEnter();
    }

    @Override
    protected void onStop() {
        // Reports exit each time the activity leaves the foreground, not only when it closes;
        // onRestart then reports re-entry.
        super.onStop();
        //上传退出聊天室或群聊的参数
        switch (mConversationType) {
            case CHATROOM:
                LogChatRoom(NetData.API_Chatroom_LogExit);
                break;
            case GROUP:
                LogChatGroup(NetData.API_ChatGroup_LogExit);
                break;
            default:
                break;
        }
    }

    private class MyConnectionListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            switch (connectionStatus) {
                case CONNECTED://连接成功。
                    Log.e(TAG, "连接成功");
                    break;
                case DISCONNECTED://断开连接。
                    Log.e(TAG, "断开连接");
                    break;
                case CONNECTING://连接中。
                    Log.e(TAG, "连接中");
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    Log.e(TAG, "网络不可用");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    Log.e(TAG, "用户账户在其他设备登录，本机会被踢掉线");
                    break;
            }
        }
    }

}
