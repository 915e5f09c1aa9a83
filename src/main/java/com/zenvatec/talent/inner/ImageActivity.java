/*
 * Shows a list of images full screen, built entirely in code. onCreate reads and checks the
 * extras, clamps the start position, stacks a ViewPager and the "n/total" label in a black
 * FrameLayout, then selects the first page. The pager adapter makes one ImageView per page and has
 * Picasso load it, cancelling the load when the page is discarded; page changes update the label
 * through showIndicator.
 */
package com.zenvatec.talent.inner;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen image viewer. Extras: "list", the images (URLs, or file paths when "local" is
 * given); "position", the one shown first (default 0). The images are paged sideways on black,
 * with "n/total" at the bottom when there are several; a tap closes the viewer.
 */
public class ImageActivity extends AppCompatActivity {

    private ArrayList<String> mImages;
    /**
     * Only the presence of the "local" extra matters, not its value.
     */
    private boolean mLocal;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mImages = getIntent().getStringArrayListExtra("list");
        mLocal = getIntent().getStringExtra("local") != null;
        // Nothing to show, so the viewer closes before any view is built.
        if (mImages == null || mImages.isEmpty()) {
            finish();
            return;
        }
        // Clamps the start page: with 3 images, a position of 7 becomes 2 and -1 becomes 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), mImages.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(pad, pad, pad, pad);
        mIndicator.setVisibility(mImages.size() > 1 ? View.VISIBLE : View.GONE);
        root.addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setCurrentItem(position);
        // Called directly because selecting the page that is already current, such as 0, fires no
        // page change.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // Positions start at 0, so the first of 3 images reads "1/3".
        mIndicator.setText((position + 1) + "/" + mImages.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImageActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String path = mImages.get(position);
            // A null or empty entry leaves its page black.
            if (path != null && path.length() > 0) {
                // In local mode a plain path is loaded as a file, while an entry containing "://"
                // is still loaded as a URI.
                RequestCreator request = mLocal && !path.contains("://")
                        ? Picasso.with(ImageActivity.this).load(new File(path))
                        : Picasso.with(ImageActivity.this).load(path);
                // fit waits until the view is measured, and centerInside shows the whole image
                // inside the page.
                request.fit().centerInside().into(image);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Stops a load still running for a page the pager is dropping.
            Picasso.with(ImageActivity.this).cancelRequest((ImageView) object);
            container.removeView((View) object);
        }
    }
}
