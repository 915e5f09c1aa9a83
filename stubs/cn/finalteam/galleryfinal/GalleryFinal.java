/*
 * Stand-in for GalleryFinal's cn.finalteam.galleryfinal.GalleryFinal: init keeps the CoreConfig;
 * openGallerySingle / openGalleryMuti start PhotoPickActivity (a list of the device's pictures)
 * and hand the choice to the callback registered with that request code as PhotoInfos.
 * One picker session runs at a time; a new one replaces a pending one.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig sCoreConfig;

    // The pending session, read by PhotoPickActivity.
    private static int sRequestCode;
    private static OnHanlderResultCallback sCallback;

    private GalleryFinal() {
    }

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    /** Picks one picture. */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, false);
    }

    /** Picks up to the config's multi-select limit of pictures. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback, true);
    }

    private static void open(int requestCode, FunctionConfig config, OnHanlderResultCallback callback,
                             boolean multi) {
        if (sCoreConfig == null || sCoreConfig.getContext() == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal.init has not been called");
            }
            return;
        }
        if (config == null) {
            config = sCoreConfig.getFunctionConfig();
        }
        if (config == null) {
            config = new FunctionConfig.Builder().build();
        }
        sRequestCode = requestCode;
        sCallback = callback;

        Context context = sCoreConfig.getContext();
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_MULTI, multi);
        intent.putExtra(PhotoPickActivity.EXTRA_MAX_SIZE, multi ? config.getMaxSize() : 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    /** Hands the picked pictures to the pending session's callback and ends the session. */
    static void deliver(List<PhotoInfo> photos) {
        OnHanlderResultCallback callback = sCallback;
        int requestCode = sRequestCode;
        sCallback = null;
        if (callback != null) {
            callback.onHanlderSuccess(requestCode, photos);
        }
    }

    /** Ends the pending session without a result (the picker was closed). */
    static void cancel() {
        sCallback = null;
    }
}
