/*
 * Shows a points web page for the logged-in user. initData reads the login state, score and userId
 * from the "login" preferences, posts uid and credits to NetData.API_SCORE, and loads the reply's
 * "url" into a JavaScript-enabled WebView that keeps link navigation inside itself. A failed
 * request, a reply that is not JSON, or a logged-out user shows a hint text instead. The back key
 * walks the WebView history before closing, and onDestroy stops the activity's own request queue.
 */
package com.zenvatec.talent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.modle.NetData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeActivity extends AppCompatActivity {

    private WebView mWeb;
    private TextView mText;
    /**
     * The stored score parsed to an int, left at 0 when the stored string is empty.
     */
    private int mCredits;
    /**
     * Created per activity in initData only when a request is sent, so it can be null in
     * onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        getSupportActionBar().hide();
        initView();
        initData();
    }

    private void initView() {
        mWeb = (WebView) findViewById(R.id.score_web);
        mText = (TextView) findViewById(R.id.tv_hint);
    }

    private void initData() {
        SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);

        if (login.getBoolean("state", false)) {
            final String score = login.getString("score", "");
            final int userId = login.getInt("userId", -1);
            mCredits = 0;
            // A non-empty but non-numeric score makes parseInt throw here.
            if (!TextUtils.isEmpty(score)) {
                mCredits = Integer.parseInt(score);
            }

            // -1 is the default for a missing userId; then no request is sent and the hint keeps
            // its layout text.
            if (userId != -1) {
                //创建请求队列
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());
                StringRequest mStringRequest = new StringRequest(Request.Method.POST, NetData.API_SCORE, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //结果回调
                        Log.d("eeeeeeeeeeee", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optString gives an empty string when "url" is absent instead of
                            // throwing, so only a reply that is not JSON reaches the catch branch.
                            String url = obj.optString("url");
                            //设置webview支持js
                            mWeb.getSettings().setJavaScriptEnabled(true);
                            mWeb.loadUrl(url);
                            //点击网页链接时在当前webview中打开
                            mWeb.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });
                            //显示商城
                            mWeb.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mText.setText("暂时没有找到合适您的商品~");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mText.setText("暂时没有找到合适您的商品~");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", "" + userId);
                        map.put("credits", "" + mCredits);//积分
                        Log.d("tag",userId  + "-->" + mCredits);
                        return map;
                    }
                };
                //请求加入请求队列
                mRequestQueue.add(mStringRequest);
            }
        } else {
            mText.setText("请先登录...");
        }
    }

    /**
     * 点击返回键网页返回上一级网页，无上一级时关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back press is consumed: it steps back in the page history, or closes the screen when
        // there is none. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && !mWeb.canGoBack()){
            finish();
            return true;
        }
        return false;
    }

    public void gradeClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads when the activity is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }
}
