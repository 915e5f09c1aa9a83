// Stand-in for Umeng social's UMShareAPI: every platform counts as installed, and sign-in hands back
// (on the main thread) a user made from the platform's name, e.g. uid/openid/unionid "qq-user".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Authorisation: the platform's ids and a token. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener, false);
    }

    /** The platform user's profile (its ids, name and picture). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener, true);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener, boolean profile) {
        String user = platform.name().toLowerCase(Locale.US) + "-user";
        final Map<String, String> data = new HashMap<>();
        data.put("uid", user);
        data.put("openid", user);
        data.put("unionid", user);
        if (profile) {
            data.put("name", user);
            data.put("screen_name", user);
            data.put("iconurl", "");
            data.put("profile_image_url", "");
        } else {
            data.put("access_token", user + "-token");
            data.put("expires_in", "7776000");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
