/*
 * Shows the user's channel categories in four groups and lets them subscribe or unsubscribe with a
 * tap, moving entries between groups on screen while posting each change to the server. A POST in
 * refreshCatrgory fills three flow layouts (own, subscribed, other) and a five-column
 * recommendation grid. The lists mSubscribe, mOther and mRecommend run parallel to the children of
 * their layouts or the adapter, so each move removes and appends at the same index in both. Taps
 * on other or recommended entries call focusOther or focusRecommend; taps on subscribed entries
 * call cancelFocus. Each tap also calls subscribeChannel.
 */
package com.zenvatec.talent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvatec.talent.adapters.RecommendAdapter;
import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.ModleFlowLayout;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChannelManageActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "ChannelManageActivity";
    private SharedPreferences mLogin;
    private ModleFlowLayout mCreateView;
    private ModleFlowLayout mSubscribeView;
    private RecyclerView mRecommendView;
    private ModleFlowLayout mOtherView;
    /**
     * Filled from the server response and then edited in place; index i here matches child i of
     * mSubscribeView, and the same rule holds for mOther and mOtherView.
     */
    private List<CategoryManageAnalysis.SubscribeBean> mSubscribe;
    private List<CategoryManageAnalysis.OtherBean> mOther;
    private RecommendAdapter mAdapter;
    private List<CategoryManageAnalysis.RecommendBean> mRecommend = new ArrayList<>();
    private ImageView mBackView;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    /**
     * Copy of the first recommendation list loaded, used by cancelFocus to decide whether an
     * unsubscribed category goes back to the recommendations or to the other group.
     */
    private List<CategoryManageAnalysis.RecommendBean> RecordRecommend = new ArrayList<>();
    private TextView mCreateChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_manage);
        // mLogin has to be set before refreshCatrgory, which reads userId from it when the request
        // is built.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // The request finishes later, after the views below are looked up, so the response handler
        // can use them even though the call comes first.
        refreshCatrgory();
        mCreateView = (ModleFlowLayout) findViewById(R.id.my_create);
        mSubscribeView = (ModleFlowLayout) findViewById(R.id.my_subscribe);
        mRecommendView = (RecyclerView) findViewById(R.id.my_recommend);
        mOtherView = (ModleFlowLayout) findViewById(R.id.others);
        mBackView = (ImageView) findViewById(R.id.back_channelManage);
        mCreateChannel = (TextView) findViewById(R.id.manage_create);
        // One shared params object for every chip added by initChildView and initInterestView, so
        // all chips get the same 10/7 pixel margins.
        mLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = 10;
        mLayoutParams.rightMargin = 10;
        mLayoutParams.topMargin = 7;
        mLayoutParams.bottomMargin = 7;
        setListener();
    }

    /**
     * Index i from a flow layout is used directly as a list index, which works only while the
     * lists and the layouts' children stay in step.
     */
    private void setListener() {
        mOtherView.setOnItemSelectListener(new ModleFlowLayout.OnItemSelectListener() {
            @Override
            public void OnItemSelect(int i, View view) {
                // The id is read before focusOther removes entry i, so the request carries the
                // right category.
                String catId = mOther.get(i).getCategoryId();
                subscribeChannel(catId, 1);
                focusOther(i);
            }
        });

        mSubscribeView.setOnItemSelectListener(new ModleFlowLayout.OnItemSelectListener() {
            @Override
            public void OnItemSelect(int i, View view) {
                String categoryId = mSubscribe.get(i).getCategoryId();
                subscribeChannel(categoryId, -1);
                cancelFocus(i);
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCreateChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentChannel = new Intent(ChannelManageActivity.this,
                        ChannelActivity.class);
                startActivity(intentChannel);
            }
        });
    }

    /**
     * Posts userId (0 if none is stored) and mode 1, parses the reply, and builds all four groups;
     * each call makes its own queue and stops it in either callback.
     */
    public void refreshCatrgory() {
        final int userId = mLogin.getInt("userId", 0);
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_CATEGORIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        Log.e(TAG, response);
                        CategoryManageAnalysis categoryManageAnalysis = CategoryManageAnalysis
                                .objectFromData(response);
                        List<CategoryManageAnalysis.MineBean> mine = categoryManageAnalysis
                                .getMine();
                        mRecommend = categoryManageAnalysis.getRecommend();
                        // Drops recommendations whose id is "0"; j-- stops the next item being
                        // skipped, e.g. for [A, "0", B] the removal at j=1 resets j to 0, so the
                        // next pass reads B at index 1.
                        for (int j = 0; j < mRecommend.size(); j++) {
                            CategoryManageAnalysis.RecommendBean recommendBean = mRecommend.get(j);
                            if (recommendBean.getCategoryId().equals("0")) {
                                mRecommend.remove(recommendBean);
                                j--;
                            }
                        }
                        mSubscribe = categoryManageAnalysis.getSubscribe();
                        mOther = categoryManageAnalysis.getOther();
                        // The snapshot is taken only while it is still empty, so later refreshes
                        // do not replace it.
                        if (RecordRecommend.size() == 0) {
                            RecordRecommend.addAll(mRecommend);
                        }
                        // Own categories are shown as chips only; no list is kept for them and
                        // mCreateView has no select listener.
                        for (int j = 0; j < mine.size(); j++) {
                            String title = mine.get(j).getTitle();
                            initChildView(title, mCreateView);
                        }
                        for (int j = 0; j < mSubscribe.size(); j++) {
                            String title = mSubscribe.get(j).getTitle();
                            initInterestView(title, mSubscribeView);
                        }
                        for (int j = 0; j < mOther.size(); j++) {
                            String title = mOther.get(j).getTitle();
                            initChildView(title, mOtherView);
                        }
                        mAdapter = new RecommendAdapter(ChannelManageActivity.this
                                , mRecommend, ChannelManageActivity.this);
                        // Five columns, scrolling vertically; the activity is passed to the
                        // adapter as its click listener, which is how onClick below receives
                        // recommendation taps.
                        mRecommendView.setLayoutManager(new GridLayoutManager(ChannelManageActivity
                                .this, 5, LinearLayoutManager.VERTICAL, false));
                        mRecommendView.setAdapter(mAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                Toast.makeText(ChannelManageActivity.this, "请检查网络状态", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", userId + "");
                map.put("mode", "1");
                return map;
            }
        };
        queue.add(request);
    }

    private void initChildView(String title, ModleFlowLayout mLayout) {
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextColor(Color.GRAY);
        textView.setBackgroundResource(R.drawable.interest);
        mLayout.addView(textView, mLayoutParams);
    }

    /**
     * Same as initChildView except for the join background, which marks subscribed chips.
     */
    private void initInterestView(String title, ModleFlowLayout mLayout) {
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextColor(Color.GRAY);
        textView.setBackgroundResource(R.drawable.join);
        mLayout.addView(textView, mLayoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_recommend:
                // The adapter's item view carries its position as the tag; that position indexes
                // mRecommend.
                int i = (Integer) view.getTag();
                String catId = mRecommend.get(i).getCategoryId();
                subscribeChannel(catId, 1);
                focusRecommend(i);
                break;
        }
    }

    /**
     * Moves subscribed entry i back out: the fields are copied before removal, then the entry goes
     * to the recommendation grid if its id is in RecordRecommend, or else to the other group.
     */
    public void cancelFocus(int i) {
        boolean same = false;
        CategoryManageAnalysis.SubscribeBean deleteSubscribe = mSubscribe.get(i);
        String categoryId = deleteSubscribe.getCategoryId();
        String title = deleteSubscribe.getTitle();
        String imageUrl = deleteSubscribe.getImageUrl();
        String userId = deleteSubscribe.getUserId();
        // 移除并刷新
        mSubscribe.remove(i);
        mSubscribeView.removeViewAt(i);

        // 对比是否以前属于推荐
        for (CategoryManageAnalysis.RecommendBean recommendBean : RecordRecommend) {
            if (recommendBean.getCategoryId().equals(categoryId)) {
                same = true;
                break;
            }
        }
        //是 添加对应项 否则添加其他项
        if (same) {
            CategoryManageAnalysis.RecommendBean recommendBean =
                    new CategoryManageAnalysis.RecommendBean();
            recommendBean.setCategoryId(categoryId);
            recommendBean.setUserId(userId);
            recommendBean.setTitle(title);
            recommendBean.setImageUrl(imageUrl);
            // Appended at the end, so it shows as the last cell after the adapter refresh.
            mRecommend.add(recommendBean);
            mAdapter.notifyDataSetChanged();
        } else {
            CategoryManageAnalysis.OtherBean otherBean = new CategoryManageAnalysis.OtherBean();
            otherBean.setCategoryId(categoryId);
            otherBean.setImageUrl(imageUrl);
            otherBean.setTitle(title);
            otherBean.setUserId(userId);
            // Both the list and the layout append at the end, so the new chip and its entry share
            // the same index.
            mOther.add(otherBean);
            initChildView(title, mOtherView);
        }
    }

    /**
     * Copies recommendation i into a new subscribed entry and chip, then removes it from the grid;
     * the fields are read before remove(i) shifts the later entries down.
     */
    public void focusRecommend(int i) {
        CategoryManageAnalysis.RecommendBean recommendBean = mRecommend.get(i);
        String categoryId = recommendBean.getCategoryId();
        String title = recommendBean.getTitle();
        String imageUrl = recommendBean.getImageUrl();
        String userId = recommendBean.getUserId();
        CategoryManageAnalysis.SubscribeBean subscribeBean = new CategoryManageAnalysis
                .SubscribeBean();
        subscribeBean.setCategoryId(categoryId);
        subscribeBean.setImageUrl(imageUrl);
        subscribeBean.setTitle(title);
        subscribeBean.setUserId(userId);
        mSubscribe.add(subscribeBean);
        initInterestView(title, mSubscribeView);
        mRecommend.remove(i);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Like focusRecommend, but takes entry i out of mOther and its chip out of mOtherView
     * together.
     */
    public void focusOther(int i) {
        CategoryManageAnalysis.OtherBean otherBean = mOther.get(i);
        String imageUrl = otherBean.getImageUrl();
        String categoryId = otherBean.getCategoryId();
        String title = otherBean.getTitle();
        String userId = otherBean.getUserId();
        CategoryManageAnalysis.SubscribeBean subscribeBean = new CategoryManageAnalysis
                .SubscribeBean();
        subscribeBean.setCategoryId(categoryId);
        subscribeBean.setImageUrl(imageUrl);
        subscribeBean.setTitle(title);
        subscribeBean.setUserId(userId);
        mSubscribe.add(subscribeBean);
        initInterestView(title, mSubscribeView);
        mOtherView.removeViewAt(i);
        mOther.remove(i);
    }

    /**
     * Posts userId (-1 if none is stored), categoryId and mode, where callers send 1 to subscribe
     * and -1 to unsubscribe. The reply is only logged, and callers update the lists without
     * waiting for it, so a failed request still leaves the screen changed.
     */
    public void subscribeChannel(final String catId, final int mode) {
        // A new queue for every tap, stopped in whichever callback runs.
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                NetData.API_Category_subscribe,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        Log.e("tag", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", mLogin.getInt("userId", -1) + "");
                map.put("categoryId", catId + "");
                map.put("mode", mode + "");
                Log.e(TAG, mLogin.getInt("userId", -1) + "VVVVV" + catId + "VVVVV" + mode);
                return map;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Each time the activity stops, a "channel" event is posted on the default EventBus for any
     * registered subscribers.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().post(new MsgEvent("channel"));
    }
}
