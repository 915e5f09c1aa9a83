/*
 * Lets the user create a channel by entering a title and a description, then POSTs them with the
 * stored user id to the category-add endpoint. Taps on the back and create views go through
 * onClick, which checks that both fields are non-empty before creatChannel queues a Volley
 * request. The queue is created on first use, and onDestroy stops it. A TextWatcher trims the
 * title to a weighted length of 20, and any touch-down hides the soft keyboard. On a successful
 * reply the activity posts a "channel" MsgEvent on EventBus and shows a dialog whose button closes
 * the screen.
 */
package com.zenvatec.talent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.NetData;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mTitle;
    private EditText mDescription;
    private InputMethodManager mIm;
    /**
     * Created on the first creatChannel call and reused for later taps; it stays null if no
     * request is ever made, which is why onDestroy checks it.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        mIm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        ImageView back = (ImageView) findViewById(R.id.tv_back_channel);
        TextView create_channel= (TextView) findViewById(R.id.create_channel);
        mTitle = (EditText) findViewById(R.id.channel_title);
        mTitle.addTextChangedListener(textWatcher);
        mDescription = (EditText) findViewById(R.id.channel_description);

        TextView channelTip = (TextView) findViewById(R.id.channel_tip);
        channelTip.setText("看这里↓：\n1. 发作品，组织活动，发起直播，我的频道要你好看\n2. 是时候发动好友在你的频道愉快的玩耍了\n3. 您的惊喜正在路上...有没有一点小期待\n4. 不良信息，敏感信息全都不允许(╯‵□′)╯︵┻━┻");

        if (back != null) {
            back.setOnClickListener(this);
        }

        if (create_channel != null) {
            create_channel.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not sent after
        // the screen is gone; the null check covers a session where creatChannel never ran.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件等会动的话，就要继续做认断）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //        隐藏键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // Runs on every touch-down wherever it lands, including on the fields themselves,
                // and the event still goes on to the views below.
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.dispatchTouchEvent(ev);
        // 必不可少，否则所有的组件都不会有TouchEvent了

    }
    private TextWatcher textWatcher=new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        // Cursor positions captured at the start of afterTextChanged; the trim loop moves both
        // left by one for each character it deletes.
        private int editStart;
        private int editEnd;
        // Limit in the weighted units of calculateLength, which means 20 characters below code 128
        // or 10 characters at or above it.
        private int maxLen=20;
        @Override
        public void afterTextChanged(Editable s) {
            editStart=mTitle.getSelectionStart();
            editEnd=mTitle.getSelectionEnd();
            /** 先去掉监听器，否则会出现栈溢出 **/
            mTitle.removeTextChangedListener(textWatcher);
            /** 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度 **/
            if(!TextUtils.isEmpty(mTitle.getText())){
                /** 超出后处理 **/
                String beforStr=mTitle.getText().toString().trim();
                // Removes the character just before the cursor, one per pass, until the weighted
                // length fits. Example: with the cursor after 10 wide characters (length 20),
                // typing an 11th gives 22 with editStart at 11, so one pass deletes index 10,
                // leaves length 20 and moves editStart back to 10.
                while(calculateLength(s.toString())>maxLen){
                    s.delete(editStart-1, editEnd);
                    editStart--;
                    editEnd--;
                }
            }
            // The trimmed text is written back and the caret is put at the shifted editStart on
            // every edit, not only when something was cut, so the caret stays where the user was
            // typing.
            mTitle.setText(s);
            mTitle.setSelection(editStart);
            /** 恢复监听器 **/
            mTitle.addTextChangedListener(textWatcher);
        }

        // Weights each UTF-16 code unit: below 128 counts 1 and anything at 128 or above counts 2,
        // since both non-ASCII branches add the same amount. For example, "ab中" gives 1+1+2 = 4.
        private int calculateLength(String c){
            char[] tempC = c.toCharArray();
            int _txtLen = 0;
            for(int i=0;i<tempC.length;i++){
                int temp = tempC[i];
                if(temp>=11904&&temp<=65103 || temp >= 41279 && temp <= 43584)//中文
                {
                    _txtLen += 2;
                }
                else if(temp >= 128)//其他
                {
                    _txtLen += 2;
                }
                else{
                    _txtLen += 1;
                }
            }

            return _txtLen;
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_channel:
                finish();
                break;
            case R.id.create_channel:
                final String title = mTitle.getText().toString();
                final String description = mDescription.getText().toString();
                // A title or description made only of spaces passes these checks and is sent as
                // typed; the title is checked first, so only one toast appears per tap.
                if(title == null || title.equals("") ) {
                    Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                    break;
                }else if(description == null || description.equals("")) {
                    Toast.makeText(this, "请填写简介", Toast.LENGTH_SHORT).show();
                    break;
                }
                creatChannel(title,description);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a POST whose form fields come from getParams. Volley calls getParams when it builds
     * the body, so userId is read from the "login" preferences at send time and is 0 if none is
     * stored.
     */
    public void creatChannel(final String title, final String description){
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue= mQueue;
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_Category_add, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("tag", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the literal string "true" counts as success; any other value or a
                    // missing field takes the else branch, which toasts the server's error text
                    // and may show an empty toast.
                    if (jsonObject.optString("success").equals("true")) {


                        // Posted before the dialog appears, so subscribers hear about the new
                        // channel even if the dialog is dismissed without its button.
                        EventBus.getDefault().post(new MsgEvent("channel"));

                        final ImageView imageView = new ImageView(ChannelActivity.this);
                        imageView.setImageResource(R.mipmap.jiaochen);
                        new AlertDialog.Builder(ChannelActivity.this)
                                .setTitle("如何打开你的频道~")
                                .setView(imageView)
                                .setNeutralButton("开启频道", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Only this button closes the activity; dismissing the
                                        // dialog another way leaves the form open with its text.
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        String errorMsg = jsonObject.optString("error");
                        Toast.makeText(ChannelActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object; the user sees a generic
                    // parse-failure toast.
                    e.printStackTrace();
                    Toast.makeText(ChannelActivity.this, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this for timeouts, connection failures and error status codes;
                // nothing is retried here.
                Toast.makeText(ChannelActivity.this, "网络错误，创建频道失败", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map=new HashMap<String, String>();
                SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
                Log.e("tag",title+login.getInt("userId",0)+description);
                map.put("userId",""+ login.getInt("userId",0));
                map.put("title",title);
                map.put("description",description);

                return map;
            }
        };
        queue.add(request);
    }
}
