/*
 * Downloads one file over HTTP into app storage and reports the result by broadcast. startDownload
 * checks and sets mDownloading on the caller's thread, then a worker thread runs download.
 * download streams the body into a .part file and renames it to the target only once the whole
 * body has arrived. sendDone then posts the broadcast back on the main looper. mDownloading is the
 * only state shared between the binder call and the worker; it is volatile so that the next call
 * sees the worker's reset.
 */
package com.zenvatec.talent.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvatec.talent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's update. Screens bind to it and call DownloadBinder.startDownload(url); the
 * file is fetched on a background thread into the app's own download folder, and the end is
 * broadcast to MyBroastCastReceiver (action ACTION_DOWNLOAD_COMPLETE, extras EXTRA_SUCCESS and
 * EXTRA_PATH), which offers the file for installation. One download runs at a time; a second
 * request while one runs is ignored.
 */
public class DownLoadService extends Service {
    private static final String TAG = "DownLoadService";

    public static final String ACTION_DOWNLOAD_COMPLETE = "com.zenvatec.talent.downloadComplete";
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_PATH = "path";

    private final DownloadBinder mBinder = new DownloadBinder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mDownloading;

    public class DownloadBinder extends Binder {

        public void startDownload(final String url) {
            // An empty url is dropped silently, with no toast and no broadcast.
            if (TextUtils.isEmpty(url) || mDownloading) {
                return;
            }
            mDownloading = true;
            Toast.makeText(DownLoadService.this, R.string.download_start, Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = null;
                    try {
                        file = download(url);
                    } catch (IOException e) {
                        Log.e(TAG, "download " + url + " failed: " + e);
                    } finally {
                        // Reset in finally, so the flag drops whether download returns or throws.
                        // Only IOException is caught, and in that case sendDone runs with file
                        // null.
                        mDownloading = false;
                    }
                    sendDone(file);
                }
            }, "DownLoadService").start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command does no work, and the system does not recreate the service after killing
        // it; downloads come only through the binder.
        return START_NOT_STICKY;
    }

    private File download(String url) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        File target = new File(dir, name);
        // Bytes go to the .part file first, so a download that breaks off never leaves a truncated
        // file under the final name.
        File part = new File(dir, name + ".part");

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15 * 1000);
        // The read timeout bounds each wait for data, not the whole transfer.
        conn.setReadTimeout(30 * 1000);
        conn.setInstanceFollowRedirects(true);
        try {
            int code = conn.getResponseCode();
            // Any status outside 2xx, such as 404, stops here before the .part file is created.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            // FileOutputStream truncates, so a .part file left by an earlier failed attempt is
            // overwritten.
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // renameTo may fail when the target exists, so an older file of the same name is deleted
        // first.
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot rename " + part);
        }
        return target;
    }

    private void sendDone(final File file) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DownLoadService.this, MyBroastCastReceiver.class);
                intent.setAction(ACTION_DOWNLOAD_COMPLETE);
                // On failure EXTRA_SUCCESS is false and EXTRA_PATH is absent; MyBroastCastReceiver
                // checks both.
                intent.putExtra(EXTRA_SUCCESS, file != null);
                if (file != null) {
                    intent.putExtra(EXTRA_PATH, file.getAbsolutePath());
                }
                sendBroadcast(intent);
            }
        });
    }
}
