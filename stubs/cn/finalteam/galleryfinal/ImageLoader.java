/*
 * Stand-in for GalleryFinal's cn.finalteam.galleryfinal.ImageLoader: the image loading hook the
 * app passes to CoreConfig.Builder. The picker screen (PhotoPickActivity) draws its thumbnails
 * through it and clears its memory cache when the screen closes.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {

    /**
     * Shows the image at path (a plain file-system path, not a URI) in imageView, scaled to about
     * width x height pixels, with defaultDrawable shown until it is loaded.
     */
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                      int width, int height);

    void clearMemoryCache();
}
