/*
 * Shows the signed-in user's profile page: avatar, name, score, balance and income figures, an
 * unread-notification badge, the app version and an update check. Data comes from two sources that
 * the code keeps in step. The "login" SharedPreferences are read on resume or unhide for a quick
 * redraw, and a user-info HTTP request writes fresh values back into those preferences when it
 * succeeds. A main-thread Handler schedules badge refreshes, and EventBus network events either
 * reload now or set a flag for the next time the page is shown. A bound DownLoadService downloads
 * an update package once the version check offers one.
 */
package com.zenvatec.talent.framents;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.R;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.download.DownLoadService;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.UpdateDialog;
import com.zenvatec.talent.personal.AlbumActivity;
import com.zenvatec.talent.personal.GradeActivity;
import com.zenvatec.talent.personal.InviteCodeActivity;
import com.zenvatec.talent.personal.MoneyActivity;
import com.zenvatec.talent.personal.MyInfoActivity;
import com.zenvatec.talent.personal.MyStoryActivity;
import com.zenvatec.talent.personal.NotificationActivity;
import com.zenvatec.talent.personal.PurchaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * As a support-library Fragment the page can be shown either by resuming or by its host unhiding
 * it. For that reason onResume and onHiddenChanged run the same refresh logic, and visibility
 * checks combine getUserVisibleHint with isHidden.
 */
public class PersonalFragments extends Fragment {

