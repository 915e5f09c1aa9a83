/*
 * Shows a paged list of users from the follower endpoint and lets the user follow them back.
 * getFriendRequest fetches one page with xUtils, appends it to the list behind the adapter, and
 * sets the footer to either a load-more prompt or a total count. Scrolling to the footer, or
 * tapping it while it shows load-more, requests the next page, and isLoading blocks overlapping
 * requests. follow sends a Volley POST and marks that row as followed on success, and leaving the
 * screen posts a friendrefresh event.
 */
package com.zenvatec.talent.inner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.zenvatec.talent.adapters.FriendRequestListAdapter;
import com.zenvatec.talent.analysis.FriendRequestAnalysis;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestActivity extends BasetwoActivity implements View.OnClickListener {

    private ListView mFriendList;
    private TextView mFootView;
    /**
     * Backing list shared with the adapter; pages are appended in order, and list positions index
     * into it directly.
     */
    private List<FriendRequestAnalysis.UsersBean> mList;
    private FriendRequestListAdapter mAdapter;
    private int pageSize = 10;
    /**
     * Last requested page, counting from 1; it is incremented before each next-page request and
     * rolled back on failure.
     */
    private int historyPage = 1;
    private final String TAG = "RequestActivity";
    /**
     * True from the start of a page request until its success or error callback runs.
     */
    private boolean isLoading = false;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        mFriendList = findViewById(R.id.friendRequest_list);
        ImageView back = findViewById(R.id.back_request);
        // The footer text doubles as paging state: it is empty until the first page arrives, then
        // holds either the load-more string or the total.
        mFootView = new TextView(this);
        mFootView.setTextSize(15f);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        mFriendList.addFooterView(mFootView);
        mList = new ArrayList<>();
        mAdapter = new FriendRequestListAdapter(mList, this, this);
        if (mFriendList != null) {
            mFriendList.setAdapter(mAdapter);
        }
        getFriendRequest(1);
        setListener();
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RequestActivity.this.finish();
                }
            });
        }
    }

    private void setListener() {
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String foot = mFootView.getText().toString();
                // Only a footer showing the load-more text starts a request, so taps after the
                // last page do nothing.
                if (foot.equals(getResources().getString(R.string.loadmore)) && !isLoading) {
                    historyPage++;
                    getFriendRequest(historyPage);
                }
            }
        });
        mFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FriendRequestAnalysis.UsersBean usersBean = mList.get(position);
                String userId = usersBean.getUserId();
                // A user id of "0" opens no profile and shows a message instead.
                if (userId.equals("0")) {
                    Toast.makeText(RequestActivity.this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(RequestActivity.this, otherPersonActivity.class);
                    UserStory userStory = new UserStory();
                    userStory.setUserId(userId);
                    userStory.setAvatarUrl(usersBean.getAvatarUrl());
                    String username = usersBean.getNickname();
                    // A missing or empty nickname falls back to the user id as the displayed name.
                    if (username == null || username.equals("")) {
                        username = userId;
                    }
                    userStory.setUsername(username);
                    intent.putExtra("yourStories", userStory);
                    startActivity(intent);
                }
            }
        });
        mFriendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Counts only data rows. With no header the footer sits at index itemCount, so a
                // last visible position equal to it means the footer is on screen; for 10 rows
                // that is position 10.
                int itemCount = mFriendList.getCount() - mFriendList.getHeaderViewsCount() - mFriendList.getFooterViewsCount();
                if (itemCount > 0) {
                    int lastindex = mFriendList.getLastVisiblePosition();
                    if (lastindex == itemCount&&!isLoading) {
                        String foot = mFootView.getText().toString();
                        // Paging continues only while the footer text does not contain the
                        // R.string.friend text; the empty branch makes no request.
                        if (foot.contains(getResources().getString(R.string.friend))) {
                        } else {
                            historyPage ++;
                            getFriendRequest(historyPage);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "friendrefresh");
        // Posted so other screens subscribed to MsgEvent can reload their friend data.
        EventBus.getDefault().post(new MsgEvent("friendrefresh"));
        if (mRequestQueue != null) {
            // Stopping the queue halts processing of any pending follow requests.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * page counts from 1. myId is passed twice to the URL format, and is 0 when no login is
     * stored.
     */
    public void getFriendRequest(final int page) {
        // Set before the request goes out, so scroll and footer callbacks do not start a second
        // one.
        isLoading = true;
        SharedPreferences login = getSharedPreferences("login", Context.MODE_PRIVATE);
        int myId = login.getInt("userId", 0);
        String path = String.format(NetData.API_USERS_FOLLOWER, myId, myId, page, pageSize);
        RequestParams params = new RequestParams(path);
        Log.e(TAG, path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                isLoading = false;
                Log.e(TAG, s);
                FriendRequestAnalysis friendRequestAnalysis = FriendRequestAnalysis.objectFromData(s);
                String total = friendRequestAnalysis.getTotal();
                List<FriendRequestAnalysis.UsersBean> users = friendRequestAnalysis.getUsers();
                mList.addAll(users);
                // Example: with total 23 and pageSize 10, the list holds 20 after page 2, so the
                // footer offers more; page 3 brings it to 23, and the footer shows the total in
                // gray. total must parse as an integer.
                if (mList.size() >= Integer.parseInt(total)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(total).append(getResources().getString(R.string.friends));
                    mFootView.setText(builder);
                    mFootView.setTextColor(Color.GRAY);
                } else {
                    mFootView.setText(getResources().getString(R.string.loadmore));
                    mFootView.setTextColor(Color.rgb(239, 25, 23));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                isLoading = false;
                // Page 1 is never rolled back, so historyPage stays at least 1 and the failed page
                // is requested again on the next trigger.
                if (page > 1) {
                    historyPage--;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void follow(final int userId, final int position) {
        // One Volley queue is created on first use and shared by later calls.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        SharedPreferences login = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The logged-in user's id goes into the URL; 0 is used if none is stored.
        String url = String.format(NetData.API_USERS_FOLLOW, login.getInt("userId", 0));
        Log.e(TAG, url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "关注：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.optString("success");
                    // Only a success field equal to "true" updates the row; position is the index
                    // captured when the request was made.
                    if (success.equals("true")) {
                        mList.get(position).setFollowed("1");
                        mAdapter.notifyDataSetChanged();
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                Log.d(TAG, userId + "");
                map.put("ReceiverId", userId + "");
                map.put("Message", getResources().getString(R.string.agree_you));
                return map;
            }
        };
        mRequestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choice_forfriend:
                // The adapter is built with this activity as its click listener; the clicked
                // view's tag is read as the row index into mList.
                int position = (int) view.getTag();
                FriendRequestAnalysis.UsersBean usersBean = mList.get(position);
                String userId = usersBean.getUserId();
                follow(Integer.parseInt(userId), position);
                break;
        }
    }
}
