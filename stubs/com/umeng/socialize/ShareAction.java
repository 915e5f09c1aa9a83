// Stand-in for Umeng social's ShareAction: records what is to be shared; open() shows a plain
// dialog listing the display platforms and the added buttons (the choice goes to the share-board
// listener, or is shared at once); share() logs the share and reports onStart then onResult to the
// share listeners on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener[] listeners = new UMShareListener[0];
    private String text;
    private String title;
    private String targetUrl;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /** A custom share-board entry; showWord may name a string resource of the app. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // The icon and grayIcon arguments are ignored in this stub, unlike Umeng, where they name
        // the drawables shown for the button on the share board.
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(id != 0 ? activity.getString(id) : showWord, keyword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        listeners = new UMShareListener[]{listener};
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    /**
     * Shows a plain AlertDialog list of text labels here, unlike Umeng's share board, which shows
     * the platforms' icons.
     */
    public void open() {
        final List<SnsPlatform> entries = new ArrayList<>();
        for (SHARE_MEDIA m : displayList) entries.add(m.toSnsPlatform());
        entries.addAll(buttons);
        CharSequence[] labels = new CharSequence[entries.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = entries.get(i).mShowWord;
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPlatform chosen = entries.get(which);
                if (boardListener != null) boardListener.onclick(chosen, chosen.mPlatform);
                else if (chosen.mPlatform != null) setPlatform(chosen.mPlatform).share();
            }
        }).show();
    }

    /**
     * Only logs and reports success here, with no platform app or SDK involved; Umeng passes the
     * content to the chosen platform and reports that platform's real outcome.
     */
    public void share() {
        Log.i("ShareAction", "share to " + platform + ": title=" + (title != null ? title : media != null ? media.getTitle() : null)
                + " text=" + (text != null ? text : media != null ? media.getDescription() : null)
                + " url=" + (targetUrl != null ? targetUrl : media != null ? media.toUrl() : null)
                + " picture=" + (media != null && media.getThumb() != null ? media.getThumb().toUrl() : null));
        final SHARE_MEDIA p = platform;
        final UMShareListener[] ls = listeners;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener l : ls) {
                    if (l == null) continue;
                    l.onStart(p);
                    if (p != null) l.onResult(p);
                    else l.onError(null, new IllegalStateException("no platform chosen"));
                }
            }
        });
    }
}
