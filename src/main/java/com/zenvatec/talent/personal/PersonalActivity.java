/*
 * Runs the sign-in screen, where a user logs in or registers with phone and password, or logs in
 * through a social platform via the Umeng SDK, and the result is then sent to the app's server.
 * Phone logins go through sign, and social logins go from signother to mUmAuthListener and then to
 * requestfor. Each success writes the user into the "login" SharedPreferences, sets the LiveKit
 * user and ends either in the invite-code dialog or in putVersion, which reports the app version
 * and finishes the activity with result 184. Fields such as screen_name, uid and openId carry
 * values from the auth callback into the request body.
 */
package com.zenvatec.talent.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalActivity extends ImageBaseActivity {
    /**
     * Ids carried from the Umeng auth callback into requestfor; uid and openId start as empty
     * strings but mUnionid starts null.
     */
    private Callback.Cancelable mCancelable;
    private ImageView mBack_cover;
    private JSONObject mJsonObject;
    private int mTotal = 0;
    private int mUserId;
    private EditText telEdit;
    private EditText pwdEdit;
    private InputMethodManager mIm;
    private RelativeLayout mOutLayout;
    private TextView mVersionName;
    private UMShareAPI mUmShareAPI;
    private String screen_name="";
    private String cover_image_url="";
    private String avatar_url="";
    private String openId="";
    private String uid="";
    private String mUnionid;
    /**
     * JSON body of the social-login request, read later by that request's getBody.
     */
    private JSONObject mJoy;
    private UMAuthListener mUmAuthListener;
    private DisplayImageOptions mOptionback;
    private DisplayImageOptions mOptionAvatar;
    private String path="";

    private TextView mVersionShow;
    private TextView mIncomeLow;
    private TextView mUserObey;
    private ImageView mCover;
    /**
     * Backs the "login" preferences holding state, username, userId, icon, token and userTitle;
     * putVersion reads userId from here rather than from mUserId.
     */
    private SharedPreferences mLogin;
    private final String TAG="PersonalActivity";
    /**
     * Result code set on every exit through putVersion, so the caller sees 184 whether the version
     * report succeeded or failed.
     */
    private final int HomeResultCode=184;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
            // Must run before initView, which calls mUmShareAPI.isInstall to decide whether the
            // Twitter button is shown.
            mUmShareAPI = UMShareAPI.get(getApplicationContext());
            Config.isNeedAuth = true;

            // Opened before any request is sent, because every success handler writes to it.
            mLogin = getSharedPreferences("login", MODE_PRIVATE);

        // initView comes before initData because initData writes to mVersionShow, which initView
        // looks up.
        initView();

        initData();

        setListener();
    }

    private void setListener() {

       // Built here and only used once signother passes it to getPlatformInfo; results arrive
       // after onActivityResult forwards them to Umeng.
       mUmAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_MEDIA) {
                Log.e("tag", "onStsart");
            }
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(TAG, "授权成功" + data.keySet().toString());
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    Log.d(TAG, "key111= " + entry.getKey());
                }
                // Name, avatar and cover are only overwritten when the key is present, so a
                // missing key leaves the value from an earlier attempt in place.
                if (data.containsKey("cover_image_phone")) {
                    cover_image_url = data.get("cover_image_phone");
                }
                if (data.containsKey("name")) {
                    screen_name = data.get("name");
                }
                if (data.containsKey("iconurl")) {
                    avatar_url = data.get("iconurl");
                }
                // Maps the platform to the server's Type code: SINA 1, WEIXIN 2, QQ 3, FACEBOOK
                // 11, TWITTER 12, and 0 for any other platform.
                int type = 0;
                // SINA only refreshes uid; openId and mUnionid keep whatever an earlier attempt
                // left in them.
                if (platform == SHARE_MEDIA.SINA) {
                    type = 1;
                    if (data.containsKey("uid")) {
                        uid = data.get("uid");
                    } else {
                        uid = "";
                    }
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    type = 2;
                    if (data.containsKey("openid")) {
                        openId = data.get("openid");
                    } else {
                        openId = "";
                    }
                    if (data.containsKey("unionid")) {
                        mUnionid = data.get("unionid");
                    } else {
                        mUnionid = "";
                    }
                    if (data.containsKey("uid")) {
                        uid = data.get("uid");
                    } else {
                        uid = "";
                    }
                } else {
                    if (platform == SHARE_MEDIA.QQ) {
                        type = 3;
                    } else if (platform == SHARE_MEDIA.TWITTER){
                        type = 12;
                       }else if(platform==SHARE_MEDIA.FACEBOOK){
                        type=11;
                    }
                    if (data.containsKey("openid")) {
                        openId = data.get("openid");
                    } else {
                        openId = "";
                    }
                    if (data.containsKey("unionid")) {
                        mUnionid = data.get("unionid");
                    } else {
                        mUnionid = "";
                    }
                    if (data.containsKey("uid")) {
                        uid = data.get("uid");
                    } else {
                        uid = "";
                    }
                }
                // Posted as soon as platform auth completes, before the server has confirmed the
                // login.
                EventBus.getDefault().post(new MsgEvent("channel"));
                requestfor(type);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Auth errors of every kind show the no-network message; the real cause is only
                // logged.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
                Log.d(TAG, action + "-->" + t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_cancel), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 第三方登录
     * @param type 平台类型
     */
    public void requestfor(final int type) {
        // A fresh object on each call; the fields copied into it are the ones the auth callback
        // just set.
        mJoy = new JSONObject();
        try {
            mJoy.put("DisplayName", screen_name);
            mJoy.put("SocialId",uid);
            mJoy.put("OpenId",openId);
            // Type is sent as a string, for example "2" for WEIXIN.
            mJoy.put("Type","" + type);
            mJoy.put("PhotoURL",avatar_url);
            mJoy.put("ProfileURL",cover_image_url);
            // mUnionid is still null after a SINA login that follows no other platform's login,
            // and Android's JSONObject.put removes a key whose value is null, so UnionId is then
            // left out of the body.
            mJoy.put("UnionId", mUnionid);
            mJoy.put("App","Whale");
            mJoy.put("AppOS","android");
            mJoy.put("AppVersion",getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue queueplatform = MyApplication.getQueue();
        StringRequest requestplatform = new StringRequest(Request.Method.POST, NetData.API_SOCIAL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // getJSONObject throws if "user" or UserId is missing; the catch below
                    // swallows that, so the screen simply stays open.
                    JSONObject user = new JSONObject(response);
                    JSONObject jsonInfo=user.getJSONObject("user");
                    String inviteCode = jsonInfo.optString("InviteCode");
                    String imToken = jsonInfo.optString("IMToken");

                    int isNewUser=user.optInt("IsNewUser");
                    int userId = jsonInfo.getInt("UserId");

                    // apply writes in the background, but the in-memory values are visible at once
                    // to later reads such as putVersion's getParams.
                    mLogin.edit().putBoolean("state",true).putString("username",screen_name)
                                    .putInt("userId", userId)
                                    .putString("icon", avatar_url)
                                    .putString("InviteCode",inviteCode).putString("token",imToken)
                                    .putString("userTitle",jsonInfo.optString("UserTitles")).apply();

                    // The avatar is passed unchanged, including an empty string, unlike the phone
                    // flow, which substitutes a default.
                    LiveKit.setCurrentUser(new UserInfo(""+userId,screen_name, Uri.parse(avatar_url)));

                    mUserId = userId;
                    // A nonzero IsNewUser sends the user to the invite dialog, whose dismissal
                    // calls putVersion; otherwise putVersion is called directly, so both paths end
                    // by finishing the activity.
                    if (isNewUser != 0)  {
                        showAlertDialog(userId);
                    }else{
                        putVersion(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PersonalActivity.this,getResources().getString(R.string.tip_noNet),Toast.LENGTH_SHORT).show();
            }
        }) {


            // Sends the JSON text as UTF-8 bytes in place of Volley's form parameters; mJoy is
            // read when the request is sent, not when it is built.
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = null;
                try {
                    body = mJoy.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };

        queueplatform.add(requestplatform);
    }


    /**
     * 初始化资源文件
     */
    private void initData() {
        mIm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Shows the bundled background while the remote one loads or when it fails; it is stored
        // only in memory and decoded as RGB_565 to halve pixel memory.
        mOptionback = new DisplayImageOptions.Builder().showImageOnLoading( R.mipmap.loginbackground)
                .showImageOnFail(R.mipmap.loginbackground)
                .cacheInMemory(true).cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

          // Needs mOptionback to be built first, because the asynchronous success callback passes
          // it to ImageLoader.
          BackCover();

        // Shows, for example, "Android V2.1.0"; getVersion returns "0" when the lookup fails.
        mVersionShow.setText("Android V"+getVersion());

    }

    /**
     * 组件初始化
     */
    private void initView() {
        mUserObey=findViewById(R.id.user_obey);

        String text=getResources().getString(R.string.login_rules);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Colours the text from the first 《 through the first 》, including both brackets; the
        // string must contain both, or indexOf returns -1 and setSpan rejects the range.
        style.setSpan(new ForegroundColorSpan(Color.rgb(65,105,225)),text.indexOf("《"),text.indexOf("》")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserObey.setText(style);

        mVersionShow = findViewById(R.id.text_version);
        telEdit = ((EditText) findViewById(R.id.et_personal_tel));
        pwdEdit = ((EditText) findViewById(R.id.et_personal_pwd));
        // Starts the screen with the cursor in the phone field.
        telEdit.requestFocus();
        mOutLayout = ((RelativeLayout) findViewById(R.id.rl_personal_signin));
        mBack_cover = findViewById(R.id.background_login);

        mUserObey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalActivity.this,ProtocolActivity.class).putExtra("webUrl",NetData.API_WEB_PROTOCOL));                //服务条款
            }
        });

        ImageView facebookSign=findViewById(R.id.signin_facebook);
        ImageView twitterSign=findViewById(R.id.signin_twitter);
        // The Twitter button is made visible only when Facebook is not installed and Twitter is
        // installed; in every other case its layout visibility is left as it is.
        if(!mUmShareAPI.isInstall(this,SHARE_MEDIA.FACEBOOK) &&mUmShareAPI.isInstall(this,SHARE_MEDIA.TWITTER)){
            twitterSign.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Releases the Umeng instance obtained in onCreate.
            UMShareAPI.get(this).release();
        // Drops the background drawable so the decoded bitmap is no longer held by the view.
        mBack_cover.setImageResource(0);
    }

    /**
     * Dispatches by the clicked view's id; phone login uses type 1 and registration uses type 0,
     * which sign uses to pick its messages and its next step.
     */
    public void ClickIt(View v) {
        switch (v.getId()) {
            case R.id.iv_personal_back:
                this.finish();
                break;
            case R.id.iv_personal_maore:
                // A dialog whose only action is a neutral button that opens PasswordActivity.
                new AlertDialog.Builder(this)
                        .setNeutralButton(getResources().getString(R.string.reset_passward), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent=new Intent(PersonalActivity.this,PasswordActivity.class);
                                startActivity(intent);

                            }
                        })

                        .create()
                        .show();
                break;
            case R.id.btn_personal_signin:
                sign(NetData.SIGNIN_PATH,1);
                break;
            case R.id.btn_personal_register:
                sign(NetData.USER_REGIST_PATH,0);
                break;
        }
    }


    /**
     * 键盘关闭
     * @param ev 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on any touch-down, then still passes the event on so the tapped view
        // gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置背景图片
     */
    public void BackCover() {
        try {
            // Decodes the bundled background at a reduced size: inSampleSize 2 halves each side,
            // so a 1080x1920 image becomes 540x960 and, at 2 bytes per RGB_565 pixel, about 1 MB.
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig=Bitmap.Config.RGB_565;
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeResource(getResources(), R.mipmap.loginbackground);
            options.inJustDecodeBounds=false;
            options.inSampleSize=2;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.loginbackground,options);

            if(bitmap!=null){
                Log.e("tag","bitmap11sd1:"+bitmap.getByteCount());
            }else{
                Log.e("tag","bitmap11sd:null");
            }

             mBack_cover.setImageBitmap(bitmap);
        } catch (Error e) {
            System.gc();
        }
        // The app version is inserted into the URL template, so the server can return a different
        // background for each version.
        String url = String.format(NetData.API_LOGIN_BACKGROUND_IMG, getVersion());

        RequestParams params=new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG,result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    path = jsonObject.optString("imageUrl");
                    // Only a non-empty imageUrl replaces the local image; an empty value, a parse
                    // failure or a network error leaves the bundled one showing.
                    if(path!=null && !path.equals("")){
                        ImageLoader.getInstance().displayImage(path, mBack_cover, mOptionback ,new SimpleImageLoadingListener());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure callbacks do nothing, because the local background already shown serves as
            // the fallback.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 显示输入邀请码
     * @param userId 用户ID
     */
    public void showAlertDialog(final int  userId){
        // Used after a registration and after a social login that the server marks as a new user.
        View inflate = View.inflate(this, R.layout.invite_code, null);

        TextView ensure_inviteCode=inflate.findViewById(R.id.btn_invite);
        TextView noInvite=inflate.findViewById(R.id.no_invite);
        final EditText editText=inflate.findViewById(R.id.edit_invite);
        final AlertDialog inviteDialog = new AlertDialog.Builder(PersonalActivity.this)
                .setView(inflate).create();
        inviteDialog.show();
        ensure_inviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code keeps the dialog open and shows a prompt; a non-empty code is
                // queued to the server before the dialog is dismissed.
                String s=editText.getText().toString();
                if(!s.equals("")){
                    saveInviteInfo(userId,s);
                    inviteDialog.dismiss();
                }else{
                    Toast.makeText(PersonalActivity.this,getResources().getString(R.string.input_invite),Toast.LENGTH_SHORT).show();
                }
            }
        });
        noInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteDialog.dismiss();

            }
        });
        // Runs on every dismissal, whether by confirm, by skip or by back, so each path reports
        // the version and opens InterestsActivity with back=true.
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // putVersion finishes this activity once its request completes, so
                // InterestsActivity is started on top of a closing screen.
                putVersion(false);

                startActivity(new Intent(PersonalActivity.this,InterestsActivity.class).putExtra("back",true));
            }
        });
    }

    /**
     * 保存邀请码到服务器
     * @param userId 用户ID
     * @param code 邀请码
     */
    public void saveInviteInfo(final int userId, final String code){

        RequestQueue queue=MyApplication.getQueue();
        // Sends userId and inviteCode as form parameters through getParams, not as a JSON body.
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_USER_SaveInviterInfo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String success=jsonObject.optString("success");

                    // Compares the string form, so only a success value whose text is exactly
                    // "true" counts; anything else shows the server's error text, which may be
                    // empty.
                    if(success.equals("true")){
                        Toast.makeText(PersonalActivity.this,getResources().getString(R.string.success_invite),Toast.LENGTH_SHORT).show();
                    }else{
                        String error=jsonObject.optString("error");
                        Log.e(TAG,""+error);
                        Toast.makeText(PersonalActivity.this,error,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PersonalActivity.this,getResources().getString(R.string.tip_noNet),Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", ""+userId);
                map.put("inviteCode",code);
                return map;

            }
        };
        queue.add(request);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required for social login: without forwarding the result, Umeng never calls
        // mUmAuthListener.
        mUmShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  注册&登录
     */
    public void sign(final String url, final int type) {


        final String mTel = telEdit.getText().toString();
        final String mPwd = pwdEdit.getText().toString();

        // Only the password is checked: 6 to 20 ASCII letters or digits, so "abc123" passes while
        // "abc12" and "abc12!" fail; the phone is sent without any check.
        String rulepwd="^[a-zA-Z0-9]{6,20}$";
        Pattern patternpwd = Pattern.compile(rulepwd);
        Matcher matcherpwd = patternpwd.matcher(mPwd);
        boolean mMatchespwd = matcherpwd.matches();

        if(mMatchespwd){
            RequestQueue mRequestQueue = MyApplication.getQueue();
            mJsonObject=new JSONObject();
            try {
                // Stored in a field that getBody reads when the request is sent.
                mJsonObject.put("Phone",mTel);
                mJsonObject.put("Password",mPwd);
                mJsonObject.put("App","Whale");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // parseBoolean accepts "true" in any case, and optString returns "" for a
                        // missing key, which counts as failure.
                        boolean state = Boolean.parseBoolean(json.optString("success"));

                        if (state) {            //成功
                            JSONObject  user = json.optJSONObject("user");
                            // UserId is read as text and parsed, so a numeric string such as "42"
                            // becomes 42.
                            int userId = Integer.parseInt(user.optString("UserId"));

                            // Registration goes on to the invite dialog, while login reports the
                            // version at once and so finishes the screen.
                            if(type==0){//注册
                                Toast.makeText(PersonalActivity.this,getResources().getString(R.string.sign_sucess),Toast.LENGTH_SHORT).show();
                                showAlertDialog(userId);

                            }else{//登录
                                Toast.makeText(PersonalActivity.this,getResources().getString(R.string.login_success),Toast.LENGTH_SHORT).show();
                                putVersion(false);
                            }
                            mUserId = userId;

                            String deviceToken = user.optString("DeviceToken");

                            Log.e(TAG,deviceToken);

                            // Hands the server's device token to MyApplication together with the
                            // new user id.
                            MyApplication.uploadDeviceToken(mUserId,deviceToken);
                            mLogin.edit()
                                    .putBoolean("state",true)
                                    .putString("username",user.optString("Nickname"))
                                    .putInt("userId", userId)
                                    .putString("icon", user.optString("AvatarUrl"))
                                    .putString("token",user.optString("IMToken"))
                                    .putString("userTitle",user.optString("UserTitles")).apply();

                            String username = user.optString("Nickname");
                            String icon = user.optString("AvatarUrl");

                            // An empty avatar URL is replaced with a fixed default image for
                            // LiveKit only; preferences keep the empty value.
                            if (icon == null || icon.equals("")) {
                                icon = "http://app-host.example/h5/client/img/logo.png";
                            }


                            LiveKit.setCurrentUser(new UserInfo(""+userId,username, Uri.parse(icon)));

                            EventBus.getDefault().post(new MsgEvent("channel"));

                        } else {
                            if(type==0){
                                Toast.makeText(PersonalActivity.this,getResources().getString(R.string.login_exist),Toast.LENGTH_SHORT).show();
                            }else{  //登陆失败
                                Toast.makeText(PersonalActivity.this,getResources().getString(R.string.login_fail),Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(PersonalActivity.this,getResources().getString(R.string.tip_noNet),Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        body = mJsonObject.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return body;
                }
            };
            mRequestQueue.add(mStringRequest);
        }else{
            // For registration, sign_tip2 shows when both fields are filled (so the password's
            // format is wrong) and sign_tip1 shows when either field is empty; login shows
            // sign_tip3 in all cases.
            if(type==0){
                if(!mTel.equals("") && !mPwd.equals("")){
                    Toast.makeText(this,getResources().getString(R.string.sign_tip2),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(this,getResources().getString(R.string.sign_tip1),Toast.LENGTH_LONG).show();
                }
            } else{
                Toast.makeText(this,getResources().getString(R.string.sign_tip3),Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     *  设置状态
     * 传入版本号 请求后台接口
     */
    public void putVersion(boolean isUpdate){
        RequestQueue queue=MyApplication.getQueue();
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_Version, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                // Success and failure both set HomeResultCode and finish, so the screen closes
                // even if the version report fails.
                setResult(HomeResultCode);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setResult(HomeResultCode);
                finish();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String version=getVersion();
                map.put("ver", version);
                map.put("os", "android");
                // Reads userId from preferences when the request is built for sending, and falls
                // back to 0 if none is stored.
                map.put("userId",""+mLogin.getInt("userId",0));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * 社交平台登录
     * @param view 被点击的平台按钮
     */
    public void signother(View view) {
        // Turns on Umeng's auth-on-get-user-info setting for each click before the platform
        // request is made.
        UMShareConfig config=new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        switch (view.getId()) {
            case R.id.signin_qq:
                SHARE_MEDIA platformqq = SHARE_MEDIA.QQ;
                // QQ needs the app installed and a network connection; WEIXIN and SINA only check
                // the connection, and TWITTER is requested with no check at all.
                if (mUmShareAPI.isInstall(this, SHARE_MEDIA.QQ)) {

                    if(MyApplication.isConnect()) {
                        mUmShareAPI.getPlatformInfo(this, platformqq, mUmAuthListener);
                    }else{
                        Toast.makeText(this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.qq_uninstall), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.signin_weixin:
                SHARE_MEDIA platformwx = SHARE_MEDIA.WEIXIN;
                if(MyApplication.isConnect()){
                    mUmShareAPI.getPlatformInfo(this, platformwx, mUmAuthListener);
                }else{
                    Toast.makeText(this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.signin_weibo:
                SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                if(MyApplication.isConnect()){
                    mUmShareAPI.getPlatformInfo(this, platform, mUmAuthListener);
                }else{
                    Toast.makeText(this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.signin_twitter:
                SHARE_MEDIA platformtw = SHARE_MEDIA.TWITTER;
                    mUmShareAPI.getPlatformInfo(this, platformtw, mUmAuthListener);

                break;
        }
    }

    /**
     * 获取版本号
     */
    @Override
    public String getVersion() {
        // "0" is returned if the package lookup throws; the value feeds the version label, the
        // background URL, the social-login body and putVersion.
        String version="0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            Log.e(TAG,version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;

    }
}
