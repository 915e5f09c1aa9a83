package com.zenvatec.talent.modle;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader: keeps recently shown bitmaps up to an eighth of the
 * memory the app may use, dropping the least recently used first.
 */
public class LruBitmapCacheHelper extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LruBitmapCacheHelper() {
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    /**
     * Sizes are counted in kilobytes.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
