/*
 * Changes a user's password in one of two modes: with the old password, or with an SMS code.
 * changMode starts at 0, the old-password mode. Tapping forget with a phone number switches to
 * code mode, hides the old-password field, requests an SMS and starts a 60-second countdown on a
 * Handler that re-enables the button. The retry button checks the inputs against rule() and posts
 * to the change-password endpoint, sending either OldPass or Code. Requests go through a lazily
 * created Volley queue owned by this activity, which onDestroy stops.
 */
package com.zenvatec.talent.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends ImageBaseActivity {
    private EditText  mPhone;
    private EditText  mPassword;
    private EditText mPassCode;
    private EditText  mPassNew;
    private TextView  mForget;
    private ImageView mSeeold;
    private ImageView mSeeNew;
    private ImageView mPassWordBack;
    private String mPath;
    /**
     * Set true when the SMS endpoint replies with success "true".
     */
    private Boolean sendState = false;
    private final  String TAG ="PasswordActivity";
    /**
     * 0 is the old-password mode and 1 is the SMS-code mode; once btn_forget succeeds, the mode
     * never goes back to 0.
     */
    private int changMode = 0;
    private RequestQueue mQueue;

    /**
     * Built on first use from the application context, not the activity. After onDestroy nulls it,
     * a later call would build a new queue.
     */
    private RequestQueue getQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(PasswordActivity.this.getApplicationContext());
        }
        return mQueue;
    }

    public PasswordActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        AndroidBug5497Workaround.assistActivity(this,true);
        //初始化UI
        initView();
        setListener();
    }

    private void setListener() {
        // Each eye icon is GONE while its field is empty and VISIBLE as soon as it has text.
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mPassword.getText().toString().equals("")){
                    mSeeold.setVisibility(View.GONE);
                }else{
                    mSeeold.setVisibility(View.VISIBLE);
                }
            }
        });
        mPassNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mPassNew.getText().toString().equals("")){
                    mSeeNew.setVisibility(View.GONE);
                }else{
                    mSeeNew.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initView() {
        mPhone = findViewById(R.id.pass_phone);
        mPassword = findViewById(R.id.pass_word);
        mPassCode = findViewById(R.id.pass_code);
        mPassNew = findViewById(R.id.pass_new);
        mForget = findViewById(R.id.btn_forget);
        mSeeNew = findViewById(R.id.see_new);
        mSeeold = findViewById(R.id.see_old);
        mPassWordBack = findViewById(R.id.back_pass);
        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(),R.mipmap.loginbackground);
            options.inJustDecodeBounds = false;
            // A sample size of 2 halves both dimensions, so a 1080x1920 image decodes at 540x960;
            // RGB_565 uses 2 bytes per pixel.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.loginbackground,options);
            if(bitmap != null)
                mPassWordBack.setImageBitmap(bitmap);
        }
        catch (Error e){
            System.gc();
        }
    }

    /**
     * Click handler bound by the layout. All four fields are read up front, whatever button was
     * tapped.
     */
    public void passOnClick(View v) {
        String phone = mPhone.getText().toString();
        String password = mPassword.getText().toString();
        String newpassword = mPassNew.getText().toString();
        String code = mPassCode.getText().toString();
        switch(v.getId()) {
        case R.id.iv_pass_back:
            finish();
            break;
        case R.id.see_old: {
            // The check matches only the exact value set by the else branch (the visible variation
            // without TYPE_CLASS_TEXT), so repeated taps alternate between hidden and visible.
            if(mPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
                mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            break;
        }
        case R.id.see_new: {
            Log.e(TAG,mPassNew.getInputType()+"---");
            if(mPassNew.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                mPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
                mPassNew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            break;
        }
        // Needs a non-empty phone number. It switches to code mode, requests the SMS, disables the
        // button and starts the countdown: sec is reset and message 11 is posted after one second.
        case R.id.btn_forget: {//忘记密码，验证码
            if(!phone.equals("")){
                changMode = 1;
                mPassCode.setVisibility(View.VISIBLE);
                mPassword.setVisibility(View.GONE);
                sendmessage(phone);
                mForget.setClickable(false);
                sec = 0;
                handler.sendEmptyMessageDelayed(11,1000);

            }else{
                Toast.makeText(PasswordActivity.this, getResources().getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        case R.id.btn_retry: {
            // Old-password mode checks in this order: all fields filled, old differs from new,
            // then both pass rule().
            if(changMode == 0){
                //1、判断是否输入
                if(phone.equals("")||password.equals("")||newpassword.equals("")) {
                    Toast.makeText(PasswordActivity.this, getResources().getString(R.string.complete_info), Toast.LENGTH_SHORT).show();
                }else if(password.equals(newpassword)){
                    Toast.makeText(PasswordActivity.this, getResources().getString(R.string.passward_rule2), Toast.LENGTH_SHORT).show();
                }else if(!rule(password)||!rule(newpassword)){
                    Toast.makeText(PasswordActivity.this,getResources().getString(R.string.passward_rule1), Toast.LENGTH_SHORT).show();
                }else {
                    //2、上传接口
                    changePassword(phone,password,newpassword,"");
                }
            }else {
                // Code mode needs a phone number and a new password; if either is empty, nothing
                // happens and no toast is shown. The code itself is not checked here and is sent
                // as entered.
                if(!phone.equals("") && !newpassword.equals("")) {
                    if(!rule(newpassword)){
                        Toast.makeText(PasswordActivity.this,getResources().getString(R.string.passward_rule3), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        //2、上传接口
                        changePassword(phone,"",newpassword,code);
                    }
                }
            }
        }
        break;
        }
    }

    /**
     * 发送短信
     */
    public void sendmessage(final String phone) {
        RequestQueue queue = getQueue();
        // The phone number goes both into the formatted URL and into the Phone form field.
        String path = String.format(NetData.API_SendSMS, phone);
        StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.optString("success").equals("true"))
                        sendState = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Phone", phone);
                return map;
            }
        };
        queue.add(request);
    }
    /**
     * 修改密码
     */
    public void changePassword(final String phone, final String oldpass, final String userPass, final String code) {
        RequestQueue queue = getQueue();
        String path = String.format(NetData.API_USERS_CHANGE_PASSWORD,phone);
        StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "password"+response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.optString("success").equals("true")) {
                        Toast.makeText(PasswordActivity.this, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT).show();
                        mPassword.setText("");
                        mPassNew.setText("");
                    } else {
                        Toast.makeText(PasswordActivity.this, getResources().getString(R.string.check_user), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PasswordActivity.this, getResources().getString(R.string.check_user), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PasswordActivity.this, getResources().getString(R.string.check_user), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                //验证码不用密码
                if(!oldpass.equals("")) {
                    map.put("OldPass", oldpass);
                } else {
                    map.put("Code", code);
                }
                map.put("UserPass", userPass);
                return map;
            }
        };
        queue.add(request);
    }

    //验证码重发倒计时
    private int sec = 0;
    /**
     * Created with no Looper argument, so it is bound to the thread that creates the activity.
     * Each message 11 adds one to sec, shows it, and posts again one second later until sec
     * reaches 60. The following message then restores the button as re_send, about 61 seconds
     * after the tap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    if(sec >= 60){
                        mForget.setClickable(true);
                        mForget.setText(getResources().getString(R.string.re_send));
                    }else {
                        sec++;
                        mForget.setText(sec + "'");
                        handler.sendEmptyMessageDelayed(11, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown messages are removed before the handler is dropped, so handleMessage
        // never touches views after destroy. Stopping the queue halts its dispatchers.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
    }
    //用户密码规则（6到20位，数字或字母）
    public boolean rule(String mPwd){
        // The whole string must be 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12"
        // (too short) and "abc_123" (underscore) fail.
        String rulepwd = "^[a-zA-Z0-9]{6,20}$";
        Pattern patternpwd = Pattern.compile(rulepwd);
        Matcher matcherpwd = patternpwd.matcher(mPwd);
        return matcherpwd.matches();
    }


}
