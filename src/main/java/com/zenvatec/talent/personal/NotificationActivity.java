/*
 * Shows a paged list of the notifications for the user id passed in the intent, fetched over HTTP
 * into a list that the adapter shares. The intent's "size" extra picks the feed: while it is above
 * zero, pages are requested with state 1 and counted by mNewPage, and after that with state -1 and
 * mNoticePage. Tapping a row acts on its activity type: join and follow requests open a dialog
 * whose buttons post a decision through Volley, and most other rows open details. The isLoading
 * flag and the footer's text decide whether a scroll or a footer tap loads another page. Leaving
 * through the back key or the back image posts an update request before the activity finishes.
 */
package com.zenvatec.talent.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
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
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.NoticeAdapter;
import com.zenvatec.talent.analysis.NoticeAnalysis;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The adapter is built with this activity as its third argument, and onClick here also handles the
 * notice_image_icon case, which looks up a row by the clicked view's tag.
 */
public class NotificationActivity extends BasetwoActivity implements View.OnClickListener {
    private ImageView                      mBack;
    /**
     * Shared with mNoticeAdapter: each page is appended in arrival order, and list positions from
     * clicks index straight into it.
     */
    private List<NoticeAnalysis.NotificationsBean> mNotificationsBeen;
    private NoticeAdapter                  mNoticeAdapter;
    private ListView                       mNoticesView;
    private int                            mUserId;
    private SharedPreferences              mLogin;
    /**
     * Number of new notifications still expected, from the intent (-1 if the extra is missing);
     * each successful load subtracts 10. For example, 25 gives three state-1 loads (25→15→5→-5),
     * then later loads switch to state -1.
     */
    private int                            mSize         = 0;
    /**
     * Next page to request for each feed; both start at 1, initData requests page 1 directly, and
     * a counter only advances on a successful response, so the next scroll asks for page 2.
     */
    private int mNoticePage = 1;
    private int mNewPage    = 1;
    /**
     * Running count of rows received from the state -1 feed, compared against the server's total
     * to detect the end.
     */
    private int mNum = 0;
    /**
     * Story id of the last tapped row, sent as groupId with a join decision; reset to 0 on every
     * tap.
     */
    private int mStoryId;
    private TextView    mFootView;
    private final String TAG = "NotificationActivity";
    /**
     * Starts true so that scroll events before the first response cannot start a second load.
     */
    private boolean isLoading = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_notification);
        //隐藏标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Both extras default to -1 and must be read before initData, which uses mSize to choose
        // the first feed.
        Intent intent = getIntent();
        mUserId = intent.getIntExtra("userId", -1);
        mSize = intent.getIntExtra("size", -1);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        //初始化视图
        initView();
        //初始化数据
        initData();
        // The footer is added in initView before the adapter is set here; older ListView versions
        // accept footers only before setAdapter.
        setData();
        setListener();
    }

    private void setData() {
        mNoticesView.setAdapter(mNoticeAdapter);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mNoticesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeAnalysis.NotificationsBean notificationsBean = mNotificationsBeen
                        .get(position);
                notificationsBean.getUser();
                // Sender id, activity type and status must hold decimal integers, or
                // Integer.parseInt throws.
                final int senderUserId = Integer.parseInt(notificationsBean.getSenderUserId());
                int           type        = Integer.parseInt(notificationsBean.getActivityType());
                int           resultState = Integer.parseInt(notificationsBean.getActivityStatus());
                // Reset on every tap so that a row with no story id does not reuse the previous
                // row's id.
                mStoryId = 0;
                String storyid = notificationsBean.getStoryId();
                if (storyid != null) {
                    mStoryId = Integer.parseInt(storyid);
                }
                final String title = notificationsBean.getTitle();
                // Only status 0 opens the dialog: agree posts approveOrNot 1 and refuse posts 2.
                // Any other status only shows the already-handled toast.
                if (type == NetData.ACTIVITYTYPE_REQUESTJOIN) { //加入群
                    if (resultState == 0) {
                        new AlertDialog.Builder(NotificationActivity.this)
                                .setMessage(getResources().getString(R.string.agree_join))
                                .setPositiveButton(getResources().getString(R.string.agree), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //同意加入
                                        chatGroupProcessJoinRequest(mUserId, senderUserId, mStoryId, title, 1);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.refuse), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//拒绝加入
                                        chatGroupProcessJoinRequest(mUserId, senderUserId, mStoryId, title, 2);
                                    }
                                })
                                .create().show();
                    } else {

                        Toast.makeText(NotificationActivity.this, getResources().getString(R.string.deal_already), Toast.LENGTH_SHORT).show();
                    }
                } else if (type == NetData.ACTIVITYTYPE_FOLLOW) {//关注
                    // Only status 0 opens a dialog, and it has just an agree button, which follows
                    // the sender with the agree_you message. Taps with other statuses do nothing.
                    if (resultState == 0) {
                        //同意关注
                        new AlertDialog.Builder(NotificationActivity.this)
                                .setMessage(getResources().getString(R.string.agree_request))
                                .setPositiveButton(getResources().getString(R.string.agree), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        follow(senderUserId, getResources().getString(R.string.agree_you));
                                    }
                                })
                                .create().show();
                    }
                } else {
                    // Rows of the result-of-request type do nothing. Others with a negative type
                    // value show the deleted toast; the rest go to enterDetails.
                    if (type != NetData.ACTIVITYTYPE_RESULTOFREQUEST) {
                        if (notificationsBean.getType() != null && Integer.parseInt(notificationsBean.getType()) < 0) {
                            Toast.makeText(NotificationActivity.this, getResources().getString(R.string.story_deleted), Toast.LENGTH_SHORT).show();
                        } else {
                            enterDetails(notificationsBean);
                        }
                    }
                }
            }
        });
        mNoticesView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts data rows only. With 10 rows, no header and one footer, getCount is 11
                // and lastPosition is 10, which is the footer's index, so a load starts once the
                // footer is on screen.
                int lastPosition = mNoticesView.getCount() - mNoticesView.getHeaderViewsCount() - mNoticesView.getFooterViewsCount();
                if (lastPosition > 0) {
                    if (mNoticesView.getLastVisiblePosition() == lastPosition) {
                        // Two checks guard the request: isLoading stops a second request while one
                        // is in flight, and the load_finish text stops requests after the state -1
                        // feed has ended.
                        if (!isLoading) { //去重复加载
                            String tip = mFootView.getText().toString();
                            if (!tip.equals(getResources().getString(R.string.load_finish))) {
                                // Same feed rule as initData: state 1 with mNewPage while new
                                // notifications remain, otherwise state -1 with mNoticePage.
                                if (mSize > 0) {
                                    loadNotification(1, mNewPage, 10);
                                } else {
                                    loadNotification(-1, mNoticePage, 10);
                                }
                            }
                        }
                    }
                }
            }
        });
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual fallback for loading: a footer tap loads only while the footer still
                // reads loadmore.
                String tip = mFootView.getText().toString();
                if (tip.equals(getResources().getString(R.string.loadmore))) {
                    if (mSize > 0) {
                        loadNotification(1, mNewPage, 10);
                    } else {
                        loadNotification(-1, mNoticePage, 10);
                    }
                }
            }
        });
    }

    private void initView() {
        mBack = findViewById(R.id.notification_back);
        mNoticesView = findViewById(R.id.lv_notices);
        // Footer built in code. Its text doubles as load state (loadmore or load_finish), and both
        // listeners compare against it.
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        mFootView.setText(getResources().getString(R.string.loadmore));
        mFootView.setTextColor(ContextCompat.getColor(this, R.color.main_color));
        mNoticesView.addFooterView(mFootView);
    }

    private void initData() {
        // Created before the adapter so that the activity and the adapter hold the same list
        // instance. The first page is requested right away.
        mNotificationsBeen = new ArrayList<>();
        mNoticeAdapter = new NoticeAdapter(this, mNotificationsBeen, this);
        if (mSize > 0) {
            loadNotification(1, 1, 10);
        } else {
            loadNotification(-1, 1, 10);
        }
    }

    /**
     * Posts the join decision as form fields. Volley calls getParams when it builds the body. Any
     * HTTP response shows the success toast, whatever its body; a network failure shows tip_noNet.
     */
    public void chatGroupProcessJoinRequest(final int userId, final int receiverId, final int groupId, final String groupName, final int result) {
        RequestQueue queue = MyApplication.getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData
                .API_ChatGroup_ProcessJoinRequest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "处理成功" + response);
                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.deal_success), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", userId + "");
                map.put("receiverId", receiverId + "");
                map.put("groupId", groupId + "");
                map.put("groupName", groupName);
                map.put("approveOrNot", result + "");
                Log.e("NotificationActivity", userId + "--->" + receiverId);
                return map;
            }
        };
        queue.add(request);
    }

    public void loadNotification(final int state, final int page, final int size) {
        //标记正在加载数据
        isLoading = true;
        // NOTIFICATIONS is a format string filled with the user id, state, page and size, in that
        // order.
        String notice_path = String.format(NetData.NOTIFICATIONS, mUserId, state, page, size);
        Log.d(TAG, mUserId + "-->" + mSize + "-->" + notice_path);
        RequestParams paramsnotice = new RequestParams(notice_path);
        x.http().get(paramsnotice, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "解析数据" + result);
                // Always subtracts 10, whatever the size argument, so mSize counts down in
                // page-sized steps.
                if (mSize > 0) {
                    mSize = mSize - 10;
                }
                // The page counter advances on any successful response, including one with total
                // 0.
                if (state == 1) {
                    mNewPage++;
                } else {
                    mNoticePage++;
                }
                NoticeAnalysis noticeAnalysis = NoticeAnalysis.objectFromData(result);
                // The response must carry a numeric total, or parseInt throws inside the callback.
                int            total          = Integer.parseInt(noticeAnalysis.getTotal());
                if (total > 0) {
                    List<NoticeAnalysis.NotificationsBean> notifications = noticeAnalysis
                            .getNotifications();
                    // End detection applies only to the state -1 feed: the footer switches to
                    // load_finish once the running count reaches total or a page comes back short.
                    // For example, with total 23, the third page brings mNum to 23. The state 1
                    // feed ends only when mSize drops to 0 or below, which moves later loads to
                    // state -1.
                    if (state == -1) { //获取老数据结束
                        mNum += notifications.size();
                        if (mNum >= total || notifications.size() < size) {
                            mFootView.setText(getResources().getString(R.string.load_finish));
                            mFootView.setTextColor(Color.GRAY);
                        }
                    }
                    mNotificationsBeen.addAll(notifications);
                    mNoticeAdapter.notifyDataSetChanged();
                }
                // isLoading is cleared in the success, error, cancel and finished callbacks, so
                // every outcome releases the guard.
                isLoading = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d(TAG, "获取通知失败" + ex);
                isLoading = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                isLoading = false;
            }

            @Override
            public void onFinished() {
                isLoading = false;
            }
        });
    }

    /**
     * Queues the update request on the application-wide queue and finishes at once without waiting
     * for a reply.
     */
    @Override
    public void onBackPressed() {
        update();
        this.finish();
    }

    /**
     * userId is the receiver of the follow. The URL uses the logged-in id from the "login"
     * preferences (0 if absent). Message is sent only when non-empty. Only a network failure shows
     * a toast.
     */
    public void follow(final int userId, final String message) {
        RequestQueue queue = MyApplication.getQueue();
        String requestURL = String.format(NetData.API_USERS_FOLLOW, mLogin.getInt("userId", 0));
        Log.e(TAG, requestURL);
        StringRequest request = new StringRequest(Request.Method.POST, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "关注：" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.optString("success").equals("true")) {//成功关注
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ReceiverId", String.valueOf(userId));
                if (!message.equals("")) {
                    map.put("Message", message);
                }
                return map;
            }
        };
        queue.add(request);
    }


    /**
     * Posts to UPDATE_NOTIFICATIONS for mUserId with no body. The response is only logged, and
     * errors are ignored.
     */
    public void update() {
        RequestQueue updateQueue = MyApplication.getQueue();
        String readString = String.format(NetData.UPDATE_NOTIFICATIONS, mUserId);
        StringRequest updateRequest = new StringRequest(Request.Method.POST, readString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        updateQueue.add(updateRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notification_back:
                update();
                finish();
                break;
            case R.id.notice_image_icon:
                // The icon's tag must hold the row position as an Integer; the cast unboxes it to
                // index mNotificationsBeen.
                int position = (int) v.getTag();
                NoticeAnalysis.NotificationsBean   notificationsBean = mNotificationsBeen.get(position);
                String userId = notificationsBean.getSenderUserId();
                Log.d(TAG, "点击的用户为：" + userId);
                // Sender "0" only shows the user0 toast. Nothing happens when the sender is the
                // logged-in user. Any other sender opens otherPersonActivity with a UserStory
                // under "yourStories".
                if (userId.equals("0")) {
                    Toast.makeText(this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(userId) != (mLogin.getInt("userId", 0))) {
                    Intent intent = new Intent(this, otherPersonActivity.class);
                    UserStory userStory = new UserStory();
                    userStory.setUserId(userId);
                    userStory.setAvatarUrl(notificationsBean.getSenderAvatarUrl());
                    userStory.setUsername(notificationsBean.getSenderNickname());
                    intent.putExtra("yourStories", userStory);
                    startActivity(intent);
                }
                break;
        }
    }
}
