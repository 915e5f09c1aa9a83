/*
 * Stand-in for the Ping++ Android payment SDK's com.pingplusplus.android.Pingpp: no payment channel
 * (Alipay, WeChat Pay) exists here, so a payment answers unpaid. The result comes back the way
 * the SDK delivers it: onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) on the paying
 * Activity, with the extras "pay_result", "error_msg" and "extra_msg".
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class Pingpp {

    private static final String TAG = "Pingpp";

    /** Request code of the result handed to the paying Activity's onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 0x5150;

    /**
     * For tests only: when true, a payment counts as made. The stand-in then confirms the
     * charge by a GET to its "notifyUrl" (which credits the account on the stand-in server)
     * and answers "success" once that request succeeds. Default false: every payment answers
     * "cancel", and no balance changes.
     */
    public static volatile boolean testPaid = false;

    private Pingpp() {
    }

    /**
     * Takes the charge object that the server issued (JSON text) and reports the outcome to
     * the activity's onActivityResult on the main thread.
     */
    public static void createPayment(final Activity activity, final String charge) {
        final JSONObject chargeObject;
        try {
            chargeObject = new JSONObject(charge == null ? "" : charge);
        } catch (JSONException e) {
            deliver(activity, "invalid", "invalid_charge", "the charge is not a JSON object");
            return;
        }
        if (!testPaid) {
            deliver(activity, "cancel", "user_cancelled", "no payment was made");
            return;
        }
        final String notifyUrl = chargeObject.optString("notifyUrl", "");
        if (!notifyUrl.startsWith("http://") && !notifyUrl.startsWith("https://")) {
            deliver(activity, "fail", "invalid_charge", "the charge has no notifyUrl");
            return;
        }
        new Thread("Pingpp-notify") {
            @Override
            public void run() {
                String failure = confirm(notifyUrl);
                if (failure == null) {
                    deliver(activity, "success", "", "");
                } else {
                    deliver(activity, "fail", "notify_failed", failure);
                }
            }
        }.start();
    }

    /** GETs the charge's notify URL; returns null on a 2xx answer, else what went wrong. */
    private static String confirm(String notifyUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) != -1) {
                    // drain the body so the connection can be reused
                }
                in.close();
            }
            return code >= 200 && code < 300 ? null : "HTTP " + code;
        } catch (IOException e) {
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void deliver(final Activity activity, final String payResult,
                                final String errorMsg, final String extraMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    Log.w(TAG, "activity gone, payment result dropped: " + payResult);
                    return;
                }
                Intent data = new Intent();
                data.putExtra("pay_result", payResult);
                data.putExtra("error_msg", errorMsg);
                data.putExtra("extra_msg", extraMsg);
                try {
                    // onActivityResult is protected; the call still dispatches to the override.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot deliver the payment result", e);
                }
            }
        });
    }
}
