/*
 * Top-up screen that takes an amount in yuan, keeps a second field in step with it at 100 units
 * per yuan, and starts a payment through Ping++. A tap on the Alipay or WeChat entry turns the
 * yuan text into a whole amount, stores it in add and posts it to the charge API. The response
 * goes to Pingpp.createPayment, and the result comes back through onActivityResult. On success the
 * displayed balance is raised by add and written back to the "Balance" preference, and the screen
 * closes if it was opened with a "tip" extra. One Volley queue is created on first use and stopped
 * in onDestroy.
 */
package com.zenvatec.talent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.modle.NetData;
import com.pingplusplus.android.Pingpp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MoneyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Channel ids sent as the channel parameter of the charge request.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    private EditText mInput_money;
    private EditText mInput_jing;
    private TextView mBalance;
    private ViewGroup mAlipay_enter;
    private ViewGroup mWxpay_enter;
    private ImageView mBack;
    private SharedPreferences mLogin;
    /**
     * Amount of the pending charge, set just before getCharge, added to the balance once the
     * payment reports success, then reset to 0.
     */
    private double add;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void setListener() {
        mInput_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("tag","beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher acts only while its own field has focus. Without this, writing the
                // other field would fire that field's watcher, and the two would keep updating
                // each other.
                if(mInput_money.hasFocus()){
                    String money = s.toString();
                    Log.e("tag","onTextChanged"+money);
                    if(!money.equals(".") && !money.equals("")){
                        // A leading dot is padded so parsing works: ".5" becomes "0.5" and gives
                        // 50. Rounding matters because 0.29*100 evaluates just below 29, so a
                        // plain cast would give 28.
                        if(money.startsWith(".")){
                            money="0"+money;
                            Log.e("money",money);
                        }
                        Double num = Double.parseDouble(money);
                        int moneyNum = (int) Math.round(num*100);
                        Log.e("tag",num+"--->"+money+"--->"+moneyNum);
                        mInput_jing.setText(moneyNum+"");
                    }else if(money.equals(".")){
                        // A lone dot counts as zero and writes 0.
                        Double num = Double.parseDouble("0"+money);
                        int moneyNum = (int) (num*100);
                        mInput_jing.setText(moneyNum+"");
                    }else if(money.equals("")){
                        mInput_jing.setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("tag","afterTextChanged");
            }
        });
        mInput_jing.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mInput_jing.hasFocus()){
                    String jing = s.toString();
                    Log.e("tag","onTextChanged"+jing);
                    if(!jing.equals("")){
                        // This field is read as a whole number and divided by 100, so "125" writes
                        // "1.25" and "100" writes "1.0" into the amount field.
                        int jingNumber = Integer.parseInt(jing);
                        double yuan = jingNumber*1.0 / 100;
                        mInput_money.setText(yuan+"");
                    }else{
                        mInput_money.setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        String s = mLogin.getString("Balance", "0");
        // A balance ending in ".00" is shown without decimals: "12.00" becomes "12", while "12.50"
        // is shown as is.
        if(s.endsWith(".00")){
            s = s.substring(0,s.indexOf("."));
        }
        mBalance.setText(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                Log.e("tag",result+errorMsg+"extra"+extraMsg);
                // Only a pay_result of "success" changes anything; other results, and any
                // resultCode other than OK, leave the balance as it was.
                if(result.equals("success")){
                    // The new balance is the stored one plus add. The sum is shown and then saved
                    // back as the displayed text, so "12.00" with add 500 gives "512.0".
                    String s = mLogin.getString("Balance", "0");
                    if(s.endsWith(".00")){
                        s = s.substring(0,s.indexOf("."));
                        mBalance.setText((Double.parseDouble(s)+add)+"");
                    }else{
                        Double d = Double.parseDouble(s);
                        d+=add;
                        mBalance.setText(d+"");
                    }
                    add=0;
                    mLogin.edit().putString("Balance",mBalance.getText().toString()).apply();
                    mInput_money.setText("");
                    // A "tip" extra from the caller makes the screen close after a successful
                    // payment.
                    String tip = getIntent().getStringExtra("tip");
                    if(tip!=null){
                        finish();
                    }
                }
            }
        }
    }

    private void initView() {

        mInput_money = (EditText) findViewById(R.id.money_amount);
        mInput_jing = (EditText) findViewById(R.id.money_jing);
        mAlipay_enter = (ViewGroup) findViewById(R.id.alipay_it);
        mWxpay_enter = (ViewGroup) findViewById(R.id.wxpay_it);
        mBack = (ImageView) findViewById(R.id.iv_money_backit);
        mBalance = (TextView) findViewById(R.id.my_balance);

        // The amount field is registered as well, but its id matches no case in onClick, so
        // tapping it does nothing beyond parsing the amount.
        mInput_money.setOnClickListener(this);
        mAlipay_enter.setOnClickListener(this);
        mWxpay_enter.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }
    public void getCharge(final int amount, final String channleId) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = mQueue;
        String api="";
        try {
            // The charge API constant is URL-decoded before use; if decoding throws, api stays
            // empty.
            api = URLDecoder.decode(NetData.API_USER_GETCHARGE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest(Request.Method.POST, api, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", NetData.API_USER_GETCHARGE);
                Log.e("tag", response);
                // The whole response body is passed to Ping++ as the charge; the payment result
                // returns to onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
                Pingpp.createPayment(MoneyActivity.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; add keeps its value until the next tap overwrites it.
                Log.e("tag", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("channel", channleId);
                map.put("amount", amount + "");
                // userId is sent only when one is stored, with -1 marking its absence.
                if(mLogin.getInt("userId",-1)!=-1){
                    map.put("userId", mLogin.getInt("userId",-1)+"");
                    Log.e("taguserId",mLogin.getInt("userId",-1)+"");
                }
                // body repeats the amount, and subject is a fixed text.
                map.put("body", amount + "");
                map.put("subject", "acmekeji");
                Log.e("tag", amount + channleId);
                return map;
            }
        };
        queue.add(request);

    }

    @Override
    public void onClick(View v) {
        String money = mInput_money.getText().toString();
        int amount=0;
        // Empty input or a lone "." leaves amount at 0, so the payment buttons do nothing.
        if (!TextUtils.isEmpty(money) && !money.equals(".")) {
            double amt = Double.parseDouble(money);
            // Amount is sent as the yuan value times 100, rounded: "12.5" gives
            // 1250.
            amount = (int) Math.round(amt * 100);
            Log.e("tag",amt+"-->"+amount);
        }
        // The payment cases act only for a positive amount. add is set before the request so that
        // onActivityResult can credit it.
        switch (v.getId()) {
            case R.id.iv_money_backit:
                finish();
                break;
            case R.id.alipay_it:
                if (amount > 0) {
                    add = amount;
                    getCharge(amount, CHANNEL_ALIPAY);
                }
                break;
            case R.id.wxpay_it:
                if (amount > 0) {
                    add = amount;
                    getCharge(amount, CHANNEL_WECHAT);
                }
                break;
        }
    }
}
