/*
 * Shows the signed-in user's transaction history with paging, 20 rows per page. getTransactions
 * sends one page request and sets isLoading. Its callbacks append rows, update the footer text and
 * clear the flag. They count historypage back when a page fails. The footer text also acts as
 * paging state: "loadmore" means more pages can be fetched, and text ending in size_string2 means
 * the end was reached. Both a footer tap and scrolling the footer into view call getTransactions
 * with the next page, and isLoading keeps those two triggers from sending overlapping requests.
 */
package com.zenvatec.talent.personal;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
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
import com.zenvatec.talent.adapters.TransactionAdapter;
import com.zenvatec.talent.analysis.TransactionsAnalysis;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionActivity extends BasetwoActivity {
    private ListView mTransactionListView;
    private final String TAG = "TransactionActivity";
    private TextView mFootView;
    private List<TransactionsAnalysis.TransactionsBean> mTransactionsList;
    private TransactionAdapter mTransactionAdapter;
    /**
     * Number of the last page requested, starting at 1; it is raised before each fetch and lowered
     * again when that fetch fails.
     */
    private int historypage = 1;
    private int pageSize = 20;
    /**
     * Running count of rows received, compared with the server's total to detect the last page.
     */
    private int mSize = 0;
    /**
     * Set when a request starts and cleared in both the response and error callbacks; while set,
     * neither the footer tap nor scrolling starts another request.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        mTransactionListView = findViewById(R.id.list_transaction);
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        // The footer is added before setAdapter because older platform versions do not accept
        // footers added after the adapter is set.
        mTransactionListView.addFooterView(mFootView);
        ImageView back = findViewById(R.id.tv_back_transaction);
        mTransactionsList = new ArrayList<>();
        mTransactionAdapter = new TransactionAdapter(mTransactionsList, this);
        mTransactionListView.setAdapter(mTransactionAdapter);
        getTransactions(historypage);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String foot = mFootView.getText().toString();
                // Only the exact loadmore text triggers a load. The empty footer before the first
                // response and the end-of-list text both ignore taps.
                if (foot.equals(getResources().getString(R.string.loadmore)) && !isLoading) {
                    historypage++;
                    getTransactions(historypage);
                }

            }
        });

        mTransactionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The count excludes the header and footer, so it equals the number of data rows.
                // With no headers, the footer sits at that position: with 20 rows it is position
                // 20, and seeing it starts the next page.
                int count = mTransactionListView.getCount() - mTransactionListView.getHeaderViewsCount() - mTransactionListView.getFooterViewsCount();
                // count > 0 stops scrolling from firing a second request before the first page
                // arrives.
                if (count>0&&mTransactionListView.getLastVisiblePosition() == count && !isLoading) {
                    String foot = mFootView.getText().toString();
                    // Once the footer ends with size_string2 the server has no more rows, so
                    // scrolling stops requesting pages; after an error the footer reads loadmore,
                    // so scrolling retries.
                    if (!foot.endsWith(getResources().getString(R.string.size_string2))) {
                        historypage++;
                        getTransactions(historypage);
                    }
                }
            }
        });
    }

    /**
     * hpage is captured for getParams, so the page sent is the value passed in, not a later
     * historypage.
     */
    public void getTransactions(final int hpage) {
        isLoading = true;

        RequestQueue mQueue = MyApplication.getQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_User_GetTransactions, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, s);
                TransactionsAnalysis transactionsAnalysis = TransactionsAnalysis.objectFromData(s);
                // Rows are appended only when success is 1, else the page is counted back.
                // isLoading is cleared either way.
                if (transactionsAnalysis.getSuccess() == 1) {
                    // The server sends the total as a string, which must be numeric for parseInt.
                    int total = Integer.parseInt(transactionsAnalysis.getTotal());
                    List<TransactionsAnalysis.TransactionsBean> transactions = transactionsAnalysis.getTransactions();
                    mTransactionsList.addAll(transactions);
                    mSize += transactions.size();
                    // Reaching the server total or a short page ends paging. Example: total 45 gives
                    // 20, 40, then 45, and the footer shows "45" followed by size_string2.
                    if (mSize >= total || transactions.size() < pageSize) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(total).append(getResources().getString(R.string.size_string2));
                        mFootView.setText(stringBuilder);
                        mFootView.setTextColor(Color.GRAY);
                    } else {
                        mFootView.setText(getResources().getString(R.string.loadmore));
                        mFootView.setTextColor(Color.rgb(0, 154, 215));
                    }
                    mTransactionAdapter.notifyDataSetChanged();
                } else {
                    historypage--;
                }
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.toString());
                // The page number is rolled back and the footer reset to loadmore so the same page
                // can be retried by tapping or scrolling.
                isLoading = false;
                historypage--;
                mFootView.setText(getResources().getString(R.string.loadmore));
                mFootView.setTextColor(Color.rgb(0, 154, 215));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences login = TransactionActivity.this.getSharedPreferences("login", MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                // Sends "-1" as the user id when no id is stored in the "login" preferences.
                map.put("userId", login.getInt("userId", -1) + "");
                map.put("page", hpage + "");
                map.put("pagesize", pageSize + "");
                Log.e(TAG, login.getInt("userId", -1) + "id" + historypage);
                return map;
            }
        };

        mQueue.add(stringRequest);
    }
}
