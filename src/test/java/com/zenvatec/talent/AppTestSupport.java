package com.zenvatec.talent;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.talent.analysis.DataAnalysis;

import org.robolectric.shadows.ShadowLooper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.RongIMClient;
import server.TalentServer;

/** Starts the stand-in server once per test JVM on a free loopback port, and waits for the app's asynchronous work. */
public final class AppTestSupport {

    static {
        // As on a device, libraries that ask which VM they run on (Retrofit's callback thread) see Android's.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private AppTestSupport() {
    }

    /** Points NetData.URL_BASE (system property talent.server) at a stand-in server on loopback, starting one if none is set. */
    public static synchronized String server() throws java.io.IOException {
        String url = System.getProperty("talent.server");
        if (url == null) {
            url = TalentServer.start(0).baseUrl();
            System.setProperty("talent.server", url);
        }
        return url;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads), failing after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Waits until the IM is connected as that user. */
    public static void waitConnected(JSONObject user) throws Exception {
        String id = user.getString("UserId");
        waitFor("connected", () -> id.equals(RongIMClient.getInstance().getCurrentUserId()) && RongIMClient.getInstance()
                .getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** The position of the story with that title in a list of stories (header rows counted), or -1. */
    public static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DataAnalysis && title.equals(((DataAnalysis) item).getTitle())) return i;
        }
        return -1;
    }

    /** The first view of that type under a view (the view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView under a view whose text is the given one, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view under root whose text is the given one; fails when there is none. */
    public static void clickText(View root, String label) {
        TextView view = findText(root, label);
        if (view == null) {
            throw new AssertionError("no " + label);
        }
        view.performClick();
    }

    /** The texts of the shown TextViews under a view, one a line. */
    public static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** A phone number no other test has used in this JVM. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** Posts a form (name, value, name, value, ...) to the stand-in server, as the app's Volley requests do. */
    public static JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return new JSONObject(send(path, "application/x-www-form-urlencoded", body.toString()));
    }

    /** Sends a body to the stand-in server and answers the response text. */
    public static String send(String path, String contentType, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    /** Signs a new user up on the stand-in server; answers its "user" object (UserId, Nickname, IMToken, ...). */
    public static JSONObject newUser(String password) throws Exception {
        JSONObject sign = new JSONObject().put("Phone", newPhone()).put("Password", password).put("App", "Whale");
        return new JSONObject(send("/api/users/signupphone", "application/x-www-form-urlencoded; charset=UTF-8", sign.toString()))
                .getJSONObject("user");
    }

    /** Leaves the app's prefs as its sign-in does (personal/PersonalActivity): prefs "login" state, userId, username, icon, token, userTitle. */
    public static void signIn(Context context, JSONObject user) throws Exception {
        SharedPreferences.Editor login = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        login.putBoolean("state", true).putInt("userId", Integer.parseInt(user.getString("UserId")))
                .putString("username", user.optString("Nickname")).putString("icon", user.optString("AvatarUrl"))
                .putString("token", user.optString("IMToken")).putString("userTitle", user.optString("UserTitles")).commit();
    }

    /** Signs out as a user does: the hub's Me tab, its settings menu, the first item (Quit). */
    public static void signOut(android.app.Activity main) {
        main.findViewById(R.id.personal_set).performClick();
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(main.getWindowManager())).getViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
    }

    /** Publishes a story as the app's publish screens do (POST api/stories, form): answers its StoryId. */
    public static int publish(JSONObject user, int type, int mediaType, String title, String description, String... more) throws Exception {
        String[] form = {"StoryId", "0", "Type", String.valueOf(type), "Title", title, "Description", description,
                "UserId", user.getString("UserId"), "CategoryId", "0", "MediaType", String.valueOf(mediaType), "Tags", "", "ParentId", "0"};
        String[] all = new String[form.length + more.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        return Integer.parseInt(post("/api/stories", all).getString("StoryId"));
    }
}
