/*
 * Opens a score web page for the signed-in user. `onCreate` applies a keyboard-resize helper,
 * finds the views, and, if the stored login state is set, posts the user id and credits through
 * Volley to `API_SCORE`. The reply's "url" is loaded into the WebView, which then keeps link
 * navigation inside itself. When the user is not logged in or the call fails, the hint text shows
 * a message instead. The back key and `gradeClick` first walk back through the web history; when
 * there is none, they store "-1" as the score and close.
 */
package com.zenvatec.talent.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeActivity extends BasetwoActivity {

    private WebView mWeb;
    /**
     * Parsed from the stored "score" string and sent as "credits". It is 0 when the string is
     * empty.
     */
    private int mCredits;
    private TextView mText;
    private SharedPreferences mLogin;
    /**
     * Kept in a field so `onDestroy` can stop the queue's dispatch threads.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        AndroidBug5497Workaround.assistActivity(this,false);
        initView();
        initData();
    }

    private void initView() {
        mWeb = findViewById(R.id.score_web);
        mText = findViewById(R.id.tv_hint);

    }

    private void initData() {
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        boolean state = mLogin.getBoolean("state", false);
        if (state) {
            String score = mLogin.getString("score", "");
            // -1 means no stored user. In that case no request is made and the hint text is left
            // untouched.
            final int userId = mLogin.getInt("userId", -1);
            mCredits = 0;
            if (!TextUtils.isEmpty(score)) {
                // The stored score must be an integer string. After this screen has been left
                // once, the stored "-1" makes the next visit send credits -1.
                mCredits = Integer.parseInt(score);
            }
            if (userId != -1) {
                //android  post一个Map请求。
                mRequestQueue = Volley.newRequestQueue(getApplicationContext());

                StringRequest mStringRequest = new StringRequest(Request.Method.POST, NetData.API_SCORE
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("eeeeeeeeeeee", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // `optString` returns "" when "url" is absent, so the page may load an
                            // empty address rather than fail.
                            String url = jsonObject.optString("url");
                            mWeb.getSettings().setJavaScriptEnabled(true);
                            mWeb.loadUrl(url);
                            // Loading the link in the same view and returning true keeps
                            // navigation inside the WebView instead of handing it to another app.
                            mWeb.setWebViewClient(new WebViewClient(){
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }
                            });
                            mWeb.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mText.setText(getResources().getString(R.string.no_goods));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mText.setText(getResources().getString(R.string.no_goods));
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", userId + "");
                        map.put("credits", mCredits + "");
                        Log.d("tag", userId + "-->" + mCredits);
                        return map;
                    }
                };
                mRequestQueue.add(mStringRequest);
            }

        } else {
            mText.setText(getResources().getString(R.string.login_first));

        }
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first steps through the page history and leaves only when there is no history.
        if(keyCode==KeyEvent.KEYCODE_BACK && mWeb.canGoBack()){
            mWeb.goBack();
            result = true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && !mWeb.canGoBack()){

            mLogin.edit().putString("score","-1").apply();
            finish();
            result = true;
        }
        // Keys other than back return false without reaching the base class handler.
        return result;
    }

    /**
     * Has the signature of an XML `onClick` handler. It follows the same back-or-leave rule as the
     * back key.
     */
    public void gradeClick(View v) {
        if(mWeb != null && mWeb.canGoBack()){
            mWeb.goBack();

        }else{
            mLogin.edit().putString("score","-1").apply();
            finish();
        }
    }
}
