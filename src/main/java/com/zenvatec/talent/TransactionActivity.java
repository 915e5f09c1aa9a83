/*
 * Shows the logged-in user's transaction history in a ListView, one page at a time, using Volley
 * POST requests. A footer TextView acts both as the load-more button and as its state. Its text
 * reads "加载更多" ("load more") while more rows may exist; once everything is loaded it shows the
 * total count in gray. The historypage field is advanced before each request and moved back on
 * failure. One request queue is created lazily and stopped in onDestroy.
 */
package com.zenvatec.talent;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.adapters.TransactionAdapter;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.TransactionsAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionActivity extends AppCompatActivity {

    private List<TransactionsAnalysis.TransactionsBean> mTransactionsList;
    private ListView mTrasactinList;
    private TransactionAdapter mTransactionAdapter;
    /**
     * Page number to request next, starting at 1. It is counted back when a load fails.
     */
    private int historypage = 1;
    private int pageSize = 20;
    /**
     * Running count of the rows appended so far, compared against the server's total.
     */
    private int mSize = 0;
    private TextView mFootView;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        mTrasactinList = (ListView) findViewById(R.id.list_transaction);
        mFootView=new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10,20,10,20);
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        mTrasactinList.addFooterView(mFootView);
        TextView back = (TextView) findViewById(R.id.tv_back_transaction);
        mTransactionsList = new ArrayList<>();
        mTransactionAdapter = new TransactionAdapter(mTransactionsList, this);

        mTrasactinList.setAdapter(mTransactionAdapter);
        getTransactions(historypage);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransactionActivity.this.finish();
                }
            });
        }
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "load more" text makes a click fetch another page. The gray count text
                // shown after the last page ignores clicks.
                if (mFootView.getText().toString().equals("加载更多")){
                    historypage++;
                    getTransactions(historypage);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The parameter is final and shadows the field, so the callbacks and getParams all see the
     * page this request was made for.
     */
    public void getTransactions(final int historypage) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = mQueue;
        String url = NetData.API_User_GetTransactions;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", response);
                TransactionsAnalysis transactionsAnalysis = TransactionsAnalysis.objectFromData(response);
                int success = transactionsAnalysis.getSuccess();
                // Only a success value of 1 appends rows. Any other value leaves the list and the
                // footer unchanged and counts the page back.
                if (success==1){
                    // The total arrives as a string. A value that is not numeric makes parseInt
                    // throw NumberFormatException.
                    int total = Integer.parseInt(transactionsAnalysis.getTotal());
                    List<TransactionsAnalysis.TransactionsBean> transactions = transactionsAnalysis.getTransactions();
                    mTransactionsList.addAll(transactions);
                    mSize+=transactions.size();
                    // For example, with a total of 45 and a page size of 20, the pages give 20, 20
                    // and 5 rows. mSize reaches 45, so the footer shows "45条内容" ("45 items"). A
                    // page shorter than 20 also ends paging.
                    if (mSize>=total || transactions.size()<pageSize){
                        mFootView.setText(total+"条内容");
                        mFootView.setTextColor(Color.GRAY);
                    }else {
                        mFootView.setText("加载更多");
                        mFootView.setTextColor(Color.rgb(0,154,215));
                    }

                    mTransactionAdapter.notifyDataSetChanged();
                } else {
                    TransactionActivity.this.historypage = historypage - 1;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("tag", error.toString());
                // A network or server error also resets the footer to "load more", so the user can
                // retry the same page.
                TransactionActivity.this.historypage = historypage - 1;
                mFootView.setText("加载更多");
                mFootView.setTextColor(Color.rgb(0,154,215));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);

                Map<String, String> map = new HashMap<String, String>();
                // The user id comes from the "login" preferences and is sent as -1 when it is
                // absent.
                map.put("userId", sharedPreferences.getInt("userId", -1) + "");

                map.put("page", historypage + "");
                // The page size sent here is the same value the response handler uses to detect a
                // short, final page.
                map.put("pagesize", TransactionActivity.this.pageSize + "");
                Log.e("tag", sharedPreferences.getInt("userId", -1) + "id" + historypage);
                return map;


            }
        };

        queue.add(request);

    }
}
