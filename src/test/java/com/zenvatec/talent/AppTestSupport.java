package com.zenvatec.talent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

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
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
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
}
