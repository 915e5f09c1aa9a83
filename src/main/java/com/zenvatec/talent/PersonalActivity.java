/*
 * Drives a personal-profile screen that swaps between a sign-in panel and a signed-in profile with
 * the user's stories. Login comes from phone and password, or from a social-platform auth flow,
 * and both end up storing the user id and a "state" flag in the "login" preferences. After that,
 * the user info, notification count and paged story history are fetched with xUtils GET calls and
 * Volley POSTs. Fetched stories are grouped by day into mListContent, which the list adapter
 * renders. The paging counters historypage and mSize, and the fields read by the request body
 * overrides, are shared across these callbacks.
 */
package com.zenvatec.talent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.Live.SWCameraStreamingActivity;
import com.zenvatec.talent.Live.playside.LiveKit;
import com.zenvatec.talent.adapters.StoryDataAdapter;
import com.zenvatec.talent.inner.NotificationActivity;
import com.zenvatec.talent.inner.StoryDtailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.modle.DateContent;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyStory;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.PicassoImageLoader;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as both the click listener and the long-click listener for the story rows handed to
 * StoryDataAdapter. Most public methods are entry points for view clicks or network callbacks, not
 * calls made in a fixed order by other classes.
 */
public class PersonalActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    /**
     * Preferences file "login" holds the session: "state", "userId", "username", "icon",
     * "Balance", "token" and more. Several requests read the user id from here rather than from
     * mUserId, so it must be written before those requests run.
     */
    private SharedPreferences mLogin;
    /**
     * Handle for the user-info GET, kept so the request could be cancelled.
     */
    private org.xutils.common.Callback.Cancelable mCancelable;
    private RelativeLayout mInLayout, mOutLayout;
    private ImageView mCover, mIcon, mNoticeimage;
    private TextView mName, mVersionShow,mBalanceText,mNoticeinfo,mIncomeHeigh,mIncomeLow;
    private EditText telEdit, pwdEdit;
    /**
     * mUploadUrl is set by the gallery callback right before FileThread starts, and FileThread
     * reads it when it runs.
     */
    private String path, mUploadUrl;
    /**
     * The picked image file that FileThread uploads; it is overwritten on each gallery result.
     */
    private File mFile;
    private LinearLayout mLinearnotice;
    private ImageView mBack_cover;
    private TextView mUserObey,mFootView;
    private String[] mMore;
    private JSONObject mJsonObject, mObject;
    /**
     * mUsername and mAvatarUrl feed the IM token request, which fills in defaults when they are
     * empty. mWithdrawReadyAmount is shown in the withdraw dialog only when it is non-null.
     */
    private String mUsername, mField, mAvatarUrl,mWithdrawReadyAmount;
    private InputMethodManager mIm;
    /**
     * Receives gallery picks for both avatar and cover, and tells them apart by request code.
     */
    private GalleryFinal.OnHanlderResultCallback mCallback;
    private ListView mDateDivide;
    private ViewGroup mMoney;
    /**
     * One DateContent per calendar day, each holding that day's stories in arrival order. Entries
     * are appended across pages and merged when a day spans two pages.
     */
    private List<DateContent> mListContent;
    private Map<String,List<MyStory.StoriesBean>> mMap;
    private StoryDataAdapter mStoryDataAdapter;
    private FunctionConfig mFunctionConfig;
    /**
     * mUserId is the signed-in id used in story, nickname and upload URLs. mTotal is the
     * notification count last reported by the server.
     */
    private int mUserId,mTotal;
    /**
     * Running count of stories received across all loaded pages, compared with the server total to
     * decide whether more pages exist.
     */
    private int mSize = 0;
    /**
     * Page number of the next history load; it starts at 1 and is reset to 1 on every fresh login.
     */
    private int historypage = 1;
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    /**
     * A single listener serves both steps of social login, the auth step and the profile fetch, so
     * onComplete may run twice for one sign-in.
     */
    private UMAuthListener mUmAuthListener;
    private UMShareAPI mUmShareAPI;
    /**
     * Filled across the two onComplete calls; the cover stays empty for platforms that do not send
     * one, which selects the default cover.
     */
    private String screen_name = "";
    private String avatar_url = "";
    private String cover_image_url = "";
    /**
     * Platform user id, taken from "uid" on SINA and from "openid" on every other platform.
     */
    String openId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        //去掉系统自带的导航栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mUmShareAPI = UMShareAPI.get(this);
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        getIntent();
        // initView must come first because initData writes to the views it looks up. setData needs
        // the adapter that initData creates, and setListener wires the footer view that initView
        // builds.
        initView();
        initData();
        setData();
        setListener();
    }

    @Override
    protected void onResume() {
        // Balance is read from preferences so a change saved by another screen shows on return.
        // For example, "12.00" is shown as "12" and "12.50" is shown unchanged.
        String mString = mLogin.getString("Balance", "0");
        if (mString.endsWith(".00")) {
            int mPoint = mString.indexOf(".");
            mBalanceText.setText(mString.substring(0, mPoint));
        } else {
            mBalanceText.setText("" + mString);
        }
        super.onResume();
    }

    private void setData() {
        // Runs after initView has added the header and footer, which ListView requires before an
        // adapter is set.
        mDateDivide.setAdapter(mStoryDataAdapter);
    }


    private void setListener() {
        // The first onComplete, from doOauthVerify, carries the id and "expires_in", which
        // triggers getPlatformInfo with this same listener. The second onComplete carries profile
        // fields such as "screen_name" and "profile_image_url".
        mUmAuthListener = new UMAuthListener() {
            private JSONObject joy;

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("tag", "授权成功" + data.keySet().toString());
                if (data != null) {
                    for (Map.Entry entry : data.entrySet()) {
                        Log.d("tag", "key111= " + entry.getKey());
                    }
                    // SINA sends its avatar as "avatar_large" and may send a phone cover image;
                    // other platforms send "profile_image_url".
                    if (platform == SHARE_MEDIA.SINA) {
                        if (data.containsKey("uid")) {
                            openId = data.get("uid");
                            if (data.containsKey("expires_in")) {
                                // Sets the SINA redirect URL again before the profile request,
                                // matching what signother sets before auth.
                                Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
                                mUmShareAPI.getPlatformInfo(PersonalActivity.this, platform, mUmAuthListener);
                            }
                        }
                        if (data.containsKey("avatar_large")) {
                            avatar_url = data.get("avatar_large");
                        }
                        if (data.containsKey("cover_image_phone")) {
                            cover_image_url = data.get("cover_image_phone");
                        }
                    } else {
                        if (data.containsKey("openid")) {
                            openId = data.get("openid");
                            if (data.containsKey("expires_in")) {
                                mUmShareAPI
                                        .getPlatformInfo(PersonalActivity.this, platform, mUmAuthListener);
                            }
                        }
                        if (data.containsKey("profile_image_url")) {
                            avatar_url = data.get("profile_image_url");
                        }
                    }
                    if (data.containsKey("screen_name")) {
                        screen_name = data.get("screen_name");
                    }
                    // The presence of "profile_image_url" marks the profile-info callback. Only
                    // then is the UI switched and the server login posted, so the auth-only
                    // callback does nothing further.
                    if (data.containsKey("profile_image_url")) {
                        mInLayout.setVisibility(View.VISIBLE);
                        Picasso.with(PersonalActivity.this).load(avatar_url).config(Bitmap.Config.RGB_565).resize(60, 60).into(mIcon);
                        // With no cover URL, for example on non-SINA platforms, the bundled
                        // default cover is shown.
                        if (cover_image_url != null && !cover_image_url.equals("")) {
                            Picasso.with(PersonalActivity.this).load(cover_image_url).config(Bitmap.Config.RGB_565).into(mCover);
                        } else {
                            mCover.setImageResource(R.mipmap.personal_cover);
                        }
                        mName.setText(screen_name);
                        mOutLayout.setVisibility(View.GONE);
                        Log.d("tag", "姓名：" + screen_name + ",头像路径" + avatar_url + "背景" + cover_image_url + ",openId:" + openId);
                        // The platform code sent to the server: SINA gives 1, WEIXIN gives 2, and
                        // any other platform, QQ included, gives 3.
                        int type;
                        if (platform == SHARE_MEDIA.SINA) {
                            type = 1;
                        } else if (platform == SHARE_MEDIA.WEIXIN) {
                            type = 2;
                        } else {
                            type = 3;
                        }

                        // Kept in a field so the anonymous request's getBody can serialise it when
                        // Volley sends the request.
                        joy = new JSONObject();
                        try {
                            joy.put("DisplayName", screen_name);
                            joy.put("SocialId", openId);
                            joy.put("Type", type + "");
                            joy.put("PhotoURL", avatar_url);
                            joy.put("ProfileURL", cover_image_url);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestQueue queueplatform = getRequestQueue();
                        StringRequest requestplatform = new StringRequest(Request.Method.POST, NetData.API_SOCIAL_LOGIN, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("response", response);
                                try {
                                    JSONObject object1 = new JSONObject(response);
                                    // A missing "user" object or "UserId" throws JSONException,
                                    // which is caught here, so session state is left unchanged.
                                    int userId = object1.getJSONObject("user").getInt("UserId");
                                    mLogin.edit().putBoolean("state", true).putString("username", screen_name)
                                            .putInt("userId", userId).putString("icon", avatar_url).apply();
                                    // Clears stories from any earlier account and resets paging
                                    // before loading notifications and page 1 for the new user.
                                    mListContent.clear();
                                    historypage = 1;
                                    mSize = 0;
                                    mUserId = userId;
                                    getNotification();
                                    loadUserStory(1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(PersonalActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                // On failure, puts the sign-in panel back, since the signed-in
                                // panel was already shown optimistically above.
                                mOutLayout.setVisibility(View.VISIBLE);
                                mInLayout.setVisibility(View.GONE);
                            }
                        }) {
                            @Override
                            public byte[] getBody() throws AuthFailureError {
                                byte[] bytes = null;
                                try {
                                    bytes = joy.toString().getBytes("UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                return bytes;
                            }
                        };
                        queueplatform.add(requestplatform);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
                Log.d("tag", action + "-->" + t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            }
        };

        mCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // Only the first result is used, which matches the single-selection limit in both
                // gallery configs.
                String path = resultList.get(0).getPhotoPath();
                Log.d("tag", path + reqeustCode);
                mFile = new File(path);
                // Request code 28 comes from tapping the avatar. The local image is shown at once,
                // and the upload target and form field are set before the thread starts.
                if (reqeustCode == 28) {
                    Log.d("tag", "换头像");
                    Drawable d2 = Drawable.createFromPath(path);
                    mIcon.setImageDrawable(d2);
                    mUploadUrl = String.format(NetData.PUBLISH_PERSONAL_ICON, mUserId);
                    mField = "avatar";
                    // The upload runs off the main thread; FileThread reads mFile, mUploadUrl and
                    // mField when it runs.
                    new FileThread().start();
                } else if (reqeustCode == 89) {
                    Log.d("tag", "换背景");
                    Drawable d2 = Drawable.createFromPath(path);
                    mUploadUrl = String.format(NetData.PUBLISH_PERSONAL_COVER, mUserId);
                    mCover.setImageDrawable(d2);
                    mField = "cover";
                    new FileThread().start();
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {

            }
        };

        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer also shows "no more" and "no stories" texts, and only the "load more"
                // label triggers a fetch.
                if(mFootView.getText().toString().equals("加载更多")){
                // Advances the page before fetching, so the next request asks for the following
                // page.
                historypage++;
                loadUserStory(historypage);
                }
            }
        });
    }

    private void initData() {
        // The array indices are the same indices the menu's switch in ClickIt uses, so reordering
        // these entries changes which action runs.
        mMore = new String[]{"邀请好友","邀请成功的好友","查看通知消息","交易记录","提现", "退出"};

        mIm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A stored "state" of true means a prior login, so the profile is refreshed from the
        // server. Otherwise the login background and app version are shown.
        boolean isCheckedIn = mLogin.getBoolean("state", false);
        if (isCheckedIn) {
            loadUserInfo();
            mInLayout.setVisibility(View.VISIBLE);
            mOutLayout.setVisibility(View.GONE);
        }else {
            BackCover();
            mOutLayout.setVisibility(View.VISIBLE);
            mInLayout.setVisibility(View.GONE);
            mVersionShow.setText("Android" + getVersion());
        }

        mListContent = new ArrayList<>();
        // The adapter holds the same list instance, so later add, remove and clear calls on
        // mListContent appear after notifyDataSetChanged.
        mStoryDataAdapter = new StoryDataAdapter(mListContent,this,this,this);

        SimpleDateFormat mSdf = new SimpleDateFormat("yyMMddhhmmssSSS");
        mSdf.format(new Date(System.currentTimeMillis()));
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(206, 25, 30))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(241, 132, 135))
                .setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(206, 25, 30))
                .setCropControlColor(Color.WHITE)
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();

        // Avatar picking config: one image, square crop forced, with camera and preview enabled;
        // the cover branch in ClickIt builds its own config.
        mFunctionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableCamera(true)
                .setCropSquare(true)
                .setForceCrop(true)
                .setForceCropEdit(true)
                .setEnablePreview(true)
                .build();

        ImageLoader loader = new PicassoImageLoader();

        CoreConfig coreconfig = new CoreConfig.Builder(getApplicationContext(), loader, theme)
                .setDebug(false)
                .setFunctionConfig(mFunctionConfig)
                .build();
        // Must run before any GalleryFinal.openGalleryMuti call in ClickIt.
        GalleryFinal.init(coreconfig);

    }

    private void initView() {
        mDateDivide=(ListView) findViewById(R.id.lv_accord_date); //指定要渲染的listview

        View head=LayoutInflater.from(this).inflate(R.layout.personalhead,null);   //头视图layout为自行定义的
        mFootView=new TextView(this);  //尾视图直接用代码创建
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10,20,10,20);
        View foot=mFootView;
        //要在ListView.setAdapter()之前为其指定头尾视图
        mDateDivide.addHeaderView(head);
        mDateDivide.addFooterView(foot);

        //头部布局定义控件
        mMoney = (ViewGroup) head.findViewById(R.id.my_money);
        mIncomeHeigh = (TextView) head.findViewById(R.id.my_incomeHeigh);
        mIncomeLow = (TextView) head.findViewById(R.id.my_incomeLow);
        mVersionShow = (TextView) findViewById(R.id.text_version);
        mBalanceText = (TextView) head.findViewById(R.id.my_balance);
        mCover = (ImageView) head.findViewById(R.id.personal_back_default);
        mIcon = (ImageView) head.findViewById(R.id.iv_personal_icon);
        mName = (TextView) head.findViewById(R.id.tv_personal_name);
        mNoticeimage=(ImageView)head.findViewById(R.id.notice_icon);
        mNoticeinfo=(TextView)head.findViewById(R.id.notice_num);

        mUserObey = (TextView) findViewById(R.id.user_obey);
        String mObey = "注册即表示同意《示例应用用户协议》";
        mObey.indexOf("《");
        SpannableStringBuilder ssb = new SpannableStringBuilder(mObey);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(65, 105, 225));
        // The span runs from the opening bracket through the closing one; the +1 is needed because
        // the span end is exclusive, and without it the closing bracket would stay uncoloured.
        ssb.setSpan(fcs, mObey.indexOf("《"), mObey.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserObey.setText(ssb);

        telEdit = (EditText) findViewById(R.id.et_personal_tel);
        pwdEdit = (EditText) findViewById(R.id.et_personal_pwd);
        // The phone field takes initial focus for the sign-in panel.
        telEdit.requestFocus();
        mInLayout = (RelativeLayout) findViewById(R.id.fl_personal_in);
        mOutLayout = (RelativeLayout) findViewById(R.id.rl_personal_signin);
        mBack_cover=(ImageView)findViewById(R.id.background_login);
        mLinearnotice = (LinearLayout) findViewById(R.id.linear_notice);
        //我的钱包
        mMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalActivity.this, MoneyActivity.class));
            }
        });
        //用户协议
        mUserObey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalActivity.this, ProtocolActivity.class));
            }
        });

    }

    //登录界面的背景图片
    public void BackCover() {

        // Fetches the login-screen background; the version placeholder is filled with a fixed
        // string rather than with getVersion().
        String format=String.format(NetData.API_LOGIN_BACKGROUND_IMG, "1.1.2");
        org.xutils.http.RequestParams params=new org.xutils.http.RequestParams(format);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("tag", result);
                try {
                    JSONObject object=new JSONObject(result);
                    path=object.optString("imageUrl");
                    // An empty "imageUrl", which optString also returns when the key is absent,
                    // leaves the layout's own background in place.
                    if (path != null && !path.equals("")) {
                        Picasso.with(PersonalActivity.this).load(path).into(mBack_cover);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere hides the soft keyboard when a focused view has a window. The
        // event is then still passed on through super, so taps keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void ClickIt(View view) {
        // Dispatches on the clicked view's id and covers both panels: the back and more icons,
        // sign-in and register buttons, avatar, cover, name and notice banner.
        switch (view.getId()) {
            case R.id.iv_personal_backit:
                finish();
                break;
            case R.id.iv_personal_maoreit:
                new AlertDialog.Builder(PersonalActivity.this)
                        .setItems(mMore, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case 0:
                                        startActivity(new Intent(PersonalActivity.this,InviteCodeActivity.class));
                                        break;
                                    case 1:
                                        Intent intent = new Intent(PersonalActivity.this,GroupMemberActivity.class);
                                        intent.putExtra("flag","invite");
                                        startActivity(intent);
                                        break;
                                    // Passes the cached notification count, which is whatever the
                                    // last getNotification response set and 0 if none has arrived.
                                    case 2:
                                        //查看通知消息
                                        Intent intentNoti = new Intent(PersonalActivity.this, NotificationActivity.class);
                                        Log.d("tag", mUserId + "-->" + mTotal);
                                        intentNoti.putExtra("userId", mUserId);
                                        intentNoti.putExtra("size", mTotal);
                                        startActivity(intentNoti);
                                        break;

                                    case 3: //交易记录
                                        startActivity(new Intent(PersonalActivity.this, TransactionActivity.class));
                                        break;
                                    case 4: //提现
                                        // The amount line is added only when the user info has
                                        // supplied a withdrawable amount; otherwise an empty
                                        // TextView is set as the dialog view.
                                        TextView mMoneyMessage = new TextView(PersonalActivity.this);
                                        if (mWithdrawReadyAmount != null) {
                                            mMoneyMessage.setText("当前可提现:" + mWithdrawReadyAmount + "元");
                                            mMoneyMessage.setPadding(40,0,0,0);
                                            mMoneyMessage.setTextColor(Color.BLACK);
                                        }
                                        new AlertDialog.Builder(PersonalActivity.this).setMessage("微信搜索关注“示例应用”公众号进行提现")
                                                .setView(mMoneyMessage)
                                                .setNeutralButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                    }
                                                }).create().show();
                                        break;
                                    // Logout switches back to the sign-in panel, reloads its
                                    // background and hides the notice banner.
                                    case 5:
                                        BackCover();
                                        mInLayout.setVisibility(View.GONE);
                                        mOutLayout.setVisibility(View.VISIBLE);
                                        mVersionShow.setText("Android" + getVersion());
                                        // Editor.clear() is applied before the puts on commit
                                        // whatever the call order, so the file ends up with only
                                        // "state" set to false. commit writes synchronously.
                                        mLogin.edit().putBoolean("state", false).clear().commit();
                                        mLinearnotice.setVisibility(View.GONE);

                                        break;
                                }
                            }
                        })
                        .create().show();
                break;
            case R.id.iv_personal_back:
                finish();
                break;
            case R.id.iv_personal_maore:
                new AlertDialog.Builder(this)
                        .setNeutralButton("重置密码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(PersonalActivity.this, PasswordActivity.class);
                                startActivity(intent);
                            }
                        })
                        .create().show();
                break;
            // The type argument picks the messages and the follow-up: 1 means sign in and 0 means
            // register, which opens the invite-code dialog.
            case R.id.btn_personal_signin:
                sign(NetData.SIGNIN_PATH, 1);
                break;
            case R.id.btn_personal_register:
                sign(NetData.USER_REGIST_PATH, 0);
                break;
            case R.id.personal_back_default:
                // The cover uses its own config with a fixed crop height of 220 instead of a
                // square crop; request code 89 routes the result to the cover branch.
                FunctionConfig functionConfig = new FunctionConfig.Builder().setMutiSelectMaxSize(1)
                        .setEnableEdit(true)
                        .setEnableCrop(true)
                        .setEnableCamera(true)
                        .setCropHeight(220)
                        .setForceCrop(true)
                        .setForceCropEdit(true)
                        .setEnablePreview(true)
                        .build();
                GalleryFinal.openGalleryMuti(89, functionConfig, mCallback);
                break;
            case R.id.iv_personal_icon:
                GalleryFinal.openGalleryMuti(28, mFunctionConfig, mCallback);
                break;
            case R.id.tv_personal_name:
                View nameView = LayoutInflater.from(this).inflate(R.layout.nikename, null);
                final EditText nikenameView = (EditText) nameView.findViewById(R.id.et_nikename_input);
                new AlertDialog.Builder(this)
                        .setView(nameView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                final String name = nikenameView.getText().toString();
                                Log.d("tag", name);
                                RequestQueue queue = getRequestQueue();
                                // The user id fills two placeholders in the nickname URL.
                                String url = String.format(NetData.NIKENAME_PATH, mUserId, mUserId);
                                Log.d("tag", name + url);
                                StringRequest postrequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("eeeeeeeeeeee", response);
                                        // The label changes only after the server replies, so a
                                        // failed request keeps the old name.
                                        mName.setText(name);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(PersonalActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("nickname", name);
                                        return map;
                                    }
                                };
                                queue.add(postrequest);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create().show();
                break;
            case R.id.linear_notice:
                // Opening the notifications hides the banner locally; it reappears only after
                // getNotification reports a positive total again.
                Intent intent = new Intent(this, NotificationActivity.class);
                Log.d("tag", mUserId + "-->" + mTotal);
                intent.putExtra("userId", mUserId);
                intent.putExtra("size", mTotal);
                startActivity(intent);
                mLinearnotice.setVisibility(View.GONE);
                break;
        }
    }

    public void loadUserStory(int page) {
        // The user id fills two URL slots and the page number fills the third.
        String path = String.format(NetData.USER_STORY_URL,mUserId, mUserId,page);
        RequestParams params = new RequestParams(path);
        Log.d("tag","获取用户历史文章记录："+path);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag ","用户历史文章的返回数据"+result);

                // Rows are appended, never replaced, so callers that switch accounts clear
                // mListContent and reset mSize and historypage first.
                MyStory myStory = MyStory.objectFromData(result);
                int totalsize=Integer.parseInt(myStory.getTotal());
                if(totalsize>0) {
                    List<MyStory.StoriesBean> stories = myStory.getStories();
                    // Worked example: with a total of 25 and pages of 10, mSize becomes 10, then
                    // 20, showing "load more", then 25, showing "no more". An empty page also ends
                    // paging, even if mSize is still below the total.
                    mSize += stories.size();
                    if (mSize >= totalsize || stories.isEmpty()) {
                        mFootView.setText("没有更多了");
                        mFootView.setTextColor(Color.GRAY);
                    } else {
                        mFootView.setText("加载更多");
                        mFootView.setTextColor(Color.rgb(0, 154, 215));
                    }
                    Log.d("tag", "现在返回的文章的数量：" + stories.size()+"总共发布的文章的数量："+totalsize
                            +"现在已经显示的数量："+mSize+"当前是第几页："+historypage);
                    // Groups this page's stories by day. Each new date prefix triggers one inner
                    // pass that collects every story on the page with that prefix, so each day is
                    // gathered once per page.
                    List<String> listDate = new ArrayList<>();
                    for (int i = 0; i < stories.size(); i++) {
                        MyStory.StoriesBean storiesBean = stories.get(i);
                        // Keeps the first ten characters, the YYYY-MM-DD part, and writes it back
                        // into the bean. The day labels and the existing-group match below then
                        // compare plain dates.
                        String substring = storiesBean.getCreatedDate().substring(0, 10);
                        storiesBean.setCreatedDate(substring);
                        if (!listDate.contains(substring)) {
                            listDate.add(substring);
                            List<MyStory.StoriesBean> storiesBeenList = new ArrayList<>();
                            for (MyStory.StoriesBean storiesBean2 : stories) {
                                // Re-truncates each bean, because later beans on the page have not
                                // yet been shortened by the outer loop.
                                if (storiesBean2.getCreatedDate().substring(0, 10).equals(substring)) {
                                    storiesBeenList.add(storiesBean2);
                                }
                            }
                            Log.d("tag", substring + "该天发布的文章数量：" + storiesBeenList.size());
                            // A day split across two pages joins the group created by the earlier
                            // page instead of forming a second row for the same date. The check is
                            // by the first story's date in each group.
                            DateContent existing = null;
                            for (DateContent content : mListContent) {
                                List<MyStory.StoriesBean> oldStories = content.getStories();
                                if (!oldStories.isEmpty() && oldStories.get(0).getCreatedDate().equals(substring)) {
                                    existing = content;
                                    break;
                                }
                            }
                            if (existing != null) {
                                existing.getStories().addAll(storiesBeenList);
                            } else {
                                DateContent dateContent = new DateContent(substring, storiesBeenList);
                                mListContent.add(dateContent);
                            }
                        }
                    }
                }else {
                    // A total of zero shows the no-stories text and leaves the list empty.
                    mFootView.setText("还没有发布文章哦~");

                }
                mStoryDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 获取用户信息
    public void loadUserInfo() {
        // The id comes from preferences, so login paths must store "userId" before calling this;
        // the default of -1 is used when none is stored.
        String userInfourl = String.format(NetData.USER_INFO_URL, mLogin.getInt("userId", -1));
        RequestParams params = new RequestParams(userInfourl);
        mCancelable = x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "loadUserInfo 获取用户信息");
                try {
                    JSONObject userObject = new JSONObject(result);
                        // Sets mUserId from the server before the story load below uses it in its
                        // URL.
                        mUserId = Integer.parseInt(userObject.optString("UserId"));
                        String username = userObject.optString("Nickname");
                        String backgroundUrl = userObject.optString("ProfileBackgroundUrl");
                        String avatarUrl = userObject.optString("AvatarUrl");
                        mUsername = username;
                        mAvatarUrl = avatarUrl;
                        String score = userObject.optString("Score");
                        String userTitles = userObject.optString("UserTitles");
                        String imToken = userObject.optString("IMToken");
                        String inviteCode = userObject.optString("InviteCode");
                        String deviceToken = userObject.optString("DeviceToken");
                        String mString = userObject.optString("Balance");
                        String mIncomeH=userObject.optString("IncomeHigh");
                        String mIncomeL=userObject.optString("IncomeLow");
                        mWithdrawReadyAmount=userObject.optString("WithdrawReadyAmount");
                        //高低收入的显示
                        if(mIncomeH==null ){
                            mIncomeH="";
                        }
                        if(mIncomeL==null){
                            mIncomeL="";
                        }
                        // Trims a ".00" suffix so whole amounts show without decimals; for example
                        // "300.00" becomes "300" and "300.5" is left unchanged.
                        if(mIncomeH.endsWith(".00")){
                            int mPoint=mIncomeH.indexOf(".");
                            mIncomeHeigh.setText(mIncomeH.substring(0, mPoint));
                        } else {
                            mIncomeHeigh.setText(mIncomeH);
                        }

                        if(mIncomeL.endsWith(".00")){
                            int mPoint2=mIncomeL.indexOf(".");
                            mIncomeLow.setText(mIncomeL.substring(0,mPoint2));
                        }else {
                            mIncomeLow.setText(mIncomeL);
                        }
                        if(mString.endsWith(".00")) {
                            int mPoint = mString.indexOf(".");
                            mBalanceText.setText(mString.substring(0, mPoint));
                        }else {
                            mBalanceText.setText(mString+"");
                        }
                        mName.setText(username + "");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        Picasso.with(PersonalActivity.this).load(avatarUrl).into(mIcon);
                    } else {
                        mIcon.setImageResource(R.mipmap.redwhale);
                    }
                    // A background is loaded only when it starts with "http"; anything else,
                    // including an empty string, falls back to the bundled cover.
                    if (!TextUtils.isEmpty(backgroundUrl) && backgroundUrl.startsWith("http")) {
                        Picasso.with(PersonalActivity.this).load(backgroundUrl).fit().centerCrop().into(mCover);
                    } else {
                        mCover.setImageResource(R.mipmap.personal_cover);
                    }
                    // Caches the profile so onResume, the item-click path and putVersion can read
                    // it without another request.
                    mLogin.edit().putBoolean("state", true)
                                .putString("username", username)
                                .putString("icon", avatarUrl)
                                .putString("cover", backgroundUrl)
                                .putInt("userId", mUserId)
                                .putString("score", score)
                                .putString("title", userTitles)
                                .putString("InviteCode", inviteCode)
                                .putString("Balance", mString)
                                .apply();
                        //imToken token是否为空
                        if (TextUtils.isEmpty(imToken)) {
                            getToken();
                        } else {
                            mLogin.edit().putString("token", imToken).apply();
                            //获取到token后上传DeviceToken 调用接口为：MyApplication.uploadDeviceToken()
                            MyApplication.uploadDeviceToken(mUserId, deviceToken);
                        }
                    // The story history is loaded only after the user info arrives, so mUserId is
                    // set by then.
                    loadUserStory(historypage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // 获取该用户的通知数量
        getNotification();
    }

    public void getNotification(){
        String notice_path=String.format(NetData.NOTIFICATIONS,mLogin.getInt("userId", -1),1,1,1);
        RequestParams paramsnotice=new RequestParams(notice_path);
        x.http().get(paramsnotice, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "个人主页的通知：" + result);
                try {
                    JSONObject notices=new JSONObject(result);
                    // Stored even when zero, so the notification screen receives the current
                    // count.
                    mTotal=Integer.parseInt(notices.optString("total"));
                    if(mTotal>0){
                        JSONArray mJSONArray=notices.optJSONArray("notifications");
                        // Only the newest notification's sender avatar is shown, with a generic
                        // icon when it has none.
                        JSONObject mObject=mJSONArray.getJSONObject(0);
                        String coverThumbUrl=mObject.optString("SenderAvatarUrl");
                        Log.d("tag",coverThumbUrl);
                        if (!TextUtils.isEmpty(coverThumbUrl)) {
                            Picasso.with(PersonalActivity.this).load(coverThumbUrl).resize(100, 100).into(mNoticeimage);
                        } else {
                            mNoticeimage.setImageResource(R.mipmap.notice);
                        }
                        mNoticeinfo.setText(mTotal+"条新消息");
                        mLinearnotice.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
    //注册与登录
    public void sign(String url, final int type) {
        // Shared by sign-in and register; the url and type decide which endpoint and messages are
        // used.
        String mTel = telEdit.getText().toString();
        String mPwd = pwdEdit.getText().toString();
        Boolean mMatchespwd = null;
        // Passwords of 6 to 20 ASCII letters or digits pass. For example, "abc123" passes, while
        // "abc12" (too short) and "abc_123" (underscore) fail. The phone number is not checked
        // here.
        String rulepwd = "^[a-zA-Z0-9]{6,20}$";   //密码规则
        Pattern patternpwd = Pattern.compile(rulepwd);    //密码正则表达式
        Matcher matcherpwd = patternpwd.matcher(mPwd);
        mMatchespwd = matcherpwd.matches();
        if (mMatchespwd) {
            RequestQueue mRequestQueue = getRequestQueue();
            // Kept in a field so the request's getBody can read it when Volley sends it.
            mJsonObject = new JSONObject();
            try {
                mJsonObject.put("Phone", mTel);
                mJsonObject.put("Password", mPwd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("eeeeeeeeeeee", response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // "success" is read as a string and parsed, so only a case-insensitive
                        // "true" counts as success; a missing key gives false.
                        boolean state = Boolean.parseBoolean(json.optString("success"));
                        if (state) {  //用户已登录
                            JSONObject user=json.optJSONObject("user");
                            mUsername=user.optString("Nickname");
                            int userId = Integer.parseInt(user.optString("UserId"));
                            mAvatarUrl=user.optString("AvatarUrl");
                            if(type==0){
                                Toast.makeText(PersonalActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                showAlertDialog(userId);
                            }else {
                                Toast.makeText(PersonalActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            }
                            mInLayout.setVisibility(View.VISIBLE);
                            mUserId = userId;
                            mOutLayout.setVisibility(View.GONE);
                            //获取数据前清空历史
                            historypage = 1;
                            mSize = 0;
                            mListContent.clear();

                            // Must precede loadUserInfo and putVersion, which read "userId" from
                            // preferences instead of from mUserId.
                            mLogin.edit().putBoolean("state", true).putInt("userId", userId).apply();
                            loadUserInfo();
                            putVersion();
                        } else {
                            // On failure the type decides the message: an existing account for
                            // register, bad credentials for sign-in.
                            if(type==0){
                                Toast.makeText(PersonalActivity.this, "该账号已存在", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(PersonalActivity.this, "请检查账号密码是否正确", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(PersonalActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] bytes = null;
                    try {
                        bytes = mJsonObject.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return bytes;
                }
            };
            mRequestQueue.add(mStringRequest);
        } else {
            Toast.makeText(this, "用户名或密码不符合规则", Toast.LENGTH_SHORT).show();
        }
    }

    //注册后填写邀请码
    public void showAlertDialog(final int userId){
        final EditText editText=new EditText(this);
        AlertDialog mDialog= new AlertDialog.Builder(this)
                .setTitle("填写邀请码")
                .setView(editText)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code=editText.getText().toString();
                        if(!code.equals("")){
                            saveInviteInfo(userId,code);
                        }else {
                            Toast.makeText(PersonalActivity.this, "请填写邀请码", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        mDialog.show();

    }

    //提交邀请码到服务器
    public void saveInviteInfo(final int userId, final String code){
        RequestQueue queue= getRequestQueue();
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_USER_SaveInviterInfo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", response);
                try {
                    JSONObject big=new JSONObject(response);
                    // Success is a string comparison, and the server's "error" text is shown ahead
                    // of the retry prompt.
                    if(big.optString("success").equals("true")){
                        Toast.makeText(PersonalActivity.this, "邀请码填写成功", Toast.LENGTH_SHORT).show();
                    }else {

                        String error=big.optString("error");
                        Log.e("tag",error);
                        Toast.makeText(PersonalActivity.this,error+"请重新填写",Toast.LENGTH_SHORT).show();
                        showAlertDialog(userId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PersonalActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                showAlertDialog(userId);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                map.put("userId", ""+userId);
                map.put("inviteCode",code);
                return map;
            }
        };
        queue.add(request);
    }

    //上传当前版本信息
    public void putVersion(){
        RequestQueue queue= getRequestQueue();
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_Version, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tag", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                String version=getVersion();
                map.put("ver",version);
                map.put("os","android");
                map.put("userId",""+mLogin.getInt("userId",0));
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Returns the package's versionName, or "0" if the lookup throws.
     */
    public String getVersion(){
        String version="0";
        try {
        //获取包管理器
            PackageManager manager=getPackageManager();
        //获取包信息
            PackageInfo info=manager.getPackageInfo(getPackageName(),0);
            version=info.versionName;
            Log.e("tag",version);
         } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // The parent's tag holds the index of the day group in mListContent, and position indexes
        // that group's stories.
        final int mapposition = (int)parent.getTag();
        Log.d("tagposition",""+position+mapposition);
        new AlertDialog.Builder(PersonalActivity.this)
                .setMessage("是否删除该文章？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The group and story are resolved when the delete is confirmed, not when
                        // the long press happens.
                        final DateContent dateContent = mListContent.get(mapposition);
                        final List<MyStory.StoriesBean> storiesBeen=dateContent.getStories();
                        final MyStory.StoriesBean stBean = storiesBeen.get(position);
                        int storyId = Integer.parseInt(stBean.getStoryId());

                        RequestParams params = new RequestParams(String.format(NetData.DELETE_STORY,storyId,mUserId));
                        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                Log.d("tag",result);
                                // The story is dropped locally only after the server call
                                // succeeds, and a day group left empty is removed so no blank date
                                // row remains.
                                storiesBeen.remove(stBean);
                                if(storiesBeen==null ||storiesBeen.size()==0){
                                    mListContent.remove(dateContent);
                                }
                                mStoryDataAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Toast.makeText(PersonalActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }


    /**
     * Fetches stream info for the story and hands the raw response body to the streaming screen as
     * its publish URL, along with the story id as a string.
     */
    public void clickToLive(final MyStory.StoriesBean storiesBean) {
        final String storyId = storiesBean.getStoryId();
        String path = String.format(NetData.API_LIVE_GET_StreamInfo, Integer.parseInt(storyId));
        RequestParams params = new RequestParams(path);
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(PersonalActivity.this, SWCameraStreamingActivity.class);
                intent.putExtra("pub_url", result);
                intent.putExtra("id", "" + storyId);
                startActivity(intent);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("tag", "error" + ex.toString() + isOnCallback);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // As with long click, the parent's tag is the day-group index and position is the story
        // within that group.
        int i = (int)parent.getTag();
        if (mListContent != null) {
            DateContent dateContent = mListContent.get(i);//获取listview标签代表的内容
            List<MyStory.StoriesBean> stories = dateContent.getStories();
            //获取点击条目的内容
            MyStory.StoriesBean storiesBean = stories.get(position);
        // The story type selects the screen: 26 opens live streaming, while other types besides 27
        // open the story details.
        int type = Integer.parseInt(storiesBean.getType());
        //根据类型分别打开相应活动
        if (type == 27) {

        } else if (type == 26) {
            // The live screen identifies the viewer from the cached login profile, so LiveKit's
            // current user is set before the stream info is fetched.
            String username = mLogin.getString("username", "");
            String icon = mLogin.getString("icon", "");
            int currentUserId = mLogin.getInt("userId", 0);
            //设置当前用户
            LiveKit.setCurrentUser(new UserInfo(currentUserId + "", username, Uri.parse(icon)));
            clickToLive(storiesBean);
        } else {
            Intent intent = new Intent(this, StoryDtailsActivity.class);
            // Copies the story and its author into a UserStory for the details screen, skipping
            // null strings so the UserStory keeps its own defaults for those.
            MyStory.StoriesBean.UserBean user = storiesBean.getUser(); //文章发布者的用户信息
            UserStory userStory = new UserStory();

            int storyId = Integer.parseInt(storiesBean.getStoryId());
            userStory.setStoryId(storyId);
            userStory.setAvatarUrl(user.getAvatarUrl());
            String username = user.getNickname();
            String userId = user.getUserId();
            if (username != null) {
                userStory.setUsername(username);
            }
            userStory.setUserId(userId);
            String userTitle = user.getUserTitles();
            if (userTitle != null) {
                userStory.setUserTitles(userTitle);
            }

            String title1 = storiesBean.getTitle();
            String description1 = storiesBean.getDescription();
            String coverUrl1 = storiesBean.getCoverUrl();
            String coverThumbUrl1 = storiesBean.getCoverThumbUrl();
            String coverMidThumbUrl1 = storiesBean.getCoverMidThumbUrl();
            String mediaUrl1 = storiesBean.getMediaUrl();
            String mediaExtUrl1 = storiesBean.getMediaExtUrl();
            if (title1 != null) {
                userStory.setTitle(title1);
            }
            if (description1 != null) {
                userStory.setDescription(description1);
            }

            if (coverUrl1 != null) {
                userStory.setCoverUrl(coverUrl1);
                userStory.setCoverHeight(storiesBean.getCoverHeight());
                userStory.setCoverUrlWidth(storiesBean.getCoverWidth());
            }
            if (coverThumbUrl1 != null) {
                userStory.setCoverThumbUrl(coverThumbUrl1);
                userStory.setCoverThumbHeight(storiesBean.getCoverThumbHeight());
                userStory.setCoverThumbWidth(storiesBean.getCoverThumbWidth());
            }
            if (coverMidThumbUrl1 != null) {
                userStory.setCoverMidThumbUrl(coverMidThumbUrl1);
                userStory.setCoverMidThumbHeight(storiesBean.getCoverMidThumbHeight());
                userStory.setCoverMidThumbWidth(storiesBean.getCoverMidThumbWidth());
            }
            if (mediaUrl1 != null) {
                userStory.setMediaUrl(mediaUrl1);
            }
            if (mediaExtUrl1 != null) {
                userStory.setMediaExtUrl(mediaExtUrl1);
            }
            String mediaExtId1 = storiesBean.getMediaExtId();
            if (mediaExtId1 != null) {
                userStory.setMediaExtSrc(storiesBean.getMediaExtSrc());
                userStory.setMediaExtId(storiesBean.getMediaExtId());
            }

            // Like and liked counts arrive as strings and are parsed to ints; parseInt throws
            // NumberFormatException on non-numeric text.
            int likeCount = Integer.parseInt(storiesBean.getLikeCount());
            userStory.setLikeCount(likeCount);
            int islike = Integer.parseInt(storiesBean.getIsLiked());
            userStory.setIsLiked(islike);
            String mediaType = storiesBean.getMediaType();
            userStory.setType(type + "");
            userStory.setMediaType(mediaType);

            intent.putExtra("story", userStory);
            startActivity(intent);
        }
        }
    }

    public void signother(View view) {
        // Starts social auth for the tapped platform. The results arrive in mUmAuthListener,
        // routed through onActivityResult.
        switch (view.getId()) {
            case R.id.signin_qq:
                SHARE_MEDIA platformqq = SHARE_MEDIA.QQ;
                // Only QQ is checked for an installed client before auth; the SINA and WEIXIN
                // paths start auth directly.
                if (mUmShareAPI.isInstall(PersonalActivity.this, SHARE_MEDIA.QQ)) {
                    mUmShareAPI.doOauthVerify(PersonalActivity.this, platformqq, mUmAuthListener);
                } else {
                    Toast.makeText(getApplicationContext(), "手机未安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.signin_weibo:
                SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                // SINA needs its redirect URL set before auth starts.
                Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
                mUmShareAPI.doOauthVerify(PersonalActivity.this, platform, mUmAuthListener);
                break;
            case R.id.signin_weixin:
                SHARE_MEDIA platformwx = SHARE_MEDIA.WEIXIN;
                mUmShareAPI.doOauthVerify(PersonalActivity.this, platformwx, mUmAuthListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which is how the auth listener's callbacks are
        // delivered after the platform screen returns.
        mUmShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests an IM token for the current user and stores it under "token"; errors are ignored.
     */
    public void getToken() {   //获取IMtoken
        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tag", "获取token");
                try {
                    JSONObject obj = new JSONObject(response);
                    String token = obj.optString("token");
                    mLogin.edit().putString("token", token).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Fills in fallbacks before sending: the user id as the name when the nickname is
                // empty, and a default logo URL when the avatar is empty. Both fallbacks are also
                // written back into the fields.
                if (TextUtils.isEmpty(mUsername)) {
                    mUsername = ""+mUserId;
                }
                Log.d("tagname", mUsername);
                map.put("UserId", mUserId + "");
                map.put("Username", mUsername);
                if (mAvatarUrl == null || mAvatarUrl.equals("")) {
                    mAvatarUrl = "http://app.example/h5/client/img/logo.png";
                }
                map.put("Avatar", mAvatarUrl);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Lazily creates one Volley queue on the application context and reuses it for every POST from
     * this screen.
     */
    private RequestQueue getRequestQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue and drops it, so no further Volley requests are dispatched from it after
        // destroy.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Runs the blocking file upload off the main thread. It reads mFile, mUploadUrl and mField
     * when run() executes, so a second pick made before run() starts would change what is
     * uploaded.
     */
    class FileThread extends Thread{
        @Override
        public void run() {
            FileUpload.uploadFile(mFile, mUploadUrl ,mField,null);
        }
    }
}
