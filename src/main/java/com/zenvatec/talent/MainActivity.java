/*
 * Runs the app's main screen: a bottom radio group swaps a set of fragments inside one frame, and
 * every tab except home is gated on the stored login flag. If the user is logged out, the gated
 * tab sends them to PersonalActivity for a result, and onActivityResult re-selects the tab they
 * tapped. Badge counts for pending items, unread chat groups and notifications are kept in
 * TextViews, updated by network callbacks, EventBus events and calls from fragments. A delayed
 * update check runs on resume; it fetches the newest version and shows a dialog whose button
 * downloads through the binder of the bound DownLoadService, asking for storage permission first
 * on newer platforms. onCreate registers the receivers, the EventBus subscription and the service
 * binding, and onDestroy releases them.
 */
package com.zenvatec.talent;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.channel.ChannelFragment;
import com.zenvatec.talent.create.PushActivity;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.download.DownLoadService;
import com.zenvatec.talent.download.MyBroastCastReceiver;
import com.zenvatec.talent.framents.CommunicationFragment;
import com.zenvatec.talent.framents.FirstFragment;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.framents.MsgEventBack;
import com.zenvatec.talent.framents.MyChatFragment;
import com.zenvatec.talent.framents.PersonalFragments;
import com.zenvatec.talent.framents.SecondFragment;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.UpdateDialog;
import com.zenvatec.talent.personal.PersonalActivity;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.zenvatec.talent.toolUtils.NetworkChangeListener;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles the bottom tab changes and the clicks on the publish icon and the update dialog's
 * download button.
 */
