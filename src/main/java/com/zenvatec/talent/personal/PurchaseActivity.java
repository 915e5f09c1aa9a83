/*
 * Shows the signed-in user's purchase records in a list and opens a record's details when its row
 * is tapped. onCreate binds the views, sets a PurchaseAdapter over mPurchaseList, then calls
 * loadData, which posts one request for the first page of 10. The response is parsed and appended
 * to that same list before the adapter is notified. An empty result shows the icon and the
 * no_purchase tip instead. The back image finishes the activity.
 */
package com.zenvatec.talent.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.PurchaseAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseActivity extends BasetwoActivity implements View.OnClickListener {
    private final String TAG = "PurchaseActivity";
    /**
     * The adapter reads this exact list, so it is filled in place with addAll and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<DataAnalysis> mPurchaseList;
    private ListView mPurchaseListView;
    private BaseAdapter mPurchaseAdapter;
    private ImageView mBack;
    private ImageView mIcon;
    private TextView mTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        mPurchaseListView = findViewById(R.id.purchase_list);
        mBack = findViewById(R.id.iv_purchase_back);
        mIcon = findViewById(R.id.icon_purchase);
        mTip = findViewById(R.id.tip_purchase);
        mPurchaseList = new ArrayList<>();
        mPurchaseAdapter = new PurchaseAdapter(mPurchaseList, this, null);
        mPurchaseListView.setAdapter(mPurchaseAdapter);
        loadData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mPurchaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // No header views are added to this list, so the click position is the index into
                // mPurchaseList.
                DataAnalysis dataAnalysis = mPurchaseList.get(position);
                // The true flag tells the details screen it was opened from the purchase records.
                enterDetails(dataAnalysis, true);
                //从购买记录界面进入Details界面时有一个true的标志存在
            }
        });
    }

    /**
     * Sends a single POST for page 1 with page size 10; there is no further paging, so at most one
     * page is shown.
     */
    public void loadData() {
        RequestQueue mQueue = MyApplication.getQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_USER_getPurchases, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, s);
                //数据解析
                List<DataAnalysis> dataAnalysis = DataAnalysis.arrayDataAnalysisFromData(s);
                // Rows are appended rather than replacing the list, so each call adds to what is
                // already shown.
                if (dataAnalysis.size() > 0) {
                    mPurchaseList.addAll(dataAnalysis);
                    mPurchaseAdapter.notifyDataSetChanged();
                    mIcon.setVisibility(View.GONE);
                    mTip.setVisibility(View.GONE);
                } else {
                    mIcon.setVisibility(View.VISIBLE);
                    mTip.setText(getResources().getString(R.string.no_purchase));
                    mTip.setVisibility(View.VISIBLE);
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
                SharedPreferences login = PurchaseActivity.this.getSharedPreferences("login", MODE_PRIVATE);
                // The user id comes from the "login" preferences and is sent as "0" when none is
                // stored.
                map.put("userId", login.getInt("userId", 0) + "");
                map.put("page", "1");
                map.put("pagesize", "10");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.iv_purchase_back:
                finish();
                break;
        }
    }
}
