/*
 * Receives connectivity broadcasts and keeps the app-wide connection flags in MyApplication up to
 * date. It reads the active network and sets the wifi and mobile flags. It posts a MsgEventState
 * to the default EventBus only when the state changes: "wifi", "mobile" or "noNet". Repeated
 * broadcasts for an unchanged state therefore update flags without notifying subscribers again.
 */
package com.zenvatec.talent.toolUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zenvatec.talent.framents.MsgEventState;
import com.zenvatec.talent.modle.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeListener extends BroadcastReceiver {
    private final String TAG = "NetworkChangeListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.e(TAG, "WIFI");
                        // The wifi event is posted only when coming from a disconnected state.
                        // Moving from mobile to wifi while already connected posts nothing and
                        // only updates the flags.
                        if (!MyApplication.isConnect()) {
                            MyApplication.setConnect(true);
                            EventBus.getDefault().post(new MsgEventState("wifi"));
                        }
                        MyApplication.setWifi(true);
                        MyApplication.setMobie(false);
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.e(TAG, "数据流量");
                        // The mobile event is posted when coming from no connection or from wifi,
                        // so a wifi-to-mobile switch is reported.
                        if (!MyApplication.isConnect() || MyApplication.isWifi()) {
                            MyApplication.setConnect(true);
                            MyApplication.setWifi(false);
                            EventBus.getDefault().post(new MsgEventState("mobile"));
                        }
                        MyApplication.setMobie(true);
                    }
                } else {
                    // A network that exists but is not connected only logs; all three flags keep
                    // their previous values.
                    Log.e(TAG, "无网络连接1");
                }
            } else {
                // No active network at all clears both type flags. It posts "noNet" once, on the
                // transition away from connected.
                Log.e(TAG, "无网络连接2");
                MyApplication.setWifi(false);
                MyApplication.setMobie(false);
                if (MyApplication.isConnect()) {
                    MyApplication.setConnect(false);
                    EventBus.getDefault().post(new MsgEventState("noNet"));
                }
            }
        }
    }
}
