/*
 * Shows the user's channels in four five-column grids (own channels, subscriptions, recommended,
 * others) and reloads them from the categories API with a Volley POST. Each grid's adapter holds a
 * reference to one of the activity's lists, so a server response refills those lists in place and
 * then notifies the adapters. A tapped channel opens its detail screen for a result. A
 * "changeChannel" flag in the "login" preferences triggers a reload on restart, and the following
 * onStop posts a "channel" EventBus event.
 */
package com.zenvatec.talent.channel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.create.ChannelActivity;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.PersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 频道管理
 */

public class ChannelManageActivity extends AppCompatActivity implements View.OnClickListener {
    private final String TAG=ChannelManageActivity.class.getSimpleName();
    private RecyclerView mRecommendView;
    /**
     * The four lists are handed to the adapters by reference, so refreshes must clear and refill
     * these same instances rather than assign new lists.
     */
    private List<RecommandChannel> mRecommend = new ArrayList<>();
    private List<RecommandChannel> mOther = new ArrayList<>();
    private List<RecommandChannel> mSubscribe = new ArrayList<>();
    private List<RecommandChannel> mMine = new ArrayList<>();
    private RecommendAdapter mAdapter;
    private RecyclerView mCreateView;//我的创作
    private RecyclerView mSubscribeView;//我的订阅
    private RecyclerView mOtherView;
    private RecommendAdapter mOtherAdapter;
    private RecommendAdapter mSubscribeAdapter;
    private RecommendAdapter mCreateAdapter;
    private ImageView mBackView;
    private TextView mCreateChannel;
    private SharedPreferences mLogin;
    private RequestQueue mQueue;
    /**
     * Request code for the detail screen; a result of 100 under this code also closes this
     * activity.
     */
    private final int requestEnterCode = 112;
    /**
     * Set when a restart reloaded changed channel data, so that onStop broadcasts the change once.
     */
    private boolean markStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_manage);
        mLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The request is asynchronous and Volley delivers its response on the main thread after
        // onCreate returns, so the adapters built below exist by the time the callback notifies
        // them.
        refreshCatrgory();
        mRecommendView = findViewById(R.id.my_recommend);
        mCreateView = findViewById(R.id.my_create);
        mSubscribeView = findViewById(R.id.my_subscribe);
        mOtherView = findViewById(R.id.others);
        mBackView = findViewById(R.id.back_channelManage);
        mCreateChannel = findViewById(R.id.manage_create);
        setListener();

        mCreateView.setHasFixedSize(true);
        //添加无滚动条滚动的设置
        mCreateView.setNestedScrollingEnabled(false);
        // The "ceate" source string must stay identical to the case matched in onClick, or taps in
        // this grid fall back to category 0.
        mCreateAdapter = new RecommendAdapter(this, mMine, this, "ceate");
        mCreateView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        mCreateView.setAdapter(mCreateAdapter);

        mSubscribeView.setHasFixedSize(true);
        mSubscribeView.setNestedScrollingEnabled(false);
        mSubscribeAdapter = new RecommendAdapter(this, mSubscribe, this, "subscribe");
        mSubscribeView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        mSubscribeView.setAdapter(mSubscribeAdapter);

        mRecommendView.setHasFixedSize(true);
        mRecommendView.setNestedScrollingEnabled(false);
        mAdapter = new RecommendAdapter(this, mRecommend, this, "recommend");
        mRecommendView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        mRecommendView.setAdapter(mAdapter);

        mOtherView.setHasFixedSize(true);
        mOtherView.setNestedScrollingEnabled(false);
        mOtherAdapter = new RecommendAdapter(this, mOther, this, "other");
        mOtherView.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
        mOtherView.setAdapter(mOtherAdapter);


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen sets this flag when channel data changes; clearing it first stops the
        // same change from triggering a second reload on a later restart.
        if (mLogin.getBoolean("changeChannel", false)) {//频道信息有更新
            Log.e(TAG, mLogin.getBoolean("changeChannel", false) +"???");
            mLogin.edit().putBoolean("changeChannel", false).apply();
            markStop = true;
            refreshCatrgory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 100 from the detail screen finishes this activity; any other
        // result leaves it open.
        if (requestCode == requestEnterCode && resultCode == 100) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setListener() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        mCreateChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "state" preference marks a logged-in user; without it, the user is sent to
                // the personal screen instead of channel creation.
                if (mLogin.getBoolean("state", false)) {//创建自己的频道
                    Intent intentChannel = new Intent(ChannelManageActivity.this, ChannelActivity.class);
                    startActivity(intentChannel);
                } else {
                    startActivity(new Intent(ChannelManageActivity.this,
                            PersonalActivity.class));
                }
            }
        });
    }

    /**
     * Reloads all lists from the server; one Volley queue is created on first use and reused.
     */
    public void refreshCatrgory() {
        // A missing login yields userId 0, which is still sent to the server as "0".
        final int userId = mLogin.getInt("userId", 0);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = mQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                if (mRecommend != null) {
                    mRecommend.clear();
                }
                if (mOther != null) {
                    mOther.clear();
                }
                if (mSubscribe != null) {
                    mSubscribe.clear();
                }
                if (mMine != null) {
                    mMine.clear();
                }
                // All four lists are cleared before parsing, so a response replaces the previous
                // contents instead of appending to them.
                CategoryManageAnalysis categoryManageAnalysis = CategoryManageAnalysis.objectFromData(response);
                List<RecommandChannel> recommend = categoryManageAnalysis.getRecommend();
                List<RecommandChannel> subscribe = categoryManageAnalysis.getSubscribe();
                List<RecommandChannel> mine = categoryManageAnalysis.getMine();
                // The user's own channels are also stored application-wide through MyApplication.
                MyApplication.setMyChanel(mine);
                // The recommend list is copied only when it has entries; an empty result leaves
                // mRecommend empty after the clear.
                if (mRecommend != null && recommend.size() > 0) {
                    mRecommend.addAll(recommend);
                }
                //去除categoryId为0的频道
                for (int i = 0; i < mRecommend.size(); i++) {
                    RecommandChannel recommendBean = mRecommend.get(i);
                    if (recommendBean.getCategoryId().equals("0")) {
                        mRecommend.remove(recommendBean);
                        i--;
                    }
                }

                mSubscribe.addAll(subscribe);
                mMine.addAll(mine);
                // Only the recommend, create and subscribe adapters are notified here.
                mAdapter.notifyDataSetChanged();
                mCreateAdapter.notifyDataSetChanged();
                mSubscribeAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the lists keep whatever contents they already had,
                // and only a toast is shown.
                Toast.makeText(ChannelManageActivity.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", "" + userId);
                // mode "1" is sent with every request from this screen.
                map.put("mode", "1");
                return map;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        String catId;
        // Taps arrive here because the adapters are built with this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.ll_recommend://点击频道item
                // The view tag is expected to be a Bundle holding the item's "position" and its
                // source grid under "from".
                Bundle tag = (Bundle) v.getTag();
                int position = (int) tag.get("position");
                String from = (String) tag.get("from");
                // If "from" is null or names no handled grid (for example "other"), catId stays
                // "0" and the detail screen is opened with category 0.
                catId = "0";
                if (from != null) {
                    switch (from) {
                        case "recommend":
                            catId = mRecommend.get(position).getCategoryId();
                            break;
                        case "subscribe":
                            catId = mSubscribe.get(position).getCategoryId();
                            break;
                        case "ceate":
                            catId =mMine.get(position).getCategoryId();
                            break;
                    }
                }
                Intent intent = new Intent(this, ChannelDetailsActivity.class);
                intent.putExtra("showway", 1);
                // The category id is a string in the model and must be numeric here, because
                // Integer.parseInt throws on any other text.
                intent.putExtra("catId", Integer.parseInt(catId));
                startActivityForResult(intent, requestEnterCode);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posting from onStop rather than onRestart lets other screens react once this screen
        // leaves view; the flag is reset so the event is sent only once per reload.
        if (markStop) {
            EventBus.getDefault().post(new MsgEvent("channel"));
            markStop=false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, and clearing the field makes a later refresh
        // create a new queue.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }
}
