package com.zenvatec.talent.download;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.zenvatec.talent.R;

import java.io.File;

/**
 * Receives the end of an update download from DownLoadService and opens the downloaded package
 * in the system installer, or says that the download failed. MainActivity registers its own
 * subclass for the "com.zenvatec.talent.reviewBroadcast" action (type -5: a newer version is out,
 * so it starts the download).
 */
public class MyBroastCastReceiver extends BroadcastReceiver {
    private static final String TAG = "MyBroastCastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownLoadService.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        String path = intent.getStringExtra(DownLoadService.EXTRA_PATH);
        if (!intent.getBooleanExtra(DownLoadService.EXTRA_SUCCESS, false) || path == null) {
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            // No file provider for this folder or no installer: the file stays where it is.
            Log.e(TAG, "cannot open " + path + ": " + e);
            Toast.makeText(context, context.getString(R.string.download_saved, path), Toast.LENGTH_LONG).show();
        }
    }
}