    private ViewGroup mPersonalInfo;
    private ViewGroup mMyStory;
    private ViewGroup mBalance;
    private ViewGroup mIncome;
    private ViewGroup mPurchase;
    /**
     * Preferences file "login", holding keys such as state, userId, username, icon, score, Balance
     * and token; it stays null until initData runs.
     */
    private SharedPreferences mLogin;
    private ImageView mAvatar;
    private TextView mNameView;
    private DisplayImageOptions mOptionAvatar;
    private TextView mIncomeLow;
    private TextView mincomeView;
    private TextView mbalanceView;
    /**
     * Handle on the latest user-info request, cancelled in onDestroy.
     */
    private org.xutils.common.Callback.Cancelable mCancelable;
    private TextView mGradeNum;
    private ViewGroup mGrade;
    private ViewGroup mNotification;
    private ViewGroup mInvitecode;
    private ViewGroup mVersioncode;
    private ImageView mSet;
    private String mPhone;
    /**
     * User id from the last successful user-info reply. It stays 0 until then and is reset to 0 on
     * quit, so a stored userId that differs from it means the account changed or nothing has
     * loaded yet.
     */
    private int mUserId;
    /**
     * Unread notification count from getNotification, handed to NotificationActivity and reset to
     * 0 on that click.
     */
    private int mTotal = 0;
    private TextView mNotificationText;
    private TextView mVersionName;
    private String mUsername;
    private String mAvatarUrl;
    private ViewGroup mAlbumGroup;
    private final String TAG = "PersonalFragemnt";
    private ImageView mCover;
    /**
     * File that message 130 passes to the package installer.
     */
    private File mFile;
    /**
     * Main-thread handler. Message 610 refreshes the notification badge and posts a "refresh"
     * MsgEvent to other subscribers. Message 130 opens mFile with the system package installer and
     * then dismisses the progress dialog if it is showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 610:
                    getNotification();
                    EventBus.getDefault().post(new MsgEvent("refresh"));
                    break;

                case 130:
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.fromFile(mFile),
                            "application/vnd.android.package-archive");
                    getActivity().startActivity(installIntent);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };
    private UpdateDialog mUpdateDialog;
    private String mUpdateUrl;
    private String serverPath;
    private String savedPath;
    private ProgressDialog progressDialog;
    /**
     * Receives the DownLoadService binder once binding finishes; until then downloadBinder is
     * null, and each download path checks for that before starting.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownLoadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private DownLoadService.DownloadBinder downloadBinder;
    private String mHighIncome;
    private String mLowIncome;
    private String mbalanceWithdrawReadyAmount;
    private String mIncomeWithdrawReadyAmount;
    private String mBalanceWithdrawNote;
    private String mIncomeWithdrawNote;
    /**
     * Set when the network comes back while the page is not visible. It is consumed on the next
     * onResume or unhide, so the reload happens once the user can see it.
     */
    private boolean needrefresh = false;
    private PtrFrameLayout mPersonalFrame;
    private ViewGroup mInLayout;
    /**
     * Request code for the storage permission, matched again in onRequestPermissionsResult.
     */
    private final int PERMISSION_WRITE_WES = 139;
    /**
     * Volley queue created lazily by getToken and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers only once, because EventBus throws if the same subscriber is registered twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_persaonal_fragmentes, container, false);

        // Starts the service so it can keep running after this binding ends, then binds to obtain
        // the DownloadBinder through connection; onDestroy releases the binding.
        Intent serviceintent = new Intent(getActivity(), DownLoadService.class);
        getActivity().startService(serviceintent);
        getActivity().bindService(serviceintent, connection, Context.BIND_AUTO_CREATE);

        // Order matters: initUI finds the views, initData opens mLogin and fetches the badge count
        // into those views, and setListener attaches handlers that rely on both.
        initUI(v);
        initData();
        setListener();
        return v;
    }

    @Override
    public void onResume() {
        // Only a signed-in user (state true) gets a redraw. If the stored userId differs from
        // mUserId, for example 42 stored while mUserId is still 0 after start, the full profile is
        // fetched and the badge refreshed at once. Otherwise the cached values are drawn without a
        // profile request.
        if (mLogin.getBoolean("state", false)) {
            int userId = mLogin.getInt("userId", 0);
            Log.e(TAG, "onResume: userId" + userId + "  " + mUserId);
            if (userId != this.mUserId) {
                loadUserInfo();
                mHandler.sendEmptyMessage(610);
            } else {
                String score = mLogin.getString("score", "");
                // A cached score of "-1" still forces a reload from the server.
                if ((score).equals("-1")) loadUserInfo();
                String balance = mLogin.getString("Balance", "0");
                // Drops a trailing ".00" for display: "12.00" becomes "12", while "12.50" is shown
                // unchanged.
                if (balance.endsWith(".00")) {
                    int i = balance.indexOf(".");
                    mbalanceView.setText(balance.substring(0, i));
                } else
                    mbalanceView.setText(balance + "");
                //不需要重新请求网络，所以所有数据本地赋值
                mUsername = mLogin.getString("username", "");
                mAvatarUrl = mLogin.getString("icon", "");
                //判断是否有名字
                if (mUsername.equals("")) {
                    // With no nickname, the numeric id is shown instead.
                    mNameView.setText(String.valueOf(mUserId));
                } else {
                    mNameView.setText(String.valueOf(mUsername));
                }

                // Removing pending 610 messages first stops repeated resumes from stacking badge
                // refreshes; the single remaining one runs a second later.
                mHandler.removeMessages(610);
                mHandler.sendEmptyMessageDelayed(610, 1000);
                if (!TextUtils.isEmpty(mAvatarUrl)) {
                    ImageLoader.getInstance().displayImage(mAvatarUrl, mAvatar, mOptionAvatar,
                            new SimpleImageLoadingListener());

                } else {
                    mAvatar.setImageResource(R.mipmap.redwhale);
                }

            }
        }

        // Runs the reload that onEvent deferred while the page was not visible, then clears the
        // flag.
        if (needrefresh) {
            loadUserInfo();
            needrefresh = false;
        }
        super.onResume();
    }

    //网络改变，刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventState msgEvent) {
        // Acts only on "wifi" or "mobile" states, and only when MyApplication reports a
        // connection. A visible page reloads now; a hidden one sets needrefresh so that onResume
        // or onHiddenChanged reloads later.
        String state = msgEvent.getNetState();
        if (state.equals("wifi") || state.equals("mobile")) {
            if (MyApplication.isConnect()) {
                if (getUserVisibleHint() && !isHidden()) {
                    loadUserInfo();
                    needrefresh = false;
                } else {
                    needrefresh = true;
                }
                Log.e("tag", "refresh");
            }
        }

    }

    private void initData() {
        // Every later read of login state depends on this assignment, so initData must run before
        // onResume and before any listener fires.
        mLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Avatar options: launcher icon while loading or on failure, memory cache only, and
        // RGB_565 bitmaps at two bytes per pixel instead of four for ARGB_8888.
        mOptionAvatar = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher) //Resource stub image to display while loading an image during the download
                .showImageOnFail(R.mipmap.ic_launcher) //Resource stub image to display if the download is failed or image is null
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//Image scaling type decoding options
                .bitmapConfig(Bitmap.Config.RGB_565)//Bitmap format setting
                .build();
        // Fills the unread badge as soon as the views exist.
        getNotification();
    }

    private void initUI(View v) {
        mPersonalInfo = v.findViewById(R.id.personal_info);
        mMyStory = v.findViewById(R.id.personal_MyStory);
        mBalance = v.findViewById(R.id.personal_balance);
        mIncome = v.findViewById(R.id.personal_income);
        mPurchase = v.findViewById(R.id.personal_purchase);
        mGrade = v.findViewById(R.id.personal_grade);
        mNotification = v.findViewById(R.id.personal_notification);
        mInvitecode = v.findViewById(R.id.personal_inviteCode);
        mVersioncode = v.findViewById(R.id.personal_versionCode);
        mGradeNum = v.findViewById(R.id.personal_info_grade);
        mVersionName = v.findViewById(R.id.version_name);
        mAlbumGroup = v.findViewById(R.id.personal_album);
        mAvatar = v.findViewById(R.id.avatar_info);
        mNameView = v.findViewById(R.id.name_info);
        mIncomeLow = v.findViewById(R.id.personal_incomeLowNum);
        mincomeView = v.findViewById(R.id.personal_incomeNum);
        mbalanceView = v.findViewById(R.id.personal_balanceNum);
        mSet = v.findViewById(R.id.personal_set);
        mNotificationText = v.findViewById(R.id.notification_num);
        mInLayout = v.findViewById(R.id.fl_personal_in);
        mPersonalFrame = v.findViewById(R.id.personal_ptr_frame);
        StringBuilder sb = new StringBuilder();
        // The label is the version_now string followed by the installed versionName, or "0" when
        // getVersion cannot read it.
        mVersionName.setText(sb.append(getResources().getString(R.string.version_now)).append(getVersion()));

        // The classic header is both the visible pull-down view and a UI handler, so it is
        // registered in both roles to animate during a pull.
        PtrClassicDefaultHeader ptrHeader = new PtrClassicDefaultHeader(getContext());
        mPersonalFrame.setHeaderView(ptrHeader);
        mPersonalFrame.addPtrUIHandler(ptrHeader);
        mPersonalFrame.disableWhenHorizontalMove(true);//避免横向滑动冲突
    }


    //判断是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "可见" + getUserVisibleHint());
    }

    //判断是否可见
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Repeats the onResume logic for when the host shows this fragment again without resuming
        // it; changes to one block need to be mirrored in the other.
        if (!hidden) {
            if (mLogin.getBoolean("state", false)) {
                int userId = mLogin.getInt("userId", 0);
                Log.e(TAG, "onResume: userId" + userId + "  " + mUserId);

                if (userId != this.mUserId) {
                    loadUserInfo();
                    mHandler.sendEmptyMessage(610);
                } else {
                    String score = mLogin.getString("score", "");
                    if ((score).equals("-1")) loadUserInfo();

                    String balance = mLogin.getString("Balance", "0");
                    if (balance.endsWith(".00")) {
                        int i = balance.indexOf(".");
                        mbalanceView.setText(balance.substring(0, i));
                    } else
                        mbalanceView.setText(balance + "");
                    //不需要重新请求网络，所以所有数据本地赋值
                    mUsername = mLogin.getString("username", "");
                    mAvatarUrl = mLogin.getString("icon", "");
                    //判断是否有名字
                    if (mUsername.equals("")) {
                        mNameView.setText(String.valueOf(mUserId));
                    } else {
                        mNameView.setText(String.valueOf(mUsername));
                    }
                    // Same debounce as in onResume: one delayed 610 message replaces any pending
                    // one.
                    mHandler.removeMessages(610);
                    mHandler.sendEmptyMessageDelayed(610, 1000);
                    if (!TextUtils.isEmpty(mAvatarUrl)) {
                        ImageLoader.getInstance().displayImage(mAvatarUrl, mAvatar, mOptionAvatar,
                                new SimpleImageLoadingListener());

                    } else {
                        mAvatar.setImageResource(R.mipmap.redwhale);
                    }

                }
            }

            // Deferred reload from onEvent, consumed once.
            if (needrefresh) {
                loadUserInfo();
                needrefresh = false;
            }
        }
        super.onHiddenChanged(hidden);
    }

    private void setListener() {

        mPersonalFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The spinner is stopped in loadUserInfo's callbacks through refreshComplete.
                loadUserInfo();
            }

        });
        mPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the in-memory profile. mPhone is only set by loadUserInfo, so it is null
                // if no load has succeeded yet.
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                intent.putExtra("phone", mPhone);
                intent.putExtra("avatar", mAvatarUrl);
                intent.putExtra("nickname", mUsername);
                intent.putExtra("userId", mUserId);
                startActivity(intent);
            }
        });
        mMyStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyStoryActivity.class);
                startActivity(intent);
            }
        });

        mBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoneyActivity.class);
                // Withdrawal figures come from the last user-info reply and are null before one
                // succeeds.
                intent.putExtra("Withdraw", mbalanceWithdrawReadyAmount);
                intent.putExtra("note", mBalanceWithdrawNote);
                startActivity(intent);

            }
        });

        mIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh MyDialog on each tap; the content view is filled only after a
                // user-info reply has set mIncomeWithdrawReadyAmount.
                final MyDialog.Builder builder = new MyDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.income_withdraw));
                builder.setImage(R.mipmap.money_blue);

                View view = View.inflate(getActivity(), R.layout.edit_withdraw, null);
                TextView worth = view.findViewById(R.id.text_money);
                TextView warn = view.findViewById(R.id.text_hint);
                if (mIncomeWithdrawReadyAmount != null) {
                    StringBuilder sb = new StringBuilder();
                    String money_now = getResources().getString(R.string.money_now);
                    sb.append(money_now).append(mIncomeWithdrawReadyAmount);
                    // The colour span covers exactly the amount. If money_now had 5 characters and
                    // the amount were "30", the span would run from 5 to 7, leaving the label and
                    // the yuan suffix uncoloured.
                    int start = money_now.length();
                    int end = sb.length();
                    sb.append(getResources().getString(R.string.yuan));
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.main_color)),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    worth.setText(spannableStringBuilder);

                    StringBuilder stringBuilder = new StringBuilder();
                    // The withdraw note is appended after the hint text already in the layout.
                    stringBuilder.append(warn.getText()).append(mIncomeWithdrawNote);
                    warn.setText(stringBuilder);
                }


                builder.setView(view);

                builder.setPositiveButton(getResources().getString(R.string.know_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses through the field below, which holds the dialog built by this
                        // listener's latest tap.
                        mMyDialog.dismiss();

                    }
                });
                // The dialog is kept in the field before show so the positive button can reach it.
                mMyDialog = builder.create();
                mMyDialog.show();

            }

            private MyDialog mMyDialog;
        });
        mGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GradeActivity.class);
                startActivity(intent);
            }
        });
        mNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentNoti = new Intent(getActivity(), NotificationActivity.class);
                // The count is handed to NotificationActivity and then zeroed; the badge view is
                // not hidden here and is redrawn by the next getNotification.
                Log.d(TAG, mUserId + "-->" + mTotal);
                intentNoti.putExtra("userId", mUserId);
                intentNoti.putExtra("size", mTotal);
                startActivity(intentNoti);
                mTotal = 0;
            }
        });

        mInvitecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InviteCodeActivity.class);
                startActivity(intent);
            }
        });

        mPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                startActivity(intent);
            }
        });

        mAlbumGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                startActivity(intent);
            }
        });

        mVersioncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The version check runs only when MyApplication.isHasReviewd is true; otherwise
                // the tap does nothing.
                if (MyApplication.isHasReviewd()) {
                    putVersion(true);
                }
            }
        });

        mSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), mSet);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.personalmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Sign-out clears the channel lists held by MyApplication, resets
                            // mUserId to 0 and wipes the login preferences.
                            case R.id.quit:
                                List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();
                                List<RecommandChannel> newChannel = MyApplication.getNewChannel();
                                saveChannel.clear();
                                newChannel.clear();
                                MyApplication.setNewChannel(newChannel);
                                MyApplication.setSaveChannel(saveChannel);
                                mUserId = 0;
                                // The Editor applies clear() before the puts whatever the call
                                // order, so the file ends up holding only state=false, which makes
                                // onResume and onHiddenChanged skip the redraw.
                                mLogin.edit().putBoolean("state", false).clear().apply();
                                // Posts a "channel" MsgEvent and a "back" MsgEventBack to other
                                // subscribers; the menu handler returns false.
                                EventBus.getDefault().post(new MsgEvent("channel"));
                                EventBus.getDefault().post(new MsgEventBack("back"));
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }


    public void loadUserInfo() {
        // Formats the userId from preferences into NetData.USER_INFO_URL, using -1 when none is
        // stored; the request handle goes to mCancelable for onDestroy.
        String path = String.format(NetData.USER_INFO_URL, mLogin.getInt("userId", -1));
        RequestParams params = new RequestParams(path);
        mCancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "loadUserInfo 获取用户信息");
                needrefresh = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric UserId throws NumberFormatException here and skips
                    // every later step of this block. The catch swallows it, and the pull spinner
                    // is still stopped after it.
                    mUserId = Integer.parseInt(jsonObject.optString("UserId"));
                    mUsername = jsonObject.optString("Nickname");
                    // Cover, title, interests, gender and the other profile fields are not shown
                    // here, only stored in preferences below.
                    String coverUrl = jsonObject.optString("ProfileBackgroundUrl");
                    mAvatarUrl = jsonObject.optString("AvatarUrl");
                    mPhone = jsonObject.optString("Phone");
                    String score = jsonObject.optString("Score");
                    String title = jsonObject.optString("UserTitles");
                    String token = jsonObject.optString("IMToken");
                    String inviteCode = jsonObject.optString("InviteCode");
                    String balance = jsonObject.optString("Balance");
                    mHighIncome = jsonObject.optString("IncomeHigh");
                    mLowIncome = jsonObject.optString("IncomeLow");
                    String interest = jsonObject.optString("Interests");
                    String gender = jsonObject.optString("Gender");
                    String loveStatus = jsonObject.optString("LoveStatus");
                    String address = jsonObject.optString("Address");
                    String introduce = jsonObject.optString("Introduce");

                    mbalanceWithdrawReadyAmount = jsonObject.optString("BalanceWithdrawReadyAmount");
                    mIncomeWithdrawReadyAmount = jsonObject.optString("IncomeWithdrawReadyAmount");
                    mBalanceWithdrawNote = jsonObject.optString("BalanceWithdrawNote");
                    mIncomeWithdrawNote = jsonObject.optString("IncomeWithdrawNote");

                    mGradeNum.setText(score);
                    if (mHighIncome == null)
                        mHighIncome = "";
                    if (mLowIncome == null)
                        mLowIncome = "";

                    // Income figures lose a trailing ".00" or ".0", so "15.0" and "15.00" both
                    // show as "15" while "15.5" stays. The balance below drops only ".00".
                    if (mHighIncome.endsWith(".00") || mHighIncome.endsWith(".0")) {
                        int i = mHighIncome.indexOf(".");
                        mHighIncome = mHighIncome.substring(0, i);
                        mincomeView.setText(mHighIncome);
                    } else mincomeView.setText(mHighIncome);

                    if (mLowIncome.endsWith(".00") || mLowIncome.endsWith(".0")) {
                        int i = mLowIncome.indexOf(".");
                        mLowIncome = mLowIncome.substring(0, i);
                        mIncomeLow.setText(mLowIncome);
                    } else mIncomeLow.setText(mLowIncome);

                    if (balance.endsWith(".00")) {
                        int i = balance.indexOf(".");
                        mbalanceView.setText(balance.substring(0, i));
                    } else
                        mbalanceView.setText(balance + "");
                    if (!TextUtils.isEmpty(mAvatarUrl)) {
                        ImageLoader.getInstance().displayImage(mAvatarUrl, mAvatar, mOptionAvatar,
                                new SimpleImageLoadingListener());
                    } else mAvatar.setImageResource(R.mipmap.redwhale);

                    //判断是否有名字
                    if (mUsername.equals("")) {
                        mNameView.setText(String.valueOf(mUserId));
                    } else {
                        mNameView.setText(String.valueOf(mUsername));
                    }
                    // Writes the fresh profile into the preferences that onResume and
                    // onHiddenChanged read and sets state to true. The stored userId now equals
                    // mUserId, so the next resume takes the cached path.
                    mLogin.edit().putBoolean("state", true).putString("username", mUsername)//登陆
                            .putString("icon", mAvatarUrl).putString("cover", coverUrl)
                            .putInt("userId", mUserId).putString("score", score)//等级
                            .putString("title", title).putString("InviteCode", inviteCode)//邀请码
                            .putString("Balance", balance)//余额
                            .putString("interests", interest).putString("gender", gender)
                            .putString("loveStatus", loveStatus).putString("address", address)
                            .putString("introduce", introduce).
                            apply();
                    // Without an IM token in the reply, getToken requests one separately;
                    // otherwise the token is stored directly.
                    if (TextUtils.isEmpty(token)) {
                        getToken();
                    } else
                        mLogin.edit().putString("token", token).apply();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // Stops the pull-to-refresh spinner; onError and onFinished call refreshComplete
                // as well.
                mPersonalFrame.refreshComplete();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPersonalFrame.refreshComplete();
                // On failure the name falls back to the cached nickname, or to the id when none is
                // cached. The no-network toast shows only while the page is visible.
                mUsername = mLogin.getString("username", "");
                if (mUsername.equals("")) {
                    mNameView.setText(String.valueOf(mUserId));
                } else {
                    mNameView.setText(String.valueOf(mUsername));
                }
                if (!isHidden() && getUserVisibleHint())
                    Toast.makeText(getActivity(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the spinner stops on every outcome that reaches
                // it.
                mPersonalFrame.refreshComplete();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message and callback before the handler reference is released.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Cancels the latest user-info request and stops the Volley queue if getToken created one.
        if (mCancelable != null) mCancelable.cancel();
        if (mQueue != null) mQueue.stop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Releases the binding made in onCreateView; because the service was also started,
        // unbinding alone does not stop it.
        if (connection != null) getActivity().unbindService(connection);
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }

    }

    public String getVersion() {
        // Returned unchanged when the package lookup throws.
        String versionName = "0";//版本号
        try {
            PackageManager manager = getActivity().getPackageManager();//包的管理者
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);//0：代表返回基本信息
            versionName = info.versionName;
            Log.e(TAG, versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void putVersion(final boolean isUpdate) {
        // Builds a one-off Retrofit client on NetData.API_EXT_PATH plus a separator, posts the
        // version fields, and shows an UpdateDialog when the server reports a newer build.
        String url = NetData.API_EXT_PATH + File.separator;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Fields ver, os, userId and app go out as RequestBody values with no media type; userId
        // falls back to 0 when none is stored.
        Map<String, RequestBody> map = new ArrayMap<>();
        String version = getVersion();
        map.put("ver", RequestBody.create(null, version));
        map.put("os", RequestBody.create(null, "android"));
        map.put("userId", RequestBody.create(null, "" + mLogin.getInt("userId", 0)));
        map.put("app", RequestBody.create(null, "whale"));
        RetrofitRequests request = retrofit.create(RetrofitRequests.class);
        Call<ResponseBody> versionCall = request.getDownLoadUrl(map);
        versionCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        JSONObject responseObject = new JSONObject(result);
                        Log.e("tagVersion", result);
                        String isNewest = responseObject.optString("isNewest");
                        String version = responseObject.optString("version");
                        String changes = responseObject.optString("changes");
                        mUpdateUrl = responseObject.optString("url");
                        Log.e("tag", mUpdateUrl);
                        // Any isNewest other than "1" counts as an update, and the dialog appears
                        // only if url is non-empty and not the text "null".
                        if (!isNewest.equals("1")) {
                            if (mUpdateUrl != null && !mUpdateUrl.equals("") && !mUpdateUrl.equals("null")) {
                                // Stores the offered version under localKnowVersion.
                                mLogin.edit().putString("localKnowVersion", version).apply();
                                // Breaks the change list after each full-width or ASCII semicolon:
                                // "fix A;fix B" becomes "fix A;\nfix B".
                                changes = changes.replace("；", "；\n");
                                changes = changes.replace(";", ";\n");

                                mUpdateDialog = new UpdateDialog(getContext());
                                TextView update_content = mUpdateDialog.findViewById(R.id.content_update);
                                TextView update_download = mUpdateDialog.findViewById(R.id.update_download);
                                TextView update_version = mUpdateDialog.findViewById(R.id.version_name);
                                // Lets a long change list scroll inside its TextView.
                                update_content.setMovementMethod(ScrollingMovementMethod.getInstance());

                                StringBuilder versionNew = new StringBuilder();
                                versionNew.append(getResources().getString(R.string.new_version)).append(version);
                                StringBuilder updateInfo = new StringBuilder();
                                updateInfo.append(getResources().getString(R.string.update_info)).append("\n").append(changes).append("\n");

                                update_version.setText(versionNew);
                                update_content.setText(updateInfo);
                                update_download.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // From API 23 the download goes through startDownLoad so
                                        // the storage permission is checked at runtime; older
                                        // versions start at once. Both branches need the bound
                                        // binder and a URL containing "/".
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (downloadBinder != null && mUpdateUrl != null && mUpdateUrl.contains("/"))
                                                startDownLoad();
                                        } else {
                                            if (downloadBinder != null && mUpdateUrl != null && mUpdateUrl.contains("/")) {
                                                downloadBinder.startDownload(mUpdateUrl);
                                                if (mUpdateDialog != null && mUpdateDialog.isShowing())
                                                    mUpdateDialog.dismiss();
                                            }
                                        }
                                    }
                                });
                                mUpdateDialog.show();
                            }

                        } else {
                            // When the server reports this build as newest, a toast says so.
                            Toast.makeText(getActivity(), getResources().getString(R.string.lately_version), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startDownLoad() {
        // Without WRITE_EXTERNAL_STORAGE, asks for it and leaves onRequestPermissionsResult to
        // start the download. With the permission, downloads now and closes the update dialog.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_WES);
        } else {
            if (downloadBinder != null && mUpdateUrl != null && mUpdateUrl.contains("/")) {
                downloadBinder.startDownload(mUpdateUrl);
                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                    mUpdateDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_WRITE_WES:
                // Only the first result is read because only one permission is requested. A
                // denial, or an empty array from a cancelled request, shows the write_permission
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (downloadBinder != null && mUpdateUrl != null) {
                        downloadBinder.startDownload(mUpdateUrl);
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    public void getNotification() {
        // Formats the userId (-1 when missing) and three fixed arguments of 1 into NETIFICATIONS'
        // format; only the reply's total field is used.
        String notice_path = String.format(NetData.NOTIFICATIONS, mLogin.getInt("userId", -1), 1, 1, 1);
        RequestParams paramsnotice = new RequestParams(notice_path);
        x.http().get(paramsnotice, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "个人主页的通知：" + result);
                try {
                    JSONObject resonse = new JSONObject(result);
                    mTotal = Integer.parseInt(resonse.optString("total"));
                    // Badge rules: a total above 99 shows "99+", 1 to 99 shows the number, and 0
                    // or less hides it. A missing or non-numeric total throws before this point
                    // and leaves the badge as it was.
                    if (mTotal > 0) {
                        if (mTotal > 99) {
                            mNotificationText.setText("99+");
                        } else {
                            mNotificationText.setText(mTotal + "");
                        }
                        mNotificationText.setVisibility(View.VISIBLE);
                    } else {
                        mNotificationText.setVisibility(View.GONE);
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void getToken() {
        // Created on the first call from the application context and reused afterwards.
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "获取token");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String token = jsonObject.optString("token");
                            // Stores the returned token, which is an empty string when the reply
                            // has no token field.
                            mLogin.edit().putString("token", token).apply();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                if (TextUtils.isEmpty(mUsername))
                    mUsername = mUserId + "";
                Log.d(TAG, mUsername);
                map.put("UserId", mUserId + "");
                map.put("Username", mUsername);

                if (mAvatarUrl == null || mAvatarUrl.equals("")) {
                    mAvatarUrl = "http://app.example/h5/client/img/logo.png";
                }
                map.put("Avatar", mAvatarUrl);
                return map;
            }
        };
        mQueue.add(request);
    }

}
