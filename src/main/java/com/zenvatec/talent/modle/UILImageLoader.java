/*
 * Routes the photo picker's load and cache-clear calls to Universal Image Loader's shared
 * instance. Each request loads a local file path and uses the picker's default drawable for every
 * fallback state.
 */
package com.zenvatec.talent.modle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * Lets the photo picker draw its pictures with Universal Image Loader (set up in MyApplication).
 */
public class UILImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // Pictures are cached in memory but not on disk, and EXIF tags turn them upright. RGB_565
        // uses two bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .build();
        // A null size makes the library size the picture from the view itself. A size is passed
        // only when both width and height are positive.
        ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                ImageDownloader.Scheme.FILE.wrap(path), new ImageViewAware(imageView), options, size, null, null);
    }

    @Override
    public void clearMemoryCache() {
        // This empties the shared instance's memory cache, so it affects every user of that
        // instance, not only the picker.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }
}
