package com.zenvatec.talent.modle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * Lets the photo picker draw its pictures with Picasso.
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        RequestCreator request = Picasso.with(activity)
                .load(new File(path))
                .config(Bitmap.Config.RGB_565);
        if (defaultDrawable != null) {
            request = request.placeholder(defaultDrawable).error(defaultDrawable);
        }
        if (width > 0 && height > 0) {
            request = request.resize(width, height).centerInside();
        }
        request.into(imageView);
    }

    /**
     * Picasso keeps its own memory cache and trims it itself; there is nothing to clear here.
     */
    @Override
    public void clearMemoryCache() {
    }
}
