/*
 * Requests an IM token by posting the user's id, name and avatar from the given preferences to
 * NetData.API_GET_IM_TOKEN through the application's Volley queue. The request runs
 * asynchronously, so getToken returns before any token is stored. On success the response's
 * "token" field is written back into the same preferences; network and JSON errors are only
 * printed.
 */
package com.zenvatec.talent.live.playside;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeServer {
    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Returns the same literal held in APP_KEY.
     */
    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    /**
     * Requests the IM token from the app server and stores it in the given preferences.
     */
    public static void getToken(final SharedPreferences mLogin, Context context) {
        // A single request queue is shared across calls.
        RequestQueue mQueue = MyApplication.getQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString yields an empty string when "token" is absent, so such a
                            // response overwrites any stored token with "".
                            String str = jsonObject.optString("token");
                            // apply() persists the edit in the background without blocking the
                            // response callback.
                            mLogin.edit().putString("token", str).apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // A missing userId is sent as "0".
                params.put("UserId", mLogin.getInt("userId", 0) + "");
                params.put("Username", mLogin.getString("username", ""));
                // The avatar value is read from the "icon" preference key.
                params.put("Avatar", mLogin.getString("icon", ""));

                return params;
            }

        };
        // Adding the request to the queue starts it; the listeners above run when it completes.
        mQueue.add(stringRequest);
    }

}
