/*
 * Shows a paged, pull-to-refresh list of live and replay stories. The list is seeded from a local
 * LitePal cache and then refreshed from a Retrofit stories endpoint. getLiveId is the single
 * loader, and mNowLivePage and currentPage keep at most one load-more request in flight. A handler
 * timer reloads page one while the tab is visible. EventBus messages patch likes, remove stopped
 * streams, switch categories or retry after the network returns. A free item goes through login
 * and network checks in onItemClick and then choice, which opens playback, a viewer or the
 * broadcaster screen. RongIM token and connection state are kept in step along the way.
 */
package com.zenvatec.talent.framents;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.zenvatec.talent.adapters.LiveAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.db.Newdatabase;
import com.zenvatec.talent.db.ReadData;
import com.zenvatec.talent.db.Writedata;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.SWCameraStreamingActivity;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.LiveShowActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.personal.PersonalActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 直播Fragment用来展示直播列表
 */

public class LiveFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The ListView that holds the story rows and the loading footer added in initView.
     */
    private ListView mLiveListView;
    /**
     * The backing list for mAdapter, in display order. getLiveId, the EventBus handlers and
     * sortData all change it in place and then notify the adapter.
     */
    private List<DataAnalysis> mLiveList;
    private BaseAdapter mAdapter;
    private PtrFrameLayout mPtrFrameLayout;
    private SharedPreferences mLogin;
    private String mToken;
    private MyDialog mMyDialog;
    /**
     * The last page merged from the server. The value -1 means the end was reached, and onScroll
     * then stops asking for more pages until refresh or changechannel sets it back to 1.
     */
    private int mNowLivePage = 1;
    /**
     * Checked and cancelled in changechannel, refresh and setUserVisibleHint before a new load
     * starts.
     */
    private Callback.Cancelable mCancelable;
    private View mFootView;
    private TextView mFootText;
    private ImageView mLoadrotate;
    private final String TAG = "LiveFragment";
    private boolean scroll_state = false;//监听滚动
    /**
     * Page size sent with each request. A response whose size differs from it marks the last page.
     */
    private int pageSize = 10;
    /**
     * The page being requested. It runs at most one ahead of mNowLivePage and is decremented
     * whenever a load-more request fails or brings nothing new.
     */
    private int currentPage = 1;
    /**
     * The category that requests actually use. It is copied from mCatId only in changechannel.
     */
    private int mCategoryId = 0;
    /**
     * The latest category received through MsgEventCat, not yet applied to requests.
     */
    private int mCatId = 0;
    /**
     * Time of the last cache write in milliseconds. It starts at 0, so the first successful
     * page-one response always rewrites the cache.
     */
    private long mLasttime = 0;
    /**
     * A free item the user tapped, kept so the RongIM "connected" message (111) can open it later.
     * choice resets it to -1.
     */
    private int mPosition = -1;//代表选择的直播的位置

    /**
     * The login preferences and token are read before anything else, so onResume can later tell
     * whether the token changed after a new login.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        mToken = mLogin.getString("token", "");
        // Registration here is paired with unregister in onDestroy. All three onEvent methods are
        // delivered only between those calls.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView creates the footer and the pull frame that initData and
        // getLiveId touch, and setData attaches the adapter that initData builds.
        View inflate = inflater.inflate(R.layout.fragment_live, container, false);
        initView(inflate);//初始化view
        initData();//初始化数据
        setData();//设置数据
        setListener();//设置监听
        return inflate;
    }

    /**
     * Finds the list and the pull-to-refresh frame, attaches the loading footer and prepares the
     * progress dialog used while RongIM connects.
     */
    private void initView(View inflate) {
        mLiveListView = inflate.findViewById(R.id.Live_list);
        mPtrFrameLayout = inflate.findViewById(R.id.Live_house_ptr_frame);
        //添加脚注
        mFootView = (LayoutInflater.from(getContext())).inflate(R.layout.loadfoot, null);
        mLoadrotate = mFootView.findViewById(R.id.load_foot);
        mFootText = mFootView.findViewById(R.id.load_foot_the_end);
        mFootView.setVisibility(View.GONE);
        // The footer is added before setData sets the adapter, because on older platform versions
        // ListView accepts footers only before an adapter is attached.
        mLiveListView.addFooterView(mFootView);
        mFootView.setClickable(false);//很重要应该设置成false
        mFootView.setOnClickListener(null);
        //加载footview结束

        PtrClassicDefaultHeader ptrClassicDefaultHeader = new PtrClassicDefaultHeader(getContext());
        // The classic header is used both as the visible header and as the UI handler, so it
        // animates with pull progress. Horizontal drags are ignored so a swipe between tabs does
        // not trigger a refresh.
        mPtrFrameLayout.setHeaderView(ptrClassicDefaultHeader);
        mPtrFrameLayout.addPtrUIHandler(ptrClassicDefaultHeader);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // One dialog is reused by connectstatus and dismissed by handler messages 111, 444 and
        // 555.
        show = new ProgressDialog(getContext());
        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);
    }

    /**
     * Sets up infinite scrolling on the list and routes item taps to free playback or paid
     * details.
     */
    private void setListener() {
        //监听滚动设置
        mLiveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // These three constants are the only scroll states, so once any state change
                // arrives the flag stays true. Before that, onScroll calls made during the first
                // layout are ignored.
                if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scroll_state = true;//可以上拉
                } else {
                    scroll_state = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // After the last page (-1), scrolling only shows the footer that getLiveId already
                // set.
                if (mNowLivePage == -1) {
                    return;
                }
                if (!scroll_state) {//如果不能上拉直接返回
                    return;
                }
                //判断是否滚动到底部
                boolean scollToEnd = (firstVisibleItem + visibleItemCount) >= totalItemCount - 2;
                // scollToEnd is true within two rows of the end. For example, 3 visible rows
                // starting at row 8 of 12 give 11 >= 10, so the spinner footer starts even before
                // the load condition below is met.
                if (MyApplication.isConnect()) {
                    //有网
                    if (scollToEnd) {
                        //开启加载动画
                        mLoadrotate.setVisibility(View.VISIBLE);
                        mFootView.setVisibility(View.VISIBLE);
                        mFootText.setText("");
                        mFootText.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.load);
                        mLoadrotate.startAnimation(animation);
                    }
                    // Counts the footer in visibleItemCount, so with 10 stories the load fires
                    // once the footer row becomes visible.
                    if (firstVisibleItem + visibleItemCount > mLiveList.size() - 1) {
                        currentPage++;
                        // With mNowLivePage 1, the first trigger moves currentPage to 2 and
                        // requests page 2. Later triggers while that request is pending reach 3,
                        // fail the difference-of-one test and are undone. This keeps one load-more
                        // request at a time.
                        if (currentPage - mNowLivePage == 1) {
                            getLiveId(currentPage, 1, false);//加载更多的
                        } else {
                            currentPage--;
                        }
                    }
                } else {//没网
                    mFootText.setVisibility(View.VISIBLE);
                    mLoadrotate.clearAnimation();
                    mLoadrotate.setVisibility(View.GONE);
                    mFootView.setVisibility(View.VISIBLE);
                    mFootText.setText(R.string.tip_noNet);
                }
            }
        });

        if (mLiveListView != null) {
            mLiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    // Any tap stops the periodic page-one reload. It is restarted only when
                    // setUserVisibleHint shows the tab again.
                    mHandler.removeMessages(60);
                    // Users who are not logged in are sent to PersonalActivity and never reach
                    // playback.
                    if (mLogin.getBoolean("state", false)==false){
                        Intent intent = new Intent(getActivity(),PersonalActivity.class);
                        startActivity(intent);
                        return;
                    }
                    DataAnalysis dataAnalysis = mLiveList.get(position);
                    DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
                    String tagprice = "";
                    if (coveer != null) {
                        tagprice = coveer.getPrice();
                        Log.e(TAG, "tagprice" + tagprice);
                    }
                    // A missing, empty, "0" or non-positive price counts as free. Only a positive
                    // price goes to details. For example, "0" is free and "30" is paid.
                    if (tagprice == null || tagprice.equals("0")||tagprice.equals("")||Long.parseLong(tagprice)<=0) {
                        //普通直播
                        mPosition = position;
                        if (MyApplication.isConnect()) {
                            if (MyApplication.isMobie()){
                                Toast.makeText(getActivity(),getResources().getString(R.string.hint_flow),Toast.LENGTH_SHORT).show();
                            }
                            choice(position);
                        } else {
                            showWifiDialog();
                        }
                    } else {
                        //付费直播
                        details(dataAnalysis, false);
                    }
                }
            });
        }
    }

    //弹框提示
    public void showWifiDialog() {
        // Builds the no-network dialog. Both buttons record the user's answer under "mobilevideo"
        // in the login preferences.
        MyDialog.Builder builder = new MyDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.hint_noNet));
        builder.setNegativetButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mMyDialog.dismiss();
                mLogin.edit().putBoolean("mobilevideo", false).apply();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.net_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing settings stores true before leaving for the system Wi-Fi screen.
                mLogin.edit().putBoolean("mobilevideo", true).apply();
                Intent intent;
                // Above API 10 the public Wi-Fi settings action is used. Older versions target the
                // settings component by name instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "android.settings.WIFI_SETTINGS");
                    intent.setComponent(component);
                }
                // The new-task flag lets the settings screen run in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mMyDialog.dismiss();
            }
        });
        builder.setTitle(getResources().getString(R.string.net_check));
        mMyDialog = builder.create();
        mMyDialog.show();
    }


    @Override
    public void onResume() {
        // run() is called directly, so this body executes on the calling thread and finishes
        // before needRefresh is checked below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "liveFragment-->resume");
                // Only logged-in users ("state" true) get token handling. Logged-out users skip
                // straight to the pending-refresh check.
                if (mLogin.getBoolean("state", false)) {
                    //已登录状态
                    Log.e(TAG, "已登录状态");
                    String token = mLogin.getString("token", "");
                    if (token.equals("")) {
                        //如果token的值为空请求token
                        Log.d(TAG, "如果token的值为空请求token");
                        getToken();
                    } else {
                        // A stored token that differs from the one read in onCreate means a new
                        // login. Paging restarts from page 1 and mToken takes the new value.
                        if (!token.equals(mToken)) {
                            //因为重新登录，所以token的值改变了，刷新token
                            Log.d(TAG, "因为重新登录，所以token的值改变了，刷新token");
                            //改变状态
                            pageSize = 10;
                            currentPage = 1;
                            mNowLivePage = 1;
                            //获取最新的
                            mToken = mLogin.getString("token", "");
                            String username = mLogin.getString("username", "");
                            String icon = mLogin.getString("icon", "");
                            int userId = mLogin.getInt("userId", 0);
                            // A user without an avatar is given a fixed default logo image, the
                            // same fallback getToken sends.
                            if (icon.equals("")) {
                                icon = "http://media.example/h5/client/img/logo.png";
                            }
                            // Tells the RongIM kit who the current user is, using the numeric
                            // userId as the RongIM id.
                            RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId + "", username, Uri.parse(icon)));
                        }
                    }
                }
            }
        }).run();
        // Applies a refresh that onEvent(MsgEventState) deferred while the fragment was not
        // visible.
        if (needRefresh) {
            refresh();
        }
        super.onResume();
    }


    /**
     * Applies the category received in mCatId to requests and resets paging. It does nothing when
     * the category has not changed, so calling it repeatedly is harmless.
     */
    public void changechannel() {//切换频道
        if (mCatId != mCategoryId) {
            mCategoryId = mCatId;
            //切换过直播channel
            if (mCancelable != null && !mCancelable.isCancelled()) {
                mCancelable.cancel();
            }
            // Redraws whatever is already in the list until the caller's reload replaces it.
            mAdapter.notifyDataSetChanged();//显示缓存数据
            currentPage = 1;
            // The page counter goes back to 1 unless the end has been reached (-1). In that case
            // load-more stays off after the switch.
            if (mNowLivePage != -1) {
                mNowLivePage = 1;
            }
            mFootText.setVisibility(View.GONE);
        }
    }

    //lazyload
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Lazy-load logic: it only reacts to visibility changes of this tab.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Any earlier timer is removed before a new one is posted, so at most one message 60
            // is queued.
            mHandler.removeMessages(60);
            changechannel();
            // The first automatic reload comes 3 minutes (180000 ms) after the tab appears.
            // Handler case 60 then repeats it every 5 minutes.
            mHandler.sendEmptyMessageDelayed(60, 180000);
            if (needRefresh) {
                refresh();
            }
        } else {
            // When the tab is hidden the timer stops, and a pending request is cancelled.
            mHandler.removeMessages(60);
            if (!(mCancelable == null || mCancelable.isCancelled())) {//消除请求
                mCancelable.cancel();
            }
        }
    }

    /**
     * Reloads after the network returns or a deferred refresh. It clears needRefresh and
     * re-enables paging by resetting mNowLivePage to 1.
     */
    public void refresh() {//切换
        if (mCancelable != null && !mCancelable.isCancelled()) {
            mCancelable.cancel();
        }
        mNowLivePage = 1;
        needRefresh = false;
        mFootText.setVisibility(View.GONE);
        // When more than one page was already shown, the next page is fetched as a load-more
        // instead of rebuilding the list. For example, currentPage 3 requests page 4 with state 1.
        if (currentPage > 1) {
            currentPage++;
            getLiveId(currentPage, 1, false);
        } else {
            // With only one page shown, the list is emptied and page 1 is loaded again.
            getLiveId(1, 0, true);
        }
    }

    /**
     * True once the latest getLiveId call got a successful response. getLiveId resets it to false
     * at the start of each call.
     */
    private boolean isRefresh = false;
    /**
     * Set when the network returns while this tab is hidden. onResume, setUserVisibleHint and
     * getLiveId consume or clear it.
     */
    private boolean needRefresh = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msg) {
        String netState = msg.getNetState();
        // Only a "wifi" or "mobile" notice with a live connection counts, and only when the last
        // load did not succeed.
        if ((netState.equals("wifi") || netState.equals("mobile")) && MyApplication.isConnect() && !isRefresh) {
            // A visible tab refreshes at once. Otherwise the refresh waits for onResume or
            // setUserVisibleHint.
            if (getUserVisibleHint() && !isHidden()) {
                //刷新
                refresh();
            } else {
                needRefresh = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        // "likeRefresh" messages mirror a like change made elsewhere. They are applied only while
        // this tab is visible, and only to the first story with a matching id.
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("likeRefresh")) {
            if (getUserVisibleHint()) {
                String id = msgEvent.getId();
                boolean state = msgEvent.isState();
                for (int i = 0; i < mLiveList.size(); i++) {
                    DataAnalysis dataAnalysis = mLiveList.get(i);
                    String storyId = dataAnalysis.getStoryId();
                    if (storyId.equals(id)) {
                        String likeCount = dataAnalysis.getLikeCount();
                        if (state) {
                            // The count is parsed as an integer. A story with 4 likes goes to 5
                            // when liked, or 3 when unliked.
                            dataAnalysis.setLikeCount(String.valueOf(Integer.parseInt(likeCount) + 1));
                            dataAnalysis.setIsLiked("1");
                        } else {
                            dataAnalysis.setLikeCount(String.valueOf(Integer.parseInt(likeCount) - 1));
                            dataAnalysis.setIsLiked("0");
                        }
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("newCreateLive")) {
            // "newCreateLive" with an id removes that story, for example when the stream stops.
            // Without an id, page one is reloaded and merged without clearing the list.
            if (msgEvent.getId() != null) {//停播关闭直播
                String id = msgEvent.getId();
                for (int i = 0; i < mLiveList.size(); i++) {
                    DataAnalysis dataAnalysis = mLiveList.get(i);
                    if (dataAnalysis.getStoryId().equals(id)) {
                        mLiveList.remove(i);
                        int mPosition = i - 1;
                        break;
                    }
                }
                // Runs even when no story matched, which only redraws the same list.
                mAdapter.notifyDataSetChanged();
            } else {
                // Page 1 is requested with state 0, so getLiveId's merge places new stories at the
                // top.
                pageSize = 10;
                getLiveId(1, 0, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventCat msgEvent) {
        // Stores the new category, applies it through changechannel and then reloads page 1 from
        // an empty list.
        mCatId = msgEvent.getCatId();
        changechannel();
        getLiveId(1, 0, true);
    }

    private void setData() {
        mLiveListView.setAdapter(mAdapter);
    }

    //获得token
    public void getToken() {
        // Asks the server for an IM token with a form POST of UserId, Username and Avatar. The
        // result lands in the preferences under "token".
        RequestQueue queue = getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                try {
                    // optString returns an empty string when the field is missing. An empty token
                    // is then stored and requested again on the next onResume.
                    String token = new JSONObject(response).optString("token");
                    mLogin.edit().putString("token", token).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley sends these values form-encoded. Username falls back to the numeric userId,
            // and Avatar falls back to the default logo.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                int userId = mLogin.getInt("userId", 0);
                map.put("UserId", String.valueOf(userId));
                map.put("Username", mLogin.getString("username", userId + ""));
                String icon = mLogin.getString("icon", "");
                if (icon.equals("")) {
                    icon = "http://media.example/h5/client/img/logo.png";
                }
                map.put("Avatar", icon);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Shared Volley queue for getToken and likeMethod. It is created lazily and released in
     * onDestroy.
     */
    private RequestQueue mQueue;

    /**
     * Uses the application context so the queue does not hold a reference to the activity.
     */
    private RequestQueue getQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        return mQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery before the views and handler go away.
        EventBus.getDefault().unregister(this);
        if (mQueue != null) {
            // Stopping the queue and setting it to null means a later getQueue call builds a fresh
            // queue.
            mQueue.stop();
            mQueue = null;
        }
        // Removes every pending message, including the periodic 60. The null check in
        // MyConnectionStatusListener exists because mHandler becomes null here.
        mHandler.removeCallbacksAndMessages(null);//删除队列里所有的消息
        mHandler = null;//释放对象
    }

    /**
     * Moves stories with liveStatus "1" to the front and keeps the relative order within both
     * groups. For example, [A "0", B "1", C "-1", D "1"] becomes [B, D, A, C].
     */
    public void sortData() {
        List<DataAnalysis> live = new ArrayList<>();
        for (int i = 0; i < mLiveList.size(); i++) {
            DataAnalysis dataAnalysis = mLiveList.get(i);
            if (dataAnalysis.getLiveStatus().equals("1")) {//直播中
                live.add(dataAnalysis);
            }
        }
        if (live.size() > 0) {
            mLiveList.removeAll(live);
            mLiveList.addAll(0, live);
        }
        live.clear();
    }

    /**
     * Main-thread message hub: 60 drives the periodic reload, while 222, 111, 444 and 555 carry
     * RongIM connection changes from MyConnectionStatusListener.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 233:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 60:
                    Log.e(TAG, "60-->刷新");
                    // Each tick reloads page 1 as a state-0 merge and schedules the next tick
                    // 300000 ms later, so the cycle continues until the handler is cleared.
                    pageSize = 10;
                    getLiveId(1, 0, false);
                    mHandler.sendEmptyMessageDelayed(60, 5 * 60 * 1000);
                    break;
                case 222:
                    // On disconnect it reconnects with the token currently in the preferences.
                    connect(mLogin.getString("token", ""));
                    break;
                case 111:
                    show.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_sucess), Toast.LENGTH_LONG).show();
                    // Once RongIM connects, the item that was waiting in mPosition opens. choice
                    // then resets mPosition.
                    if (mPosition != -1) {
                        choice(mPosition);
                    }
                    break;
                case 444:
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
                case 555:
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_userfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the list and adapter and fills them from the local cache before the first network
     * load. The adapter gets this fragment as its click listener.
     */
    private void initData() {
        mLiveList = new ArrayList<>();
        mAdapter = new LiveAdapter(mLiveList, getContext(), this);
        //获取缓存数据
        int mCount = DataSupport.where("MenuId=?", "5").count(Newdatabase.class);//数据库中直播缓存数据
        // Rows cached under MenuId "5" are shown at once, so the tab is not empty while the
        // request below is running.
        if (mCount > 0) {
            List<Newdatabase> newdatabases = DataSupport.where("MenuId=?", "5").find(Newdatabase.class);
            for (int i = 0; i < newdatabases.size(); i++) {
                DataAnalysis dataAnalysis = ReadData.readit(newdatabases.get(i));
                mLiveList.add(dataAnalysis);
            }
            mAdapter.notifyDataSetChanged();
        }
        // The first network load merges page 1 with state 0 over the cached rows and may rewrite
        // the cache.
        getLiveId(1, 0, false);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            // A pull is allowed only when the list is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);//滑到顶部
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull reloads page 1 as a merge and posts a "channel" MsgEvent for other
                // subscribers.
                pageSize = mLiveList.size() > 10 ? mLiveList.size() : 10;
                getLiveId(1, 0, false);//刷新
                EventBus.getDefault().post(new MsgEvent("channel"));//广播
            }
        });
    }

    /**
     * Loads one page of stories. state 0 merges the page at the top (first load, pull and timer),
     * and state 1 appends it as load-more. clearStatus empties the list first and resets the page
     * counters on success.
     */
    public void getLiveId(final int page, final int state, final boolean clearStatus) {//直播 从新刷新
        if (clearStatus) {
            mLiveList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Marked unsuccessful until a response arrives, so a network-return event in the meantime
        // still triggers a refresh.
        isRefresh = false;
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // If no connectivity service is available, the call returns without a request and without
        // ending the pull animation.
        if (cm == null) {
            return;
        }
        // A null active network is treated as offline, which is handled in the else branch at the
        // end.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {//有网
            needRefresh = false;
            if (mLogin.contains("userId")) {
                int userId = mLogin.getInt("userId", 0);
                Log.d(TAG, userId + "");
            }
            // Every request asks for 10 stories. The same value is used below to detect a short,
            // final page.
            pageSize = 10;
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl(NetData.API_EXT_PATH + File.separator)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            int userId = mLogin.getInt("userId", 0);
            String usersId;
            String token;
            // Signed-in users are identified by userId and send no token. Guests send user "0"
            // with the device token instead.
            if (userId == 0) {
                usersId = "0";
                token = MyApplication.getDevice_token();
            } else {
                usersId = userId + "";
                token = null;
            }
            RetrofitRequests requests = retrofit.create(RetrofitRequests.class);
            // The category comes from mCategoryId, so it changes only after changechannel has run.
            Call<List<DataAnalysis>> call = requests.getStories(mCategoryId, NetData.MENU_ID_LIVE, 0, page, pageSize, usersId, token);
            // Retrofit delivers these callbacks on the Android main thread, so the list and views
            // can be updated directly.
            call.enqueue(new retrofit2.Callback<List<DataAnalysis>>() {
                @Override
                public void onResponse(Call<List<DataAnalysis>> call, retrofit2.Response<List<DataAnalysis>> response) {
                    // A non-2xx response is not parsed. Only a state-1 request rolls currentPage
                    // back.
                    if (response.isSuccessful()) {
                        List<DataAnalysis> body = response.body();
                        Log.e(TAG, "response" + body.size());
                        // Success here stops later network-return events from refreshing again.
                        isRefresh = true;//刷新成功
                        if (body.size() != 0) {
                            // A fresh page one (clearStatus) puts both counters back to 1.
                            if (clearStatus) {//还原
                                currentPage = 1;
                                mNowLivePage = 1;
                            }
                            // A page shorter or longer than pageSize ends paging. For example, 7
                            // of 10 sets mNowLivePage to -1 and shows the end footer.
                            if (body.size() != pageSize) {
                                mNowLivePage = -1;
                                mFootText.setVisibility(View.VISIBLE);
                                mLoadrotate.setVisibility(View.GONE);
                                mFootView.setVisibility(View.VISIBLE);
                            }
                            Log.e(TAG, mNowLivePage + "p-p--" + currentPage);
                            // Only state-0 loads write the cache.
                            if (state == 0) {
                                //存储数据
                                long entertime = System.currentTimeMillis();
                                Log.d(TAG, "live可见" + mLasttime + "-->" + entertime);
                                // Rewrites happen at most once every 600 seconds. A response 9
                                // minutes after the last write leaves the cache as it is.
                                if ((entertime - mLasttime) / 1000 >= 10 * 60) {
                                    Log.e(TAG, "开始存储直播的数据" + state + page);
                                    // The old cached live rows are deleted first, so the cache
                                    // holds only the newest page.
                                    int mCount = DataSupport.where("MenuId=?", "5").count(Newdatabase.class);//数据库中直播缓存数据
                                    if (mCount > 0) {
                                        DataSupport.deleteAll(Newdatabase.class, "MenuId=?", "5");
                                    }
                                    for (int i = 0; i < body.size(); i++) {
                                        DataAnalysis data = body.get(i);
                                        DataAnalysis.CoveerBean coveer = data.getCoveer();
                                        int tagprice = 0;
                                        if (coveer != null && coveer.getPrice() != null && !coveer.getPrice().equals("")) {
                                            tagprice = Integer.parseInt(coveer.getPrice());
                                        }
                                        // Only free stories (price missing, empty or 0) are
                                        // cached. Paid ones are shown but not stored.
                                        if (tagprice == 0) {
                                            Writedata.writeit(data, NetData.MENU_ID_LIVE);
                                        }
                                    }
                                    mLasttime = System.currentTimeMillis();
                                }
                            }
                            // Removes duplicates by comparing storyId as integers. Each body item
                            // stops at its first match.
                            if (mLiveList.size() > 0) {
                                // A story's id must parse as an int, or this loop throws a
                                // NumberFormatException.
                                for (int i = 0; i < body.size(); i++) {
                                    for (int j = 0; j < mLiveList.size(); j++) {
                                        int storyId1 = Integer.parseInt(body.get(i).getStoryId());
                                        int storyId2 = Integer.parseInt(mLiveList.get(j).getStoryId());
                                        if ((state == 0 && body.size() > 10) && body.contains(storyId1)) {
                                            mLiveList.remove(j);
                                            j--;
                                        }
                                        // On a match, a state-0 load replaces the stale list entry
                                        // with the fresh one, which is inserted at the top. A
                                        // state-1 load keeps the existing entry and drops the copy
                                        // from the page.
                                        if (storyId1 == storyId2) {
                                            if (state == 0) {
                                                mLiveList.remove(mLiveList.get(j));
                                                j--;
                                            } else {//加载更多
                                                // i is decremented so the next body item, which now
                                                // sits at index i, is not skipped.
                                                body.remove(body.get(i));
                                                i--;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // After removing duplicates, state 0 prepends the page and state 1
                            // appends it. Either way, sortData then brings live streams to the
                            // top.
                            if (body.size() > 0) {
                                if (state == 0) {
                                    mLiveList.addAll(0, body);
                                } else {
                                    // A successful load-more records its page as loaded, which
                                    // allows the next load-more. The -1 end marker is kept.
                                    if (mNowLivePage != -1) {
                                        mNowLivePage = page;
                                    }
                                    mLiveList.addAll(body);
                                }
                                sortData();
                                mAdapter.notifyDataSetChanged();
                            } else if (state == 1) {
                                // A load-more that held only duplicates gives back its page
                                // number, so the same page is requested again on the next scroll.
                                currentPage--;
                            }
                        } else {
                            // An empty page means nothing is left. Paging stops and the end footer
                            // is shown, and a clearing load also empties the list.
                            mNowLivePage = -1;
                            mFootText.setVisibility(View.VISIBLE);
                            mLoadrotate.setVisibility(View.GONE);
                            mFootView.setVisibility(View.VISIBLE);
                            if (clearStatus) {
                                mLiveList.clear();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Ends the pull header and the footer spinner for every successful
                        // response, empty or not.
                        mPtrFrameLayout.refreshComplete();
                        mLoadrotate.clearAnimation();
                    } else if (state == 1) {
                        // The failed load-more page is given back, so a later scroll can request
                        // it again.
                        currentPage--;
                    }
                }

                @Override
                public void onFailure(Call<List<DataAnalysis>> call, Throwable t) {
                    // On a network failure the page number is returned in the same way, and the
                    // pull and spinner are stopped.
                    if (state == 1) {
                        currentPage--;
                    }
                    mPtrFrameLayout.refreshComplete();
                    mLoadrotate.clearAnimation();
                }
            });
        } else {//没网
            // Offline: the page number is given back and the footer shows the no-network text
            // instead of the spinner.
            Log.d(TAG, "并没有网");
            if (state == 1) {
                currentPage--;
            }
            mFootText.setVisibility(View.VISIBLE);
            mLoadrotate.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
            mFootText.setText(R.string.tip_noNet);
            mPtrFrameLayout.refreshComplete();
        }
    }

    //监听连接状态
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        /**
         * Runs on a RongIM thread, so each status is forwarded to mHandler as a message and
         * handled on the main thread.
         */
        @Override
        public void onChanged(ConnectionStatus status) {
            // mHandler is null after onDestroy, and late status changes are dropped then.
            if (mHandler != null) {
                switch (status) {
                    case CONNECTED://连接成功。
                        Log.e(TAG, "连接成功");
                        mHandler.sendEmptyMessage(111);
                        break;
                    case DISCONNECTED://断开连接。
                        Log.e(TAG, "断开连接");
                        mHandler.sendEmptyMessage(222);
                        break;
                    case CONNECTING://连接中。
                        Log.e(TAG, "连接中");
                        mHandler.sendEmptyMessage(333);
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        mHandler.sendEmptyMessage(444);
                        Log.e(TAG, "网络不可用");
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        mHandler.sendEmptyMessage(555);
                        Log.e(TAG, "用户账户在其他设备登录，本机会被踢掉线");
                        break;
                }
            }
        }
    }

    /**
     * Checks the RongIM connection before opening the item at position. Status 0 opens it at once,
     * other handled values show the progress dialog, and the listener set here finishes the job
     * when the connection comes up.
     */
    public void connectstatus(int position) {
        if (RongIM.getInstance() != null && RongIMClient.getInstance() != null) {
            // The listener is installed on every call before the status is read, so a change right
            // after this check still reaches mHandler.
            RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
            RongIMClient.ConnectionStatusListener.ConnectionStatus currentStatus = RongIM.getInstance().getCurrentConnectionStatus();
            int statusValue = currentStatus.getValue();
            Log.e(TAG, "Value" + statusValue);
            // Values without a case do nothing here. The dialog shown for 1 or for -1, 2, 4 and 5
            // is dismissed later by handler messages 111, 444 or 555.
            switch (statusValue) {
                case -1:
                case 2:
                case 4:
                case 5:
                    show.setTitle(getResources().getString(R.string.net_slowly));
                    show.setMessage(getResources().getString(R.string.wait_second));
                    show.show();
                    break;
                case 1://正在连接
                    show.setTitle(getResources().getString(R.string.connect_ing));
                    show.setMessage(getResources().getString(R.string.wait_second));
                    show.show();
                    break;
                case 0:
                    Log.e(TAG, "currentStatus" + currentStatus.getValue() + currentStatus.getMessage());
                    choice(position);
                    break;
            }
        }
    }

    /**
     * Opens the story at position: a replay for liveStatus "-1", otherwise the stream, with the
     * route depending on who owns it.
     */
    private void choice(int position) {
        // Clears the pending tap, so the next "connected" message does not open this story a
        // second time.
        mPosition = -1;
        final DataAnalysis dataAnalysis = mLiveList.get(position);
        final int storyId = Integer.parseInt(dataAnalysis.getStoryId());
        Log.d(TAG, "chat位置" + position + "--=" + storyId);
        int mType = Integer.parseInt(dataAnalysis.getType());
        Log.d(TAG, "点击的是" + mType);
        String username = mLogin.getString("username", "");
        String icon = mLogin.getString("icon", "");
        int currentUserId = mLogin.getInt("userId", 0);
        // The viewer's own id, name and avatar are handed to LiveKit before any live screen
        // starts.
        LiveKit.setCurrentUser(new UserInfo(currentUserId + "", username, Uri.parse(icon)));//融云中三个非常重要的参数类
        final String liveStatus = dataAnalysis.getLiveStatus();
        final String nickname;
        final String userId;
        final String avatarUrl;
        final String title;
        final String description;
        final String coverUrl;
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        nickname = user.getNickname();
        userId = user.getUserId();
        avatarUrl = user.getAvatarUrl();
        title = dataAnalysis.getTitle();
        description = dataAnalysis.getDescription();
        coverUrl = dataAnalysis.getCoverMidThumbUrl();
        // A missing or empty nickname falls back to the owner's userId for the player screen's
        // title.
        String userName = nickname;
        if (userName == null || userName.equals("")) {
            userName = userId;
        }
        // Replays go straight to LiveShowActivity with the stored playback URL and no server
        // request.
        if (liveStatus.equals("-1")) {//在播放回播视频
            String streamLiveUrl = dataAnalysis.getStreamPlaybackUrl();
            Log.e(TAG, "streamLiveUrl" + streamLiveUrl);
            Intent intent = new Intent(getActivity(), LiveShowActivity.class);
            intent.putExtra("id", storyId + "");
            intent.putExtra("liveUrl", streamLiveUrl);
            intent.putExtra("nickname", userName);
            intent.putExtra("path", avatarUrl);
            intent.putExtra("title", title);
            intent.putExtra("description", description);
            intent.putExtra("uid", userId);
            intent.putExtra("userCover", coverUrl);
            intent.putExtra("liveStatus", liveStatus);
            startActivity(intent);
        } else {
            //视频处于播放中
            // The viewer's own story opens the streaming activity with the push URL. Anyone else's
            // opens the player, and only when the server answers success "true".
            if (Integer.parseInt(dataAnalysis.getUser().getUserId()) == currentUserId) {
                //直播地址拼接视频Id
                final String path = String.format(NetData.API_LIVE_GET_StreamInfo, storyId);
                // xUtils calls these callbacks on the main thread. Any non-null body is used as
                // the push URL as-is.
                RequestParams rp = new RequestParams(path);
                x.http().get(rp, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            Log.e(TAG, result);
                            Intent intent = new Intent(getActivity(), SWCameraStreamingActivity.class);
                            intent.putExtra("pub_url", result);
                            intent.putExtra("id", storyId + "");
                            intent.putExtra("cover", dataAnalysis.getCoverMidThumbUrl());
                            intent.putExtra("title", dataAnalysis.getTitle());
                            intent.putExtra("description", dataAnalysis.getDescription());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.re_create), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e(TAG, path + "error" + ex.toString() + isOnCallback);
                        Toast.makeText(getActivity(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                // Viewers of someone else's stream first ask the server for a play URL built from
                // the story id.
                String path = String.format(NetData.API_LIVE_GET_StreamPlayUrl, storyId);
                RequestParams params = new RequestParams(path);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.e(TAG, result);
                            // Only a body whose success field is "true" opens the player. Any
                            // other answer, or invalid JSON, does nothing.
                            JSONObject jsonObject = new JSONObject(result);
                            String success = jsonObject.optString("success");
                            if (success.equals("true")) {
                                DataAnalysis.UserBean user = dataAnalysis.getUser();
                                String userId = user.getUserId();
                                String avatarUrl = user.getAvatarUrl();
                                String nickname = user.getNickname();
                                String userCoverr = dataAnalysis.getCoverMidThumbUrl();
                                String title = dataAnalysis.getTitle();
                                String description = dataAnalysis.getDescription();
                                String userName = nickname;
                                // Unlike the replay branch, this fallback checks only for an empty
                                // nickname, so the nickname must not be null here.
                                if (userName.equals("")) {
                                    userName = userId;
                                }
                                // The player gets streamLiveUrl from this response, not from the
                                // list item.
                                String streamLiveUrl = jsonObject.optString("streamLiveUrl");
                                Intent intent = new Intent(getActivity(), LiveShowActivity.class);
                                intent.putExtra("id", storyId + "");
                                intent.putExtra("liveUrl", streamLiveUrl);
                                intent.putExtra("nickname", userName);
                                intent.putExtra("path", avatarUrl);
                                intent.putExtra("title", title);
                                intent.putExtra("description", description);
                                intent.putExtra("uid", userId);
                                intent.putExtra("userCover", userCoverr);
                                intent.putExtra("liveStatus", liveStatus);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(getActivity(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Progress dialog shown while RongIM connects. It is created in initView.
     */
    ProgressDialog show;

    //融云连接
    private void connect(String Token) {
        // Connects RongIM with the stored token. A token the server rejects triggers getToken,
        // which saves a fresh token for the next connect.
        RongIM.connect(Token, new RongIMClient.ConnectCallback() {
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

    //点赞操作
    public void likeMethod(int id, int mUserId) {
        // The JSON body carries StoryId and IsLike 1 and is sent as UTF-8 bytes by getBody below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StoryId", id);
            jsonObject.put("IsLike", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id fills both placeholders of the like URL.
        String strUrl = String.format(NetData.ZANG_URL, mUserId, mUserId);
        RequestQueue queue = getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.optString("success");
                    if (success.equals("true")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            // Overriding getBody sends the JSON text instead of Volley's form parameters.
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = null;
                try {
                    body = jsonObject.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {//按钮监听 实现逻辑
        // The clicked view's tag must be an Integer index into mLiveList, or the cast fails.
        int position = (int) view.getTag();
        final DataAnalysis dataAnalysis = mLiveList.get(position);
        switch (view.getId()) {
            // Taps on the info area or the operation bar both go to details, whatever the price.
            case R.id.rl_live_info:
            case R.id.ll_operation:
                DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
                details(dataAnalysis, false);
                break;
            case R.id.ll_person://个人主页
                DataAnalysis.UserBean userIcon = dataAnalysis.getUser();
                String iconuserId = userIcon.getUserId();
                // A story owned by user "0" has no profile and only shows a toast.
                if (!iconuserId.equals("0")) {
                    // The viewer's own avatar opens MainActivity at tab position 4. Anyone else's
                    // opens otherPersonActivity with their id, avatar and nickname.
                    if (Integer.parseInt(iconuserId) == mLogin.getInt("userId", 0)) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("position", 4);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(iconuserId);
                        userStory.setAvatarUrl(userIcon.getAvatarUrl());
                        userStory.setUsername(userIcon.getNickname());
                        intent.putExtra("yourStories", userStory);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.yourstoryitem_likenum:
            case R.id.yourstoryitem_like://点赞的逻辑
                String isLiked = dataAnalysis.getIsLiked();
                final String storyId = dataAnalysis.getStoryId();
                ViewGroup parent = (ViewGroup) view.getParent();
                TextView likeNum = parent.findViewById(R.id.yourstoryitem_likenum);
                String likeCount = dataAnalysis.getLikeCount();
                likeNum.setVisibility(View.VISIBLE);
                // The UI and the model change before the request is sent. For example, unliking at
                // 5 drops to 4 and shows "4", and unliking at 1 shows an empty count.
                if (isLiked.equals("1")) {
                    dataAnalysis.setIsLiked("0");
                    ((ImageView) view).setImageResource(R.mipmap.like_white);
                    int likenum = Integer.parseInt(likeCount) - 1;
                    dataAnalysis.setLikeCount(String.valueOf(likenum));
                    if (likenum > 0) {
                        likeNum.setText(String.valueOf(likenum));
                    } else {
                        likeNum.setText("");
                    }
                    likeMethod(Integer.parseInt(storyId), mLogin.getInt("userId", 0));
                } else {
                    dataAnalysis.setIsLiked("1");
                    ((ImageView) view).setImageResource(R.mipmap.like_redfill_union);
                    likeMethod(Integer.parseInt(storyId), mLogin.getInt("userId", 0));
                    // An empty like count is treated as 0, so the first like shows "1".
                    if (!likeCount.equals("")) {
                        int likenum = Integer.parseInt(likeCount) + 1;
                        likeNum.setText(String.valueOf(likenum));
                        dataAnalysis.setLikeCount(String.valueOf(likenum));
                    } else {
                        likeNum.setText("1");
                        dataAnalysis.setLikeCount("1");
                    }
                }
                break;
        }
    }


}
