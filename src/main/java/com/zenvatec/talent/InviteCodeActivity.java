/*
 * Shows, changes and shares the user's invite code. The current code comes from the "InviteCode"
 * preference, or a prompt text is shown when none is stored. changeCodeDialog collects a new code
 * and setInviteCode posts it with the user id, then saves and shows the code the server returns,
 * or reopens the dialog on any failure. shareIt sends a fixed title and text plus a link carrying
 * the code to the chosen platform through the Umeng ShareAction, with results reported by
 * mUmShareListener. One Volley queue is created on first use and stopped in onDestroy.
 */
package com.zenvatec.talent;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.modle.NetData;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeActivity extends AppCompatActivity {

    private TextView mNowCode;
    private TextView mChangeCode;
    private EditText mEditText;
    private SharedPreferences mLogin;
    /**
     * Built once in initData and attached to every share, so each result shows as a toast naming
     * the platform.
     */
    private UMShareListener mUmShareListener;
    /**
     * Created lazily by setInviteCode and reused for later requests; onDestroy stops it when
     * present.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // initView must come first, because initData writes the stored code into mNowCode, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void initData() {
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        String code = mLogin.getString("InviteCode", "");
        // The prompt text set here is also the marker shareIt checks to refuse sharing before a
        // code exists.
        if(!code.equals("")){
            mNowCode.setText(code);
        }else {
            mNowCode.setText("请修改你的专属邀请码↓");
        }
        mUmShareListener= new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(InviteCodeActivity.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(InviteCodeActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(InviteCodeActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void initView() {
        mNowCode = (TextView) findViewById(R.id.nowinvite_code);
        mChangeCode = (TextView) findViewById(R.id.change_invitecode);
        mNowCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens a dialog whose single button copies the displayed text to the
                // clipboard.
                new AlertDialog.Builder(InviteCodeActivity.this).setNeutralButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mNowCode.getText());
                    }
                }).create().show();
                return false;
            }
        });
    }
    public void setInviteCode(final String code){
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue= mQueue;
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_USER_SetInviteCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag",response );
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // success is compared as text, so both a JSON true and the string "true" pass.
                    // On success the code returned by the server, not the one typed, is stored and
                    // shown.
                    if(jsonObject.optString("success").equals("true")){
                        String inviteCode = jsonObject.optString("inviteCode");
                        Toast.makeText(InviteCodeActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                        mLogin.edit().putString("InviteCode",inviteCode).apply();
                        mNowCode.setText(inviteCode);
                    }else{
                        // A server refusal shows its error message and reopens the input dialog so
                        // another code can be tried.
                        String error = jsonObject.optString("error");
                        Toast.makeText(InviteCodeActivity.this,error,Toast.LENGTH_SHORT).show();
                        changeCodeDialog();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is handled like a network failure: a
                    // toast, then the dialog again.
                    e.printStackTrace();
                    Toast.makeText(InviteCodeActivity.this,"设置失败",Toast.LENGTH_SHORT).show();
                    changeCodeDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(InviteCodeActivity.this,"设置失败",Toast.LENGTH_SHORT).show();
                changeCodeDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                // userId defaults to -1 when no login is stored.
                int userId = mLogin.getInt("userId",-1);
                map.put("userId",userId+"");
                map.put("inviteCode",code);
                return map;
            }
        };
        queue.add(request);
    }

    public void changeCodeDialog(){
        // A fresh EditText is built for each dialog because a view can have only one parent; input
        // is capped at 15 characters.
        mEditText = new EditText(InviteCodeActivity.this);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        new AlertDialog.Builder(InviteCodeActivity.this)
                .setTitle("修改邀请码").setView(mEditText)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = mEditText.getText().toString();
                        // Confirming an empty field sends nothing and the dialog just closes.
                        if(s!=null&&!s.equals("")){
                            setInviteCode(s);
                        }
                    }
                }).create().show();
    }

    public void shareIt(SHARE_MEDIA shareMedia){
        Config.IsToastTip = false;
        // Sharing is blocked while the prompt text is showing, that is, while no code has been
        // set.
        if(mNowCode.getText().toString().equals("请修改你的专属邀请码↓")){
            Toast.makeText(this,"请先设置你的邀请码哦~",Toast.LENGTH_SHORT).show();
        }else{
            String title = "接受邀请跟我玩，学习、交友、领赏都没问题！";
            String desc = "宇宙最酷兴趣交友社区！超多萌妹正太一起玩耍一起学~";
            Log.d("title",title+"-=--="+desc);
            // The shared link embeds the current code as the inviteCode query parameter, without
            // encoding it.
            String url = String.format("http://app.example/h5/invite/index.php?inviteCode=%s", mNowCode.getText().toString());
            Log.d("tag", "文本");
            UMImage image = new UMImage(this, R.mipmap.balloon);
            new ShareAction(this).setPlatform(shareMedia)
                    .withText(desc)
                    .withTitle(title)
                    .withMedia(image)
                    .withTargetUrl(url)
                    .setListenerList(mUmShareListener)
                    .share();
        }
    }
    /**
     * Maps each share button id to its platform; the change button opens the edit dialog and the
     * back button closes the screen.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_share_backit:
                finish();
                break;
            case R.id.change_invitecode:
                changeCodeDialog();
                break;
            case R.id.share_weixin:
                shareIt(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_pyq:
                shareIt(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weibo:
                shareIt(SHARE_MEDIA.SINA);
                break;
            case R.id.share_qq:
                shareIt(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                shareIt(SHARE_MEDIA.QZONE);
                break;
        }
    }
}
