package com.zenvatec.talent.modle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvatec.talent.chat.MyConversationBehaviorListener;
import com.zenvatec.talent.chat.ShareMessage;
import com.zenvatec.talent.chat.ShareMessageItemProvider;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.live.playside.ui.message.GiftMessage;

import org.litepal.LitePal;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import io.rong.imkit.RongIM;

/**
 * The application: sets up the libraries the screens use (xUtils http, Universal Image Loader,
 * the LitePal database, a default GalleryFinal picker config, the IM client with the app's own
 * message types) and holds the app-wide state that screens share statically: the network flags
 * kept by NetworkChangeListener, the review flag from version.php, the channel lists and this
 * install's device token.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    private static Context mContext;

    /**
     * Network flags. They start from the connection found at start-up and are then kept up to date
     * by NetworkChangeListener.
     */
    private static boolean isConnect;
    private static boolean isWifi;
    private static boolean isMobie;

    /**
     * True once version.php answered showDetail "1". Until then live stories (type "26") and the
     * update check stay hidden.
     */
    private static boolean isHasReviewd;

    /**
     * Channel lists shared between the channel screens. They are never null: the screens read and
     * clear them without a null check.
     */
    private static List<RecommandChannel> mMyChannel = new ArrayList<>();
    private static List<RecommandChannel> mNewChannel = new ArrayList<>();
    private static List<RecommandChannel> mSaveChannel = new ArrayList<>();

    /**
     * Identifies this install towards the server (anonymous feeds send it with userId 0, sign-in
     * stores it on the user). Made once and kept in the "device" preferences.
     */
    private static String device_token;

    private static RequestQueue mQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        readNetworkState();

        // xUtils: x.http() is used by many screens.
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // Universal Image Loader: every screen calls ImageLoader.getInstance().displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // The local database for the offline feed, drafts and channels.
        LitePal.initialize(this);

        // A default picker config; the screens that open the picker set their own before opening.
        ThemeConfig theme = new ThemeConfig.Builder().build();
        FunctionConfig functionConfig = new FunctionConfig.Builder().build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(), theme)
                .setFunctionConfig(functionConfig)
                .build();
        GalleryFinal.init(coreConfig);

        // IM: the client, the app's own message types and how their items look and react.
        RongIM.init(this);
        RongIM.registerMessageType(ShareMessage.class);
        RongIM.registerMessageType(GiftMessage.class);
        RongIM.registerMessageTemplate(new ShareMessageItemProvider());
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
    }

    /**
     * Sets the network flags from the connection there is now, the same way NetworkChangeListener
     * does on a change.
     */
    private void readNetworkState() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                isConnect = true;
                isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                isMobie = info.getType() == ConnectivityManager.TYPE_MOBILE;
            } else {
                isConnect = false;
                isWifi = false;
                isMobie = false;
            }
        } catch (SecurityException e) {
            // Without the network-state permission the app assumes a connection, so screens still
            // try to load and report their own failures.
            isConnect = true;
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isConnect() {
        return isConnect;
    }

    public static void setConnect(boolean connect) {
        isConnect = connect;
    }

    public static boolean isWifi() {
        return isWifi;
    }

    public static void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public static boolean isMobie() {
        return isMobie;
    }

    public static void setMobie(boolean mobie) {
        isMobie = mobie;
    }

    public static boolean isHasReviewd() {
        return isHasReviewd;
    }

    public static void setHasReviewd(boolean hasReviewd) {
        isHasReviewd = hasReviewd;
    }

    public static List<RecommandChannel> getMyChannel() {
        return mMyChannel;
    }

    public static void setMyChanel(List<RecommandChannel> myChannel) {
        mMyChannel = myChannel != null ? myChannel : new ArrayList<RecommandChannel>();
    }

    public static List<RecommandChannel> getNewChannel() {
        return mNewChannel;
    }

    public static void setNewChannel(List<RecommandChannel> newChannel) {
        mNewChannel = newChannel != null ? newChannel : new ArrayList<RecommandChannel>();
    }

    public static List<RecommandChannel> getSaveChannel() {
        return mSaveChannel;
    }

    public static void setSaveChannel(List<RecommandChannel> saveChannel) {
        mSaveChannel = saveChannel != null ? saveChannel : new ArrayList<RecommandChannel>();
    }

    /**
     * This install's token, made on first use and kept across starts. Null only before the
     * application has been created.
     */
    public static synchronized String getDevice_token() {
        if (device_token == null && mContext != null) {
            SharedPreferences device = mContext.getSharedPreferences("device", Context.MODE_PRIVATE);
            device_token = device.getString("device_token", null);
            if (device_token == null) {
                device_token = UUID.randomUUID().toString().replace("-", "");
                device.edit().putString("device_token", device_token).apply();
            }
        }
        return device_token;
    }

    /**
     * Called after sign-in with the token the server holds for the user. When it is not this
     * install's token, this install's token is saved for the user (form fields userId,
     * deviceToken, os).
     */
    public static void uploadDeviceToken(final int userId, String serverToken) {
        final String token = getDevice_token();
        if (token == null || userId <= 0 || token.equals(serverToken)) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_UPLOAD_DEVICETOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "saveDeviceToken " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "saveDeviceToken " + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", userId + "");
                map.put("deviceToken", token);
                map.put("os", "android");
                return map;
            }
        };
        getQueue().add(request);
    }

    public static synchronized RequestQueue getQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        return mQueue;
    }
}
