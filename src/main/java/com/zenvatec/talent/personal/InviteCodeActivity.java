/*
 * Shows the user's invite code, lets them set a new one on the server, and shares an invite link
 * built from it. initData loads the code saved under "InviteCode" in the "login" preferences, or
 * shows a placeholder string when none is saved. changeCodeDialog collects a new code and
 * setInviteCode posts it; on success the returned code is saved and shown, and on any failure the
 * dialog reopens. shareIt and the plain-text branch of onClick refuse to share while the
 * placeholder is shown, and otherwise format the shown code into NetData.URL_BASE_Invite_User.
 */
package com.zenvatec.talent.personal;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.zenvatec.talent.ImageBaseActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.inner.GroupMemberActivity;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeActivity extends ImageBaseActivity {

    /**
     * Shows either the saved invite code or the change_invite_code placeholder. shareIt and
     * onClick compare its text against that placeholder, so it also serves as the "no code yet"
     * flag.
     */
    private TextView mNowCode;
    private TextView mChangeCode;
    /**
     * The "login" preferences, opened in initData. setInviteCode reads userId from them and writes
     * InviteCode to them, so initData must run before any request is sent.
     */
    private SharedPreferences mLogin;
    /**
     * Built in initData and attached to every ShareAction in shareIt, where it turns each share
     * outcome into a toast.
     */
    private UMShareListener mUmShareListener;
    private ImageView mMore;
    private final String TAG="InviteCodeActivity";
    /**
     * Created lazily by setInviteCode and stopped in onDestroy. It stays null if no code was ever
     * sent.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        AndroidBug5497Workaround.assistActivity(this,true);
        // The action bar is hidden; back and the more menu are handled through the layout's
        // iv_share_backit and iv_share_moreit views in onClick.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // initView must run first, because initData writes into mNowCode, which initView looks up.
        initView();
        initData();
    }

    private void initData() {
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        String inviteCode = mLogin.getString("InviteCode", "");
        // An empty saved value, including the "" default when the key is absent, shows the
        // placeholder text instead.
        if(!inviteCode.equals("")) {
            mNowCode.setText(inviteCode);
        }else{
            mNowCode.setText(getResources().getString(R.string.change_invite_code));
        }
        mUmShareListener=new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.share_success),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.write_permission),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.share_cancel),Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void initView() {
        mNowCode = findViewById(R.id.nowinvite_code);
        mChangeCode = findViewById(R.id.change_invitecode);
        mMore= findViewById(R.id.iv_share_moreit);
        // A long press opens a dialog with a single neutral Copy button that puts the currently
        // shown text on the clipboard. When no code is saved, that text is the placeholder.
        mNowCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(InviteCodeActivity.this);
                builder.setNeutralButton(getResources().getString(R.string.copy), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); //获取系统剪贴板
                        cmb.setText(mNowCode.getText());
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return false;
            }
        });
    }

    //设置用户邀请码
    public void setInviteCode(final String code) {
        // Sends the requested code for the stored user. One request queue is built on first use and reused.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue requestQueue= mRequestQueue;
        StringRequest stringRequest=new StringRequest(Request.Method.POST, NetData.API_USER_SetInviteCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG,s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Only the literal string "true" in "success" counts as success. A missing
                    // field makes optString return "", which takes the error branch.
                    if(jsonObject.optString("success").equals("true")){
                        // The code that is shown and saved is the one the server returns, not the
                        // one typed, so any change the server makes to it is kept.
                        String inviteCode = jsonObject.optString("inviteCode");
                        Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.set_success),Toast.LENGTH_SHORT).show();
                        // Saving under InviteCode is what makes initData show this code the next
                        // time the screen opens.
                        mLogin.edit().putString("InviteCode",inviteCode).apply();
                        mNowCode.setText(inviteCode);
                    }else{
                        String error = jsonObject.optString("error");
                        Toast.makeText(InviteCodeActivity.this,error,Toast.LENGTH_SHORT).show();
                        // When a code is rejected, the server's error text is shown and a fresh,
                        // empty input dialog opens so the user can try another code.
                        changeCodeDialog();
                    }
                } catch (JSONException e) {
                    // A malformed response leaves the shown and stored code unchanged; the
                    // failure is shown and the dialog reopens.
                    e.printStackTrace();
                    Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.request_fail),Toast.LENGTH_SHORT).show();
                    changeCodeDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.request_fail),Toast.LENGTH_SHORT).show();
                changeCodeDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                int userId = mLogin.getInt("userId", -1);
                map.put("userId",userId+"");
                map.put("inviteCode",code);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //弹出更改用户邀请码弹出框
    public void changeCodeDialog() {
        View nameView = View.inflate(this, R.layout.popinvitecode,null);
        final EditText mEditText = nameView.findViewById(R.id.et_inviteCode_input);
        // The filter caps input at 15 characters. The positive button ignores empty text, so no
        // request is sent for it.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Cancel does nothing beyond the dialog's default dismiss.
        AlertDialog dialog=new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.change_invite)).setView(nameView).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newCode=mEditText.getText().toString();
                if(!newCode.equals("")) {
                    setInviteCode(newCode);
                }
            }
        }).create();
        //显示键盘
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mEditText.setFocusable(true);
                mEditText.requestFocus();
                softManager();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets share screens that return through
        // onActivityResult reach mUmShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share API is released after super.onDestroy. The queue is stopped only if
        // setInviteCode created it.
        UMShareAPI.get(this).release();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    //唤起键盘
    public void softManager() {
        InputMethodManager mSystemService = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mSystemService != null) {
            // toggleSoftInput flips the keyboard's current state, showing it when hidden and
            // hiding it when shown.
            mSystemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //分享到第三方
    public void  shareIt(SHARE_MEDIA platform){
        // Sharing is refused while the shown text is the no-code placeholder (change_invite_code).
        // The check compares the displayed text, not a stored code.
        if(mNowCode.getText().toString().equals(getResources().getString(R.string.change_invite_code))){
            Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.set_invite),Toast.LENGTH_SHORT).show();
        }else {
            String title = getResources().getString(R.string.invite_tip1);
            String description = getResources().getString(R.string.invite_tip2);
            Log.d(TAG,"title"+title+"-=--="+description);

            // The shown code is substituted into the NetData.URL_BASE_Invite_User format; for
            // example, with one %s in the format, a shown code "ABC123" fills that slot. The
            // plain-text share in onClick repeats the same formatting.
            String share_url = String.format(NetData.URL_BASE_Invite_User, mNowCode.getText().toString());
            // The launcher icon is used as the share thumbnail, while the title and description
            // come from invite_tip1 and invite_tip2.
            UMImage imge = new UMImage(InviteCodeActivity.this, R.mipmap.ic_launcher);
            UMWeb umWeb=new UMWeb(share_url);
            umWeb.setTitle(title);
            umWeb.setDescription(description);
            umWeb.setThumb(imge);
            new ShareAction(InviteCodeActivity.this)
                    .setPlatform(platform)
                    .withMedia(umWeb)
                    .setCallback(mUmShareListener)
                    .share();
        }
    }

    /**
     * This is not an override: it is the click handler for the ids below and receives the clicked
     * view.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_share_backit:
                finish();
                break;
            case R.id.iv_share_moreit:
                // The popup is anchored to mMore. Its only handled item, invite_success, opens
                // GroupMemberActivity with flag "invite".
                PopupMenu popupMenu = new PopupMenu(this, mMore);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.invite,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.invite_success:
                                Intent intent = new Intent(InviteCodeActivity.this, GroupMemberActivity.class);
                                intent.putExtra("flag","invite");
                                startActivity(intent);
                        }
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.change_invitecode:
                changeCodeDialog();
                break;
            // Each share button maps to one SHARE_MEDIA platform and goes through shareIt's
            // placeholder check.
            case R.id.share_weixin:
                shareIt(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_pyq:
                shareIt(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                shareIt(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                shareIt(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_weibo:
                shareIt(SHARE_MEDIA.SINA);
                break;
            // As in shareIt, the placeholder is refused. Otherwise the shown code is formatted
            // into the link and sent as plain text.
            case R.id.share_more_6:
                if(mNowCode.getText().toString().equals(getResources().getString(R.string.change_invite_code))){
                    Toast.makeText(InviteCodeActivity.this,getResources().getString(R.string.set_invite),Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent share_intent = new Intent(Intent.ACTION_SEND);
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                String share_url = String.format(NetData.URL_BASE_Invite_User, mNowCode.getText().toString());
                StringBuilder stringBuilder=new StringBuilder();
                // The shared text is share_tip2 followed directly by the link, with no separator
                // added here.
                stringBuilder.append(getResources().getString(R.string.share_tip2)).append(share_url);
                share_intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser lets the user pick any app that accepts text/plain.
                // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent.
                startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share_to)));
                break;
        }
    }
}