public class MainActivity extends BasetwoActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup mGroup;
    private RadioButton mHome;
    private RadioButton mFriend;
    private RadioButton mMyData;
    private RadioButton mMyChat;
    private FirstFragment mFirstFragment;
    private SecondFragment mSecondFragment;
    private CommunicationFragment mCommunicationFragment;
    private PersonalFragments mPersonalFragments;
    private ChannelFragment mChannelFragment;
    private MyChatFragment mMyChatFragment;
    private TextView mUnDealCount, mUnReadChat, mResponseNum;
    private SharedPreferences mLogin;
    private ImageView mPub;
    private ViewGroup mRelative, mLinearTips;
    /**
     * Time in milliseconds of the last unread-count refresh made by onRestart. It starts at 0, so
     * the first restart always passes the five-minute check.
     */
    private long laststart = 0;
    private MyBroastCastReceiver mBroadcastReceiver;
    private IntentFilter mFilter;
    private NetworkChangeListener mNetworkChangeListener;
    private UpdateDialog mUpdateDialog;
    private SharedPreferences mUpdate;
    private File mFile;
    /**
     * Set by connection once the service binds and null until then, which is why every download
     * path checks it first.
     */
    private DownLoadService.DownloadBinder downloadBinder;
    /**
     * Filled from the update-check response and read by the review receiver, the permission
     * callback and onClick.
     */
    private String mUpdateUrl;
    /**
     * Filled by the FirstFragment callback in onClick and filtered before it is handed to
     * PushActivity.
     */
    private ArrayList<RecommandChannel> mCategoryArrayList;
    /**
     * Ids of groups with unread messages. A set, so reporting the same group twice counts once;
     * its size, capped at 99, is the chat badge.
     */
    private HashSet<Integer> mUnReadGroups = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AndroidBug5497Workaround.assistActivity(MainActivity.this, false);
        // Rewrites the default category selection on every launch, replacing any choice stored
        // earlier.
        SharedPreferences catSP = getSharedPreferences("catSP", MODE_PRIVATE);
        catSP.edit()
                .putString("catId", "10").putString("categoryId", "0").putString("categoryTitle", "推荐")
                .apply();
        mLogin = getSharedPreferences("login", MODE_PRIVATE);
        // Seeds the login flag only when it is absent, so a stored logged-in state survives a
        // restart.
        if (!mLogin.contains("state")) {
            mLogin.edit().putBoolean("state", false).apply();
        }

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //注册监听网络连接的广播接收器
        mFilter = new IntentFilter();
        // Listens for connectivity and Wi-Fi changes through NetworkChangeListener. Unregistered
        // unconditionally in onDestroy.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        mNetworkChangeListener = new NetworkChangeListener();
        registerReceiver(mNetworkChangeListener, mFilter);
        //更新相关
        mUpdate = getSharedPreferences("update", MODE_PRIVATE);

        mRelative = findViewById(R.id.main_rl);
        mGroup = findViewById(R.id.rg_bottom);
        mLinearTips = findViewById(R.id.linear_tips);

        mHome = findViewById(R.id.radio_home);
        mFriend = findViewById(R.id.radio_friend);
        mMyData = findViewById(R.id.radio_personal);
        mMyChat = findViewById(R.id.radio_chat);
        mPub = findViewById(R.id.iv_main_share);
        mUnDealCount = findViewById(R.id.unDealCount);
        mUnReadChat = findViewById(R.id.unread_main_chat);
        mResponseNum = findViewById(R.id.response_num);

        // Three fragments are added up front and ChannelFragment is created lazily the first time
        // the chat tab opens, which is why its uses are null-checked.
        mFirstFragment = new FirstFragment();
        mSecondFragment = new SecondFragment();
        mCommunicationFragment = new CommunicationFragment();
        mPersonalFragments = new PersonalFragments();
        mMyChatFragment = new MyChatFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame_layout, mFirstFragment);
        transaction.add(R.id.frame_layout, mCommunicationFragment);
        transaction.add(R.id.frame_layout, mPersonalFragments);

        // Leaves only the home fragment visible at start, matching the default tab.
        transaction.hide(mCommunicationFragment);
        transaction.hide(mPersonalFragments);
        transaction.commit();

        // Shrinks each tab's top icon before the bar is first drawn.
        reSize(mHome);
        reSize(mFriend);
        reSize(mMyData);
        reSize(mMyChat);

        mGroup.setOnCheckedChangeListener(this);
        mCategoryArrayList = new ArrayList<>();

        //获取审核状态
        getReviewStatus();

        // A userId of 0 means nobody is logged in. For a stored user the live identity gets
        // fallbacks: an empty nickname becomes the id text, so id 42 gives "42", and an empty icon
        // becomes the default logo address.
        int id_local = mLogin.getInt("userId", 0);
        if (id_local != 0) {
            String nick = mLogin.getString("username", "");
            String icon = mLogin.getString("icon", "");
            if (icon.equals("")) {
                icon = "http://app.example/h5/client/img/logo.png";
            }
            if (nick.equals("")) {
                nick = id_local + "";
            }
            LiveKit.setCurrentUser(new UserInfo(id_local + "", nick, Uri.parse(icon)));
        }
        // Applies a tab requested by the launching intent, then fetches the notification badge
        // count.
        getPosition();
        getNotification();
        // Starts downloading the last fetched update URL when a review broadcast carries type -5,
        // but only if the service is bound and a URL has been fetched.
        mBroadcastReceiver = new MyBroastCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.zenvatec.talent.reviewBroadcast")
                        && intent.getIntExtra("type", -1) == -5) {
                    //有新版本
                    if (downloadBinder != null && mUpdateUrl != null) {
                        downloadBinder.startDownload(mUpdateUrl);
                    }
                }
            }
        };
        IntentFilter reviewFilter = new IntentFilter("com.zenvatec.talent.reviewBroadcast");
        registerReceiver(mBroadcastReceiver, reviewFilter);

        // Started as well as bound, so the service is not tied only to this binding; the binding
        // delivers the binder through connection.
        Intent serviceIntent = new Intent(this, DownLoadService.class);
        startService(serviceIntent);
        bindService(serviceIntent, connection, BIND_AUTO_CREATE);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getPosition();
    }

    /**
     * Only position 4 has an effect, selecting the personal tab; the default -1 and any other
     * value leave the tab alone. Checking the button goes through onCheckedChanged, so the login
     * gate still applies.
     */
    public void getPosition() {
        int position = getIntent().getIntExtra("position", -1);
        Log.e("MainActivity", position + "-->");
        if (position == 4) {
            mMyData.setChecked(true);
        }
    }

    /**
     * Takes the top compound drawable (index 1 of left, top, right, bottom) and sets its bounds to
     * two thirds of its minimum size; for 48x48 this gives 2*48/3 = 32, so 32x32. Only the top
     * drawable is put back. The button must have a top drawable.
     */
    public void reSize(RadioButton radioButton) {  //设置图片尺寸
        Drawable[] drawables = radioButton.getCompoundDrawables();
        Rect rect = new Rect(0, 0, 2 * drawables[1].getMinimumWidth() / 3, (2 * drawables[1].getMinimumHeight() / 3));   //设置RadioButton上方的图片尺寸变小
        drawables[1].setBounds(rect);
        radioButton.setCompoundDrawables(null, drawables[1], null, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        long now = System.currentTimeMillis();
        if (now - laststart > 5 * 60 * 1000) {
            Log.e("MainActivity", "RESTART" + now + "   " + laststart + "   " + (now - laststart));
            new dealCount().run();
            laststart = now;
        }
        switch (mGroup.getCheckedRadioButtonId()) {
            case R.id.radio_home:
                Log.e("tag", "radio_home");
                break;
            case R.id.radio_chat:
                Intent intent = getIntent();
                int login = intent.getIntExtra("home", 0);
                if (login == 1) {
                    intent.removeExtra("home");
                    EventBus.getDefault().post(new MsgEventBack("home"));
                }
                break;
            case R.id.radio_friend:
                Log.e("tag", "radio_friend");
                break;
            case R.id.radio_personal:
                Log.e("tag", "personal");
                break;
        }
    }


    /**
     * 获取审核状态值
     */
    public void getReviewStatus() {
        // Asks the server for the review status, sending version, platform and user id as plain
        // multipart parts.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RetrofitRequests request = retrofit.create(RetrofitRequests.class);
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("ver", RequestBody.create(null, getVersion()));
        map.put("os", RequestBody.create(null, "android"));
        // Sends 0 when no user is stored.
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));

        Call<ResponseBody> call = request.getKingToken(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.e("tag", result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optString gives an empty string for a missing field, so a missing
                        // showDetail counts as not reviewed. Only "1" sets the flag.
                        String value = jsonObject.optString("showDetail");
                        if (value != null && value.equals("1")) {
                            MyApplication.setHasReviewd(true);
                        } else {
                            MyApplication.setHasReviewd(false);
                        }
                        // Runs only on a successful response, after the flag is stored, so the
                        // home fragment reads the new value.
                        mFirstFragment.ifremoveLive();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", "token" + t.toString());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 184) {
            switch (requestCode) {
                case meRequestCode:
                    mMyData.setChecked(true);
                    break;
                case chatRequestCode:
                    mMyChat.setChecked(true);
                    break;
                case friendRequestCode:
                    mFriend.setChecked(true);
                    break;

            }
        }
    }

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * 未登录时跳转登录页的请求码
     */
    private final int meRequestCode = 180;
    private final int chatRequestCode = 181;
    private final int friendRequestCode = 182;

    //切换界面
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Log.e("MainActivity", checkedId + "checkId");
        switch (checkedId) {
            case R.id.radio_home:
                // 设置FirstFragment显示
                if (mFirstFragment != null) {
                    transaction.show(mFirstFragment);
                    if (mCommunicationFragment != null) {
                        transaction.hide(mCommunicationFragment);
                    }

                    if (mPersonalFragments != null) {
                        transaction.hide(mPersonalFragments);
                    }

                    if (mChannelFragment != null) {
                        transaction.hide(mChannelFragment);
                    }

                    // Posts "channel" only when saved channels exist, so listeners refresh the
                    // home channel list after a tab switch.
                    List<RecommandChannel> list = MyApplication.getSaveChannel();
                    if (list != null && list.size() > 0) {
                        EventBus.getDefault().post(new MsgEvent("channel"));
                    }

                    mHome.setTextColor(ContextCompat.getColor(this, R.color.main_color));
                    mFriend.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mMyData.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mMyChat.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                }
                break;
            case R.id.radio_chat:

                if (mLogin.getBoolean("state", false)) {
                    // A newly added fragment is visible by default, so show is needed only when it
                    // already exists.
                    if (mChannelFragment == null) {
                        mChannelFragment = new ChannelFragment();
                        transaction.add(R.id.frame_layout, mChannelFragment);
                    } else {
                        transaction.show(mChannelFragment);
                    }

                    if (mFirstFragment != null) {
                        transaction.hide(mFirstFragment);
                    }

                    if (mPersonalFragments != null) {
                        transaction.hide(mPersonalFragments);
                    }

                    if (mCommunicationFragment != null) {
                        transaction.hide(mCommunicationFragment);
                    }

                    mMyChat.setTextColor(ContextCompat.getColor(this, R.color.main_color));
                    mHome.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mMyData.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mFriend.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    // Closes any keyboard left open before the user leaves the previous tab.
                    hideSoft();
                } else {
                    mFriend.setChecked(false);
                    mMyData.setChecked(false);
                    mMyChat.setChecked(false);
                    mHome.setChecked(true);
                    startActivityForResult(new Intent(MainActivity.this, PersonalActivity.class), chatRequestCode);
                }

                break;
            case R.id.radio_friend:
                // 设置CommunicationFragment显示
                if (mLogin.getBoolean("state", false)) {
                    if (mCommunicationFragment == null) {
                        mCommunicationFragment = new CommunicationFragment();
                        transaction.add(R.id.frame_layout, mCommunicationFragment);
                    } else {
                        // Posts "friendrefresh" only when the fragment is shown again; on its
                        // first add it loads without this event.
                        transaction.show(mCommunicationFragment);
                        Log.e("MainActivity", "friendrefresh");
                        EventBus.getDefault().post(new MsgEvent("friendrefresh"));
                    }

                    if (mFirstFragment != null) {
                        transaction.hide(mFirstFragment);
                    }

                    if (mPersonalFragments != null) {
                        transaction.hide(mPersonalFragments);
                    }

                    if (mChannelFragment != null) {
                        transaction.hide(mChannelFragment);
                    }

                    mFriend.setTextColor(ContextCompat.getColor(this, R.color.main_color));
                    mHome.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mMyData.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mMyChat.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    hideSoft();
                } else {
                    mFriend.setChecked(false);
                    mMyData.setChecked(false);
                    mMyChat.setChecked(false);
                    mHome.setChecked(true);
                    startActivityForResult(new Intent(MainActivity.this, PersonalActivity.class), friendRequestCode);
                }

                break;
            case R.id.radio_personal:
                // 设置PersonalFragments显示
                if (mLogin.getBoolean("state", false)) {
                    if (mPersonalFragments == null) {
                        mPersonalFragments = new PersonalFragments();
                        transaction.add(R.id.frame_layout, mPersonalFragments);
                    } else {
                        transaction.show(mPersonalFragments);
                    }

                    if (mFirstFragment != null) {
                        transaction.hide(mFirstFragment);
                    }

                    if (mCommunicationFragment != null) {
                        transaction.hide(mCommunicationFragment);
                    }

                    if (mChannelFragment != null) {
                        transaction.hide(mChannelFragment);
                    }

                    mMyData.setTextColor(ContextCompat.getColor(this, R.color.main_color));
                    mHome.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mFriend.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    mMyChat.setTextColor(ContextCompat.getColor(this, R.color.body_color));
                    hideSoft();
                } else {
                    mMyData.setChecked(false);
                    mFriend.setChecked(false);
                    mMyChat.setChecked(false);
                    mHome.setChecked(true);
                    startActivityForResult(new Intent(MainActivity.this, PersonalActivity.class), meRequestCode);
                }

                break;
        }
        transaction.commit();

    }

    /**
     * A decrease of 1 adds the group id and any other value removes it. The badge shows distinct
     * groups capped at 99: adding 5, 5 and 7 gives 2. Removing an id that is absent changes
     * nothing.
     */
    public void chatChange(int id, int decrease) {
        //有未读消息的群组  1:加, -1:减
        if (decrease == 1) {
            mUnReadGroups.add(id);
        } else {
            mUnReadGroups.remove(id);
        }
        int num = Math.min(mUnReadGroups.size(), 99);
        mUnReadChat.setText(num + "");
        mUnReadChat.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (MyApplication.isHasReviewd() && !requestDownload) {
            mHandler.removeMessages(460);
            mHandler.sendEmptyMessageDelayed(460, 5000L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    private boolean isActive = false;
    /**
     * Set to true when a check starts and reset only on failure or a non-success response, so a
     * successful check is not repeated while this activity lives.
     */
    private boolean requestDownload = false;
    /**
     * Created during construction on the main thread, so messages are handled there. Message 123
     * asks CommunicationFragment for its pending count through a callback; message 460 runs the
     * update check if the activity is still active.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123:
                    mCommunicationFragment.onDealCountListener(new CommunicationFragment.setOnDealCount() {
                        @Override
                        public void onDealListener(int onDealCount) {
                            // Values above 99 are shown as 99, and the badge is hidden when the
                            // count is 0 or less.
                            if (onDealCount > 99) {
                                onDealCount = 99;
                            }
                            if (onDealCount > 0) {
                                mUnDealCount.setText(onDealCount + "");
                                mUnDealCount.setVisibility(View.VISIBLE);
                            } else {
                                mUnDealCount.setText("0");
                                mUnDealCount.setVisibility(View.GONE);
                            }
                        }
                    });

                    break;
                case 460:
                    if (isActive) {
                        getDownLoadUrl();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posts version, platform, user id and app name, then reads isNewest, version, changes and url
     * from the reply.
     */
    public void getDownLoadUrl() {
        requestDownload = true;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Map<String, RequestBody> map = new ArrayMap<>();
        String version = getVersion();
        map.put("ver", RequestBody.create(null, version));
        map.put("os", RequestBody.create(null, "android"));
        map.put("userId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        map.put("app", RequestBody.create(null, "whale"));
        RetrofitRequests request = retrofit.create(RetrofitRequests.class);
        Call<ResponseBody> call = request.getDownLoadUrl(map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        requestDownload = true;
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("tagVersion", result);
                        String isNewst = jsonObject.optString("isNewest");
                        String newVersion = jsonObject.optString("version");
                        String newContent = jsonObject.optString("changes");
                        mUpdateUrl = jsonObject.optString("url");
                        Log.e("tag", mUpdateUrl);
                        // Prompts only when the app is not newest, the version differs from the
                        // last one prompted, and the URL is neither empty nor the text "null".
                        // Storing the version before showing the dialog means each version prompts
                        // once: a stored "2.1" and a reply of "2.2" show the dialog, and later
                        // replies of "2.2" stay silent.
                        if (!isNewst.equals("1") && !mLogin.getString("localKnowVersion", "").equals(newVersion)) {
                            if (mUpdateUrl != null && !mUpdateUrl.equals("") && !mUpdateUrl.equals("null")) {
                                mLogin.edit().putString("localKnowVersion", newVersion).apply();
                                // Both full-width and ASCII semicolons are followed by a newline
                                // so each change item starts its own line.
                                newContent = newContent.replace("；", "；\n");
                                newContent = newContent.replace(";", ";\n");
                                mUpdateDialog = new UpdateDialog(MainActivity.this);
                                TextView update_content = mUpdateDialog.findViewById(R.id.content_update);
                                TextView update_download = mUpdateDialog.findViewById(R.id.update_download);
                                TextView update_version = mUpdateDialog.findViewById(R.id.version_name);
                                update_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                                StringBuilder newV = new StringBuilder();
                                newV.append(getResources().getString(R.string.new_version)).append(newVersion);
                                StringBuilder updates = new StringBuilder();
                                updates.append(getResources().getString(R.string.update_info)).append("\n").append(newContent).append("\n");
                                update_version.setText(newV);
                                update_content.setText(updates);
                                // The download button is routed to onClick's update_download case.
                                update_download.setOnClickListener(MainActivity.this);
                                mUpdateDialog.show();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestDownload = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                requestDownload = false;
            }
        });
    }

    //通知,动态,个人详情,回复详情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEventBack msgEventBack) {
        if ((msgEventBack.getTotalNum() != null) && (msgEventBack.getTotalNum().equals("back"))) {
            mHome.setChecked(true);
            mResponseNum.setVisibility(View.GONE);
            mUnDealCount.setVisibility(View.GONE);
            mUnReadGroups.clear();
            mUnReadChat.setVisibility(View.GONE);
        }
        if ((msgEventBack.getTotalNum() != null) && (msgEventBack.getTotalNum().equals("me"))) {
            mHome.setChecked(false);
            mMyData.setChecked(true);
        }
        if ((msgEventBack.getTotalNum() != null) && (msgEventBack.getTotalNum().equals("channel"))) {
            mHome.setChecked(false);
            mMyChat.setChecked(true);
        }
        if ((msgEventBack.getTotalNum() != null) && (msgEventBack.getTotalNum().equals("home"))) {
            mMyChat.setChecked(false);
            mHome.setChecked(true);
        }
    }

    /**
     * Request code for the storage permission, matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_WRITE_WES = 137;


    /**
     * Stores the binder from the download service; the cast expects the service to return its
     * DownloadBinder.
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


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_WES:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (downloadBinder != null && mUpdateUrl != null) {
                        downloadBinder.startDownload(mUpdateUrl);
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startDownLoad() {
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (downloadBinder != null && mUpdateUrl != null && mUpdateUrl.contains("/")) {
                downloadBinder.startDownload(mUpdateUrl);
                if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                    mUpdateDialog.dismiss();
                }
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_WES);
        }
    }

    /**
     * Reads the current count back from the badge text, with empty text counting as 0. Operation 0
     * sets the badge to the value given and hides it for 0 or less, 1 adds, and -1 subtracts with
     * a floor: with "3" shown, subtracting 5 gives -2, so the badge becomes "0" and hidden. Other
     * operation values do nothing.
     */
    public void setNum(int unDealCount, int operation) {
        int num;
        String text = mUnDealCount.getText().toString();
        if (TextUtils.isEmpty(text)) {
            num = 0;
        } else {
            num = Integer.parseInt(text);
        }
        //操作标志位  0:赋值, 1:加, -1:减
        switch (operation) {
            case 0:
                if (unDealCount > 0) {
                    mUnDealCount.setText(unDealCount + "");
                    mUnDealCount.setVisibility(View.VISIBLE);
                } else {
                    mUnDealCount.setVisibility(View.GONE);
                }
                break;
            case 1:
                num += unDealCount;
                mUnDealCount.setText(num + "");
                mUnDealCount.setVisibility(View.VISIBLE);
                break;
            case -1:
                Log.e("tag", (num - unDealCount) + "i-num");
                if ((num - unDealCount) > 0) {
                    num -= unDealCount;
                    mUnDealCount.setText(num + "");
                    mUnDealCount.setVisibility(View.VISIBLE);
                } else {
                    mUnDealCount.setText("0");
                    mUnDealCount.setVisibility(View.GONE);
                }
                break;
        }
    }

    //未读数
    class dealCount implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(123);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent msgEvent) {
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("visible")) {
            hideSoft();
            mPub.setVisibility(View.VISIBLE);
            mGroup.setVisibility(View.VISIBLE);
            mLinearTips.setVisibility(View.VISIBLE);
        }
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("up")) {
            Log.e("MainActivity", "软键盘弹起此时不可见");
            mPub.setVisibility(View.GONE);
            mGroup.setVisibility(View.GONE);
            mLinearTips.setVisibility(View.GONE);
        }
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("dealCountUnread")) {
            Log.e("MainActivity", "收到了dealCountUnread");
            new dealCount().run();
        }
        if (msgEvent.getTotalNum() != null && msgEvent.getTotalNum().equals("refresh")) {
            Log.e("MainActivity", "接收到refresh" + mLogin.getBoolean("state", false));
            if (mLogin.getBoolean("state", false)) {
                getNotification();
                msgEvent.setTotalNum("");
            }

        }
    }


    //----------------获取未读通知 或者回复 start----------------
    public void getNotification() {

        // Formats the notifications path with the stored user id, or -1 if none is stored, and
        // three further arguments of 1.
        String notice_path = String.format(NetData.NOTIFICATIONS,
                mLogin.getInt("userId", -1), 1, 1, 1);
        Log.e("MainActivity", "notification " + notice_path);
        RequestParams paramsnotice = new RequestParams(notice_path);
        x.http().get(paramsnotice, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "个人主页的通知：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The badge shows "total" when it is positive and hides otherwise.
                    int noticeNumber = Integer.parseInt(object.optString("total"));
                    if (noticeNumber > 0) {
                        mResponseNum.setVisibility(View.VISIBLE);
                        mResponseNum.setText(noticeNumber + "");
                        Log.e("MainActivity", "通知数" + noticeNumber);
                    } else {
                        mResponseNum.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("MainActivity", "notification Error");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //----------------获取未读通知 或者回复 end----------------------------------

    /**
     * 隐藏软键盘
     */
    public void hideSoft() {
        // peekDecorView returns null before the window has a decor view, and then there is no
        // keyboard to hide.
        View mv = getWindow().peekDecorView();
        if (mv != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(mv.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_share:       //投稿
                if (mLogin.getBoolean("state", false)) {
                    if (mCategoryArrayList != null) {
                        mCategoryArrayList.clear();
                    }
                    mFirstFragment.onCategoryListener(new FirstFragment.setOnCategoryList() {
                        @Override
                        public void onCategoryListener(ArrayList<RecommandChannel> categoryList) {
                            mCategoryArrayList.addAll(categoryList);
                        }
                    });
                    ArrayList<RecommandChannel> list = new ArrayList<>();
                    for (int i = 0; i < mCategoryArrayList.size(); i++) {
                        RecommandChannel categoryBean = mCategoryArrayList.get(i);
                        if (!(categoryBean.getCategoryId().equals("0") || categoryBean.getCategoryId().equals("-1"))) {
                            list.add(categoryBean);
                        }
                    }
                    Log.e("MainActivity", mCategoryArrayList.size() + "--->" + list.size());
                    Intent intent = new Intent(this, PushActivity.class);
                    intent.putExtra("category", list);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, PersonalActivity.class));
                }

                break;
            case R.id.update_download:
                // From Android M on, storage access goes through the runtime permission flow; on
                // older versions it is granted at install, so the download starts here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (downloadBinder != null && mUpdateUrl != null && mUpdateUrl.contains("/")) {
                        startDownLoad();
                    }
                } else {
                    if (downloadBinder != null && mUpdateUrl != null && mUpdateUrl.contains("/")) {
                        downloadBinder.startDownload(mUpdateUrl);
                        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
                            mUpdateDialog.dismiss();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Coordinates of the latest down and up touches, used to detect swipes.
     */
    float xpos = 0;
    float ypos = 0;
    float xup = 0;
    float yup = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            xpos = ev.getX();
            ypos = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            xup = ev.getX();
            yup = ev.getY();
            int height = dp2px(this, 315);
            int height2 = dp2px(this, 45);
            if (ypos >= height2 && ypos <= height
                    && yup <= height) {

            } else {
                WindowManager wm = this.getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height1 = wm.getDefaultDisplay().getHeight();
                if (ypos - yup > 250) {
                    EventBus.getDefault().post(new MsgEvent("hidetui"));
                } else if (xup - xpos >= width / 3 && ypos - yup < height1 / 4 && yup - ypos < height1 / 4) {
                    if (mFirstFragment != null && !mFirstFragment.isHidden()) {
                        EventBus.getDefault().post(new MsgEvent("channelDetails"));
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rounds to the nearest pixel: 45dp at density 3.0 gives 45*3 + 0.5 = 135.5, which truncates
     * to 135.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Time of the last back press that showed the exit toast.
     */
    private long lastTime;

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastTime) > 2000L) {
            Toast.makeText(this, getResources().getString(R.string.more_exit), Toast.LENGTH_SHORT).show();
            lastTime = currentTimeMillis;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the EventBus subscription, the service binding, the
        // dialog, both receivers and pending handler messages. The handler is cleared first so no
        // delayed check runs afterwards.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (connection != null) {
            unbindService(connection);
        }
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        unregisterReceiver(mNetworkChangeListener);
    }

    @Override
    public String getVersion() {
        String version = "0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
