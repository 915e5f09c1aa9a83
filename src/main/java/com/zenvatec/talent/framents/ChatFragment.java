/*
 * Shows a paged list of group chats and chat rooms fetched from the server, caches the first page
 * in the local LitePal table, and opens RongIM conversations or join requests when rows are
 * tapped. getChatId does all the loading: scrolling, pull-to-refresh, category and network events,
 * token changes and visibility changes call it with a page, a mode (0 for a first page that goes
 * in front, 1 for a further page appended) and a clear flag. Its reply is merged, deduplicated and
 * regrouped in mChatList through sortData. The IM connection uses the token stored in the "login"
 * preferences, and IM callbacks post codes to mHandler, which shows toasts, reconnects or redraws
 * the list. onCreateView builds the views before initData and setListener use them.
 */
package com.zenvatec.talent.framents;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ChatListAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.chat.ChatDetailsActivity;
import com.zenvatec.talent.db.Newdatabase;
import com.zenvatec.talent.db.ReadData;
import com.zenvatec.talent.db.Writedata;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.personal.PersonalActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatFragment extends Fragment implements View.OnClickListener {

    private String TAG = "chatFragment";
    private View mFootView;
    private ImageView mLoadrotate;
    private TextView mFootText;
    /**
     * mCatId holds the latest category announced by MsgEventCat, and mCategoryId the one the list
     * was loaded for. They differ when a switch arrived while the fragment was hidden, and
     * setUserVisibleHint(true) then applies it.
     */
    private int mCategoryId = 0;
    private int mCatId = 0;
    /**
     * currentPage is the highest page asked for by scrolling. mNowPage is the last page that
     * actually loaded, or -1 once a short or empty page shows there is no more. onScroll only
     * loads when currentPage runs exactly one ahead of mNowPage.
     */
    private int currentPage = 1;
    private int mNowPage = 1;
    /**
     * Rows per request. onResume and getToken set it to the current list length so a reload brings
     * back as many rows as are shown, and every reply sets it back to 10.
     */
    private int pageSize = 10;
    private List<DataAnalysis> mChatList;
    /**
     * Latest Retrofit call, kept so that a category switch or a refresh can cancel it before
     * starting a new one.
     */
    private Call<List<DataAnalysis>> mCancelable;
    /**
     * Time the fragment was last hidden, in milliseconds; 0 means it was never hidden, which keeps
     * the five-minute reload check off.
     */
    private long mLasttime = 0;
    private BaseAdapter mAdapter;
    /**
     * Number of cached rows under MenuId 4, read before initData, which only loads the cache when
     * this is above zero.
     */
    private int mCount;
    private ListView mChatListView;

    /**
     * Set by scroll-state changes. onScroll does nothing until it is true, so onScroll calls made
     * during layout, before any scroll event, load no pages.
     */
    private boolean scroll_state = false;
    private int mType;  //聊天的类型
    /**
     * Token last used to connect, compared with the stored token to detect a new login or account.
     */
    private String mToken;
    /**
     * Preferences "login", read for token, state (logged in), userId, username and icon, and
     * written for groupState before a chat opens.
     */
    private SharedPreferences mLogin;

    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Codes posted from IM callbacks and token handling: 100 clears and reloads page 1, 107, 444
     * and 555 close the progress dialog with a toast, 222 reconnects with the stored token, and
     * 233 redraws the list. Code 333 has no case and is ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 100:
                    getChatId(1, 0, true);
                    break;
                case 107:
                    show.dismiss();
                    Toast.makeText(getActivity(), (getResources().getString(R.string.connect_sucess)), Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    connect(mLogin.getString("token", ""));
                    break;
                case 444:
                    Toast.makeText(getActivity(), (getResources().getString(R.string.connect_netfail)), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
                case 233:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 555:
                    Toast.makeText(getActivity(), (getResources().getString(R.string.connect_userfail)), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
            }
            return false;
        }
    });
    /**
     * Progress dialog created in initView and shown by enterChat while connecting; messages 107,
     * 444 and 555 dismiss it.
     */
    ProgressDialog show;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        mToken = mLogin.getString("token", "");
        connect(mToken);
        EventBus.getDefault().register(this);
    }

    public ChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "chatFragment");
        View inflate = inflater.inflate(R.layout.fragment_chat, container, false);
        // Counted here because initData reads mCount to decide whether to show cached rows first.
        mCount = DataSupport.where("MenuId=?", "4").count(Newdatabase.class);
        Log.e(TAG, mCount + "");
        // Order matters: initData needs mPtrFrameLayout from initView, and setListener needs the
        // footer and the list made by the two calls before it.
        initView(inflate);
        initData();
        setData();
        setListener();
        return inflate;
    }

    private void setData() {
        mChatListView.setAdapter(mAdapter);
    }

    public void setListener() {
        // Counts unread messages per row. The message target id is matched against each row's
        // story id; the first match gets one more unread, and chatChange on MainActivity is called
        // with +1. A message for a story not in the list changes no row but still triggers a
        // redraw.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int i) {
                Log.e(TAG, "~ " + message.getTargetId());
                for (DataAnalysis data : mChatList) {
                    if (data.getStoryId().equals(message.getTargetId())) {
                        data.setUnReadCount(data.getUnReadCount() + 1);
                        MainActivity activity = (MainActivity) getActivity();
                        activity.chatChange(Integer.parseInt(message.getTargetId()), 1);
                        break;
                    }
                }

                // The redraw goes through message 233 instead of calling the adapter here, so it
                // runs on the handler's looper thread.
                mHandler.sendEmptyMessage(233);
                return false;
            }
        });

        mFootView.setOnClickListener(null);
        mChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Logged-out users are sent to PersonalActivity instead of a chat.
                if (!mLogin.getBoolean("state", false)) {
                    startActivity(new Intent(getActivity(), PersonalActivity.class));
                } else {
                    switchit(i);
                }
            }
        });

        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // TOUCH_SCROLL, FLING and IDLE all set the flag, so after the first scroll-state
                // change onScroll stays active. Only an unrecognised state clears it.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_IDLE:
                        scroll_state = true;
                        break;
                    default:
                        scroll_state = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No loading when paging has ended (mNowPage -1), before any scroll-state change,
                // or while the list holds less than one page.
                if (mNowPage == -1 || !scroll_state || mChatList.size() < pageSize) {
                    return;
                }
                int lastItem = firstVisibleItem + visibleItemCount;
                if (MyApplication.isConnect()) {
                    // Within two positions of the end the footer shows a spinning loader;
                    // totalItemCount includes the footer view itself.
                    if (lastItem >= totalItemCount - 2) {
                        mLoadrotate.setVisibility(View.VISIBLE);
                        mFootView.setVisibility(View.VISIBLE);
                        mFootText.setVisibility(View.GONE);
                        mFootText.setText("");
                        Log.e(TAG, "满足位置条件");
                        Animation load = AnimationUtils.loadAnimation(getContext(), R.anim.load);
                        mLoadrotate.startAnimation(load);
                    }
                    // Example: 10 rows, firstVisibleItem 3 and 7 visible give lastItem 10 > 9, so
                    // currentPage goes from 1 to 2. With mNowPage 1 the difference is 1, and page
                    // 2 is requested. Further scroll events before page 2 arrives raise
                    // currentPage to 3, the difference is 2 and the step is undone, so only one
                    // page is requested at a time.
                    if (lastItem > mChatList.size() - 1) {
                        currentPage++;
                        Log.e(TAG, "满足位置条件+页数" + currentPage + "加载页" + mNowPage);
                        if (currentPage - mNowPage == 1) {
                            Log.e(TAG, "满足加载条件");
                            getChatId(currentPage, 1, false);
                        } else {
                            currentPage--;
                            Log.e(TAG, "不不不满足位置条件+页数" + currentPage + "加载页" + mNowPage);
                        }
                    }
                } else {
                    // Offline, the footer shows the no-network text instead of the spinner.
                    mFootText.setVisibility(View.VISIBLE);
                    mLoadrotate.clearAnimation();
                    mLoadrotate.setVisibility(View.GONE);
                    mFootView.setVisibility(View.VISIBLE);
                    mFootText.setText(R.string.tip_noNet);
                }
            }
        });


    }

    //进入聊天
    public void enterChat(int state) {
        // Opens the row at position state only when the IM status is 0. Any other status shows the
        // progress dialog, and every status but 4 also reconnects with the stored token. The
        // listener set here reports later status changes through mHandler, and no later status
        // change calls switchit.
        if (RongIM.getInstance() != null) {
            RongIM.setConnectionStatusListener(new MyConnectionListener());
            int ConnectionStatus = RongIM.getInstance().getCurrentConnectionStatus().getValue();//获取连接状态,
            if (ConnectionStatus == -1 || ConnectionStatus == 5 ) {
                show.setTitle(getResources().getString(R.string.loading_chat));
                show.setMessage(getResources().getString(R.string.wait_second));
                show.show();
                connect(mLogin.getString("token", ""));
            } else if (ConnectionStatus == 2) {
                show.setTitle(getResources().getString(R.string.loading_chat));
                show.setMessage(getResources().getString(R.string.wait_second));
                show.show();
                connect(mLogin.getString("token", ""));
            } else if (ConnectionStatus == 4) {

                show.setTitle(getResources().getString(R.string.loading_chat));
                show.setMessage(getResources().getString(R.string.wait_second));
                show.show();
            } else if (ConnectionStatus == 1) {
                show.setTitle(getResources().getString(R.string.connect_ing));
                show.setMessage(getResources().getString(R.string.wait_second));
                show.show();
                connect(mLogin.getString("token", ""));
            } else if (ConnectionStatus == 0) {
                switchit(state);
            }
        }
    }

    /**
     * Turns IM connection statuses into handler codes so the dialog and toast work runs on the
     * handler's looper. Connected gives 107, disconnected 222 (reconnect), connecting 333, network
     * unavailable 444, and kicked by a login elsewhere 555. Other statuses are ignored.
     */
    private class MyConnectionListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            switch (connectionStatus) {
                case CONNECTED://连接成功。
                    Log.e(TAG, "连接成功");
                    Message message = mHandler.obtainMessage(107, "连接成功");
                    mHandler.sendMessage(message);
                    break;
                case DISCONNECTED://断开连接。
                    Log.e(TAG, "断开连接");
                    Message disconn = mHandler.obtainMessage(222, "断开连接");
                    mHandler.sendMessage(disconn);
                    break;
                case CONNECTING://连接中。
                    Log.e(TAG, "连接中");
                    Message connecting = mHandler.obtainMessage(333, "连接中");
                    mHandler.sendMessage(connecting);
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    Message unable = mHandler.obtainMessage(444, "网络不可用");
                    mHandler.sendMessage(unable);
                    Log.e(TAG, "网络不可用");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    Message kick = mHandler.obtainMessage(555, "该账号已在其他设备登录");
                    mHandler.sendMessage(kick);
                    Log.e(TAG, "用户账户在其他设备登录，本机会被踢掉线");
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Opens the row at mPosition. The story id, type and owner id are parsed as integers, so a
     * non-numeric value throws NumberFormatException. groupState is written before anything opens:
     * 1 when the owner is the logged-in user and 0 otherwise, overwritten with 2 for chat rooms.
     */
    private void switchit(int mPosition) {
        DataAnalysis dataAnalysis = mChatList.get(mPosition);
        int StoryId = Integer.parseInt(dataAnalysis.getStoryId());
        Log.d(TAG, "chat位置" + mPosition + "--=" + StoryId);
        String title = dataAnalysis.getTitle();
        mType = Integer.parseInt(dataAnalysis.getType());
        int ChatUserId = Integer.parseInt(dataAnalysis.getUser().getUserId());
        if (ChatUserId == mLogin.getInt("userId", 0)) {
            mLogin.edit().putInt("groupState", 1).apply(); //俱乐部主人自己
        } else {
            mLogin.edit().putInt("groupState", 0).apply(); //点击聊天不是自己的俱乐部
        }
        Log.d(TAG, "点击的是" + mType);
        // A type that is neither group chat nor chat room only writes groupState and opens
        // nothing.
        switch (mType) {
            case NetData.TYPE_GROUPCHAT://群组

                String isMember = dataAnalysis.getIsMember();
                Log.d(TAG, "群组" + isMember);
                // A missing membership flag counts as not a member.
                if (isMember == null) {
                    isMember = "0";
                }
                // Non-members get ChatDetailsActivity, with the group's name, id, image and
                // description and the owner's id, name and avatar as extras. Members go straight
                // to the RongIM group chat.
                if (isMember.equals("0")) {
                    Intent intentJoin = new Intent(getActivity(), ChatDetailsActivity.class);
                    intentJoin.putExtra("ChatGroupName", dataAnalysis.getTitle());
                    intentJoin.putExtra("ChatGroupId", dataAnalysis.getStoryId());
                    intentJoin.putExtra("ChatGroupImage", dataAnalysis.getCoverMidThumbUrl());
                    intentJoin.putExtra("ChatGroupDescription", dataAnalysis.getDescription());
                    intentJoin.putExtra("ChatUserId", dataAnalysis.getUser().getUserId());
                    intentJoin.putExtra("ChatUserName", dataAnalysis.getUser().getNickname());
                    intentJoin.putExtra("ChatUserImage", dataAnalysis.getUser().getAvatarUrl());
                    startActivity(intentJoin);
                } else {
                    int mUnReadCount = dataAnalysis.getUnReadCount();
                    // Opening the chat clears the row's unread count and calls chatChange with -1,
                    // the counterpart of the +1 sent per received message.
                    if (mUnReadCount > 0) {
                        dataAnalysis.setUnReadCount(0);
                        MainActivity activity = (MainActivity) getActivity();
                        activity.chatChange(StoryId, -1);
                    }
                    RongIM.getInstance().startGroupChat(getActivity(), StoryId + "", title);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case NetData.TYPE_CHATROOM:
                // Chat rooms need no membership; only a non-null RongIM instance is checked.
                if (RongIM.getInstance() != null) {
                    mLogin.edit().putInt("groupState", 2).apply();//聊天室
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.CHATROOM, StoryId + "", title);
                }
                break;

        }
    }


    /**
     * Builds the footer (spinner and end text) hidden and adds it to the list before setData sets
     * the adapter, as ListView requires on older platform versions. It then creates the
     * cancellable progress dialog and installs the classic pull-to-refresh header, which ignores
     * mostly horizontal drags.
     */
    public void initView(View inflate) {
        mChatListView = inflate.findViewById(R.id.chat_list);
        mPtrFrameLayout = inflate.findViewById(R.id.store_house_ptr_frame);
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.loadfoot, null);
        mLoadrotate = ((ImageView) mFootView.findViewById(R.id.load_foot));
        mFootText = ((TextView) mFootView.findViewById(R.id.load_foot_the_end));
        mFootView.setVisibility(View.GONE);
        mChatListView.addFooterView(mFootView);
        show = new ProgressDialog(getContext());
        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
    }

    /**
     * Shows cached rows from the local table first, then requests page 1 in mode 0 without
     * clearing, so the cache stays on screen until fresh rows merge in front of it.
     */
    public void initData() {
        mChatList = new ArrayList<DataAnalysis>();
        mAdapter = new ChatListAdapter(getContext(), mChatList, this);
        if (mCount > 0) {
            List<Newdatabase> newdatabases = DataSupport.where("MenuId=?", "4").find(Newdatabase.class);
            for (int i = 0; i < newdatabases.size(); i++) {
                DataAnalysis readit = ReadData.readit(newdatabases.get(i));
                mChatList.add(readit);
            }
            mAdapter.notifyDataSetChanged();
        }
        getChatId(1, 0, false);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getChatId(1, 0, false);
                EventBus.getDefault().post(new MsgEvent("channel"));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Loop index of sortData, kept as a field and read by its asynchronous log lines.
     */
    private int ijk = 0;

    /**
     * Reorders mChatList into joined groups first, then chat rooms, then everything else, each
     * block keeping its order. Example: [A joined group, B room, C other, D joined group] gives
     * raList [B] and gList [A, D]; moving B to the front gives [B, A, C, D], then moving A and D
     * gives [A, D, B, C]. For each joined group it also asks RongIM for the unread count and
     * stores it when above zero.
     */
    public void sortData() {
        List<DataAnalysis> gList = new ArrayList<>();
        List<DataAnalysis> raList = new ArrayList<>();
        for ( ijk = 0; ijk < mChatList.size(); ijk++) {
            final DataAnalysis dataAnalysis = mChatList.get(ijk);
            String isMember = dataAnalysis.getIsMember();
            int type = Integer.parseInt(dataAnalysis.getType());
            if (isMember != null && isMember.equals("1") && type == NetData.TYPE_GROUPCHAT) {
                gList.add(dataAnalysis);
                final String storyId = dataAnalysis.getStoryId();
                RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, storyId, new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer i) {
                        Log.e(TAG, storyId + "未读数" + i + "NOTIFY" + ijk + "lll" + mChatList.size());
                        if (i > 0)
                            dataAnalysis.setUnReadCount(i);

                        // The counts arrive asynchronously, and a reply redraws the list only when
                        // its story is the last one in mChatList at that moment.
                        if (storyId.equals(mChatList.get(mChatList.size() - 1).getStoryId())) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            } else if (type == NetData.TYPE_CHATROOM) {
                raList.add(dataAnalysis);
            }
        }
        for (int k = 0; k < raList.size(); k++) {
            Log.e(TAG, "sort1" + raList.get(k).getTitle());
        }

        for (int k = 0; k < gList.size(); k++) {
            Log.e(TAG, "sort2" + gList.get(k).getTitle());
        }

        // removeAll followed by addAll(0, …) moves a block to the front; gList moves second so it
        // ends up ahead of the rooms.
        mChatList.removeAll(raList);
        mChatList.addAll(0, raList);

        if (gList.size() > 0) {
            mChatList.removeAll(gList);
            mChatList.addAll(0, gList);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Sends a join request as a Volley form POST with the logged-in user id, the owner id as
     * receiverId, the group id and the note. Success is only logged, and failure shows a toast.
     */
    public void requestJoin(final int receiverId, final int groupId, final String note) {
        RequestQueue mRequestQueue = MyApplication.getQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, NetData.API_ChatGroup_RequestJoin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "请求成功" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> app_params = new HashMap<>();
                int UserId = mLogin.getInt("userId", 0);
                app_params.put("userId", UserId + ""); //当前登录的用户ID,请求人id
                app_params.put("receiverId", receiverId + ""); //俱乐部主人id
                app_params.put("groupId", groupId + ""); //俱乐部id
                app_params.put("note", note);
                return app_params;
            }
        };
        mRequestQueue.add(sr);
    }


    @Override
    public void onResume() {
        Log.e(TAG, "resume");

        // When logged in, a missing token is fetched by getToken. A token different from mToken
        // (new login or account) reloads page 1 at the current list length, reconnects and sets
        // the IM user info, using a fixed default icon when none is stored.
        if (mLogin.getBoolean("state", false)) {
            String newToken = mLogin.getString("token", "");
            if (newToken.equals("")) {
                getToken();
            }
            if (!newToken.equals(mToken)) {
                // Example: with 23 rows shown, pageSize becomes 23, so the cleared reload posted
                // as message 100 brings back 23 rows; its reply sets pageSize back to 10.
                pageSize = mChatList.size();
                mHandler.sendEmptyMessage(100);
                mToken = mLogin.getString("token", "");
                connect(mToken);
                String username = mLogin.getString("username", "");
                String icon = mLogin.getString("icon", "");
                int userId = mLogin.getInt("userId", 0);

                if (icon.equals("")) {
                    icon = "http://cdn.example/h5/client/img/logo.png";
                }
                RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + userId, username, Uri.parse(icon)));
            }
        } else {
            // Logged out: the token is forgotten and every row shows as not joined with no unread
            // messages, without any reload.
            mToken = "";
            for (DataAnalysis data : mChatList) {
                data.setIsMember("0");
                data.setUnReadCount(0);
            }
            mAdapter.notifyDataSetChanged();
        }
        // A network return seen while the fragment was not visible is acted on here.
        if (needRefresh) {
            refresh();
        }
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            long entertime = System.currentTimeMillis();
            // Example: hidden at 1,000,000 ms and shown at 1,301,000 ms gives 301 s, which is at
            // least 300, so page 1 is reloaded; mLasttime 0 skips the check.
            if (mLasttime > 0 && (int) ((entertime - mLasttime) / 1000) >= 300) { //超时5分钟
                getChatId(1, 0, false);
            }
            if (mCatId != mCategoryId) {
                mCategoryId = mCatId;
                // The old category's request is cancelled so its reply cannot land in the new
                // list; onFailure drops the cancelled call.
                if (mCancelable != null && !mCancelable.isCanceled()) {
                    mCancelable.cancel();
                }
                currentPage = 1;
                mNowPage = 1;
                mFootText.setVisibility(View.GONE);
                getChatId(1, 0, true);
            }
            if (!mLogin.getBoolean("state", false)) {
                mToken = "";
                for (DataAnalysis data : mChatList) {
                    data.setIsMember("0");
                    data.setUnReadCount(0);
                }
                mAdapter.notifyDataSetChanged();
            } else if (!mLogin.getString("token", "").equals(mToken)) {
                pageSize = mChatList.size();
                mHandler.sendEmptyMessage(100);
                mToken = mLogin.getString("token", "");
                connect(mToken);
            }
            if (needRefresh) {
                refresh();
            }
        } else {
            mLasttime = System.currentTimeMillis();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msg) {
        if (msg.getTotalNum() != null && msg.getTotalNum().equals("newCreateChat")) {
            getChatId(1, 0, false);
        }
    }

    /**
     * Restarts loading after cancelling the pending request. With more than one page scrolled, it
     * asks for the next page in append mode, otherwise it clears and reloads page 1. mNowPage is
     * set to 1 first, so the appended page's reply records that page number. Example: currentPage
     * 3 requests page 4, appended to the rows already shown.
     */
    public void refresh() {
        if (mCancelable != null && !mCancelable.isCanceled()) {
            mCancelable.cancel();
        }
        mNowPage = 1;
        needRefresh = false;
        mFootText.setVisibility(View.GONE);  //变页面
        if (currentPage > 1) { //刷新的时候跟着currentPage状态选择
            currentPage = currentPage + 1;
            getChatId(currentPage, 1, false);
        } else {
            getChatId(1, 0, true);
        }
    }

    /**
     * isRefresh is false from the moment getChatId starts until a reply arrives. needRefresh marks
     * a network-return refresh put off while the fragment was not visible.
     */
    private boolean isRefresh = false;
    private boolean needRefresh = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState state) {
        String netState = state.getNetState();
        //当网络可用的时候才开始加载
        if (netState.equals("wifi") || netState.equals("mobile")) {
            if (MyApplication.isConnect() && !isRefresh) {
                if (getUserVisibleHint() && !isHidden()) { //可编辑或者可见
                    refresh();
                } else {
                    needRefresh = true;
                }
            }
        }
    }

    //滑动列表切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventCat msgEvent) {
        // The category is always recorded, but the reload happens here only when visible and
        // changed; otherwise setUserVisibleHint does it later.
        mCatId = msgEvent.getCatId();
        if (getUserVisibleHint() && mCategoryId != mCatId) {
            mCategoryId = mCatId;
            if (mCancelable != null && !mCancelable.isCanceled()) {
                mCancelable.cancel();
            }
            mAdapter.notifyDataSetChanged();
            currentPage = 1;
            mNowPage = 1;
            mFootText.setVisibility(View.GONE);
            getChatId(1, 0, true);
        }
        Log.d(TAG, mCategoryId + "--->" + getUserVisibleHint());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped, and the events and IM listeners that post them
        // are let go, so none run against a destroyed fragment.
        EventBus.getDefault().unregister(this);
        RongIM.setOnReceiveMessageListener(null);
        RongIM.setConnectionStatusListener(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    //获取数据类型清空与刷新
    public void getChatId(final int page, int state, boolean clearStatus) {
        if (clearStatus) {
            mChatList.clear();
            mAdapter.notifyDataSetChanged();
        }
        isRefresh = false;
        ConnectivityManager manager
                = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null)
        {
            needRefresh = false;
            if (mLogin.contains("userId")) {
                int userId = mLogin.getInt("userId", 0);
                Log.d(TAG, userId + "");
            }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        String id;
        String device;
        int userId = mLogin.getInt("userId", 0);
        // Anonymous users (userId 0) are identified by the device token with id "0", logged-in
        // users by their id with no device token.
        if (userId == 0) {
            id = "0";
            device = MyApplication.getDevice_token();
        } else {
            id = userId + "";
            device = null;
        }
        RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
        Call<List<DataAnalysis>> call = requests.getStories(mCategoryId, NetData.MENU_ID_CHAT, 0, page, pageSize, id, device);
        // Kept so refresh, category changes and setUserVisibleHint can cancel it.
        mCancelable = call;
        call.enqueue(new retrofit2.Callback<List<DataAnalysis>>() {
            @Override
            public void onResponse(Call<List<DataAnalysis>> call, retrofit2.Response<List<DataAnalysis>> response) {
                // Marks that the latest request got a reply, which keeps MsgEventState from
                // refreshing again.
                isRefresh = true;
                List<DataAnalysis> dataList = response.body();
                // An error answer has no body and counts as a failed load.
                if (dataList == null) {
                    onFailure(call, null);
                    return;
                }
                for(int j=0;j<dataList.size();j++){
                    Log.e("tag",String.valueOf(dataList.get(j).getIsMember()));
                }

                if (dataList.size() != 0) {
                    // A page of any size other than pageSize ends paging: mNowPage -1 stops
                    // onScroll, and the footer's end text replaces the spinner.
                    if (dataList.size() != pageSize) {
                        mNowPage = -1;
                        mFootText.setVisibility(View.VISIBLE);
                        mLoadrotate.setVisibility(View.GONE);
                        mFootView.setVisibility(View.VISIBLE);
                    }
                    // Mode 0 replaces every cached MenuId 4 row with this reply, so the next start
                    // shows the newest first page.
                    if (state == 0) {  //下拉刷新第一页是后台最新数据
                        if (DataSupport.where("MenuId=?", "4").count(Newdatabase.class) > 0) {
                            DataSupport.deleteAll(Newdatabase.class, "MenuId=?", "4");  //先删后添加
                        }
                        for (int k = 0; k < dataList.size(); k++) {
                            DataAnalysis dataAnalysis = dataList.get(k);
                            Writedata.writeit(dataAnalysis, NetData.MENU_ID_CHAT);
                        }
                        List<Newdatabase> newdatabases = DataSupport.where("MenuId=?", "4").find(Newdatabase.class);
                    }
                    //删除重复的新数据 ，只服用前面的旧数据
                    for (int d = 0; d < dataList.size(); d++) {
                        // For each new row, the first old row with the same story id decides.
                        // Equal membership drops the new row. Different membership drops the old
                        // row in mode 0, so the fresh state wins, or the new row in mode 1.
                        // Example: the list has story 7 not joined and a refresh brings story 7
                        // joined, so the old row goes and the new one is added in front.
                        for (int e = 0; e < mChatList.size(); e++) {
                            int post = Integer.parseInt(dataList.get(d).getStoryId());  //新
                            int old = Integer.parseInt(mChatList.get(e).getStoryId());  //老
                            if (post == old) {
                                if (TextUtils.equals(dataList.get(d).getIsMember(), mChatList.get(e).getIsMember())){
                                    dataList.remove(dataList.get(d));  //新
                                    d--;
                                } else {  //状态不同
                                    if (state == 0) {  //下拉刷新移除旧数据
                                        mChatList.remove(mChatList.get(e)); //老
                                        e--;
                                    } else {
                                        dataList.remove(dataList.get(d));   //新
                                        d--;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Mode 0 puts the surviving rows in front. Mode 1 appends them and records the
                    // page as loaded unless paging has just ended. sortData then regroups and
                    // redraws. When every new row was a duplicate, nothing is added and no redraw
                    // happens here.
                    if (dataList.size() > 0) {
                        if (state == 0)
                            mChatList.addAll(0, dataList);
                        else {
                            if (mNowPage != -1)
                                mNowPage = page;
                            mChatList.addAll(dataList);
                        }
                        sortData();
                    }
                } else {
                    // An empty reply also ends paging, and a clearing load leaves the list empty.
                    mNowPage = -1;
                    if (clearStatus)
                        mChatList.clear();
                    mFootText.setVisibility(View.VISIBLE);
                    mLoadrotate.setVisibility(View.GONE);
                    mFootView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                // Whatever pageSize was raised to for a reload, later pages use 10 again; the pull
                // header and the footer spinner stop on every reply.
                pageSize = 10;
                mPtrFrameLayout.refreshComplete();
                mLoadrotate.clearAnimation();
            }

            @Override
            public void onFailure(Call<List<DataAnalysis>> call, Throwable t) {
                // A request cancelled for a new category or a refresh is dropped silently.
                if (call.isCanceled()) {
                    return;
                }
                // On failure the pull indicator and footer animation are reset, and a page load
                // rolls back its page count as it does offline, so the page can be asked again.
                if (state == 1)
                    currentPage--;
                mPtrFrameLayout.refreshComplete();
                mLoadrotate.clearAnimation();
            }
        });
        } else {
            // 当前没有可用的网络
            if (state == 1)
                currentPage--;
            mFootText.setVisibility(View.VISIBLE);
            mLoadrotate.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
            mFootText.setText(R.string.tip_noNet);
            // The pull header is released here too, since no reply will come to release it.
            mPtrFrameLayout.refreshComplete();

        }
    }

    //获得token
    public void getToken() {
        // Asks the server for an IM token, sending the user's id, name and avatar (a fixed default
        // icon when none is stored). The reply's "token" field is stored and becomes mToken; it is
        // used to connect and triggers a page-1 reload. A missing field yields an empty string
        // through optString. Network errors are ignored.
        RequestQueue mRequestQueue = MyApplication.getQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String token = jsonObject.optString("token");
                    mLogin.edit().putString("token", token).apply();
                    pageSize = mChatList.size();
                    // The first page is reloaded at the current list length, as when the token
                    // changes in onResume, unless the fragment is gone by the time the token comes.
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(100);
                    mToken = token;
                    connect(token);
                    String username = mLogin.getString("username", "");
                    String icon = mLogin.getString("icon", "");
                    int userId = mLogin.getInt("userId", 0);

                    if (icon.equals("")) {
                        icon = "http://cdn.example/h5/client/img/logo.png";
                    }
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + userId, username, Uri.parse(icon)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> app_params = new HashMap<>();
                int userId = mLogin.getInt("userId", 0);
                app_params.put("UserId", userId + "");
                app_params.put("Username", mLogin.getString("username", ""));
                String icon = mLogin.getString("icon", "");
                if (icon.equals("")) {
                    icon = "http://cdn.example/h5/client/img/logo.png";
                }
                app_params.put("Avatar", icon);
                return app_params;
            }
        };
        mRequestQueue.add(sr);
    }


    /**
     * Connects RongIM with the given token. Only a rejected token leads anywhere: getToken fetches
     * a new one and connects again with it. Success and other errors are only logged.
     */
    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                getToken();
                Log.d(TAG, "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                Log.d(TAG, "--onSuccess" + userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.d(TAG, "--onError" + errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the join button of a group row; the row position is read from the view's tag.
        // Logged-out users go to PersonalActivity instead.
        switch (v.getId()) {
            case R.id.groupchat_join://申请加入俱乐部
                if (!mLogin.getBoolean("state", false)) {
                    startActivity(new Intent(getActivity(), PersonalActivity.class));
                } else {
                    int position = (Integer) v.getTag();
                    final DataAnalysis dataAnalysis = mChatList.get(position);
                    final int storyId = Integer.parseInt(dataAnalysis.getStoryId());
                    final int receiverId = Integer.parseInt(dataAnalysis.getUser().getUserId());
                    // The note field takes at most 50 characters. Confirming sends it with the
                    // owner as receiver and the story id as group id; cancelling sends nothing.
                    View mPopmessageView = LayoutInflater.from(getContext()).inflate(R.layout.popmessage, null);
                    final EditText noteinputView = mPopmessageView.findViewById(R.id.et_message_input);
                    noteinputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});  //输入最大值50
                    TextView hint_text = mPopmessageView.findViewById(R.id.hint_text);
                    hint_text.setText(getResources().getString(R.string.input_info));
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setView(mPopmessageView)
                            .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    requestJoin(receiverId, storyId, noteinputView.getText().toString());
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).create();
                    dialog.show();

                    // The dismiss listener is attached after show(). It hides the soft keyboard
                    // when a view in the activity still has focus and a window token.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (getActivity().getCurrentFocus() != null)
                                if (getActivity().getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
