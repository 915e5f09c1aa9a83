package com.zenvatec.talent.inner;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.adapters.MultiImageLayoutAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.ArrayList;
import java.util.List;

public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private RecyclerView mImageBottom;
    private RecyclerView mImageRight;
    private List<DataAnalysis.ImagesBean> mImagesAll;
    private UserStory mStory;
    private ImageView mImageone;
    private DisplayImageOptions mOptions;
    private String mCover;
    private int mWmwidth;

    /**
     * Lays out the cover image and the grids of story images beside and below it,
     * choosing column counts and sizes from the image count.
     */
    public void setImageData(int imageNum) {
        ImageLoader.getInstance().displayImage(mCover, mImageone, mOptions, new SimpleImageLoadingListener());
        mImageone.setVisibility(View.VISIBLE);
        List<DataAnalysis.ImagesBean> imageRight = new ArrayList<>();
        mImagesAll = new ArrayList<>();
        DataAnalysis.ImagesBean beanCover = new DataAnalysis.ImagesBean();
        // Index -1 marks the cover ahead of the story images in mImagesAll.
        beanCover.setImageIndex("-1");
        beanCover.setImageUrl(mStory.getCoverUrl());
        beanCover.setHeight(mStory.getCoverHeight());
        beanCover.setWidth(mStory.getCoverUrlWidth());
        beanCover.setThumbUrl(mStory.getCoverThumbUrl());
        beanCover.setThumbHeight(mStory.getCoverThumbHeight());
        beanCover.setThumbWidth(mStory.getCoverThumbWidth());
        beanCover.setMidThumbUrl(mStory.getCoverMidThumbUrl());
        beanCover.setMidThumbHeight(mStory.getCoverMidThumbHeight());
        beanCover.setMidThumbWidth(mStory.getCoverMidThumbWidth());
        mImagesAll.add(beanCover);
        List<DataAnalysis.ImagesBean> imagesBeen = mStory.getImagesBeen();
        if (imagesBeen != null) {
            mImagesAll.addAll(imagesBeen);
            int imageright = 0;
            // imageNum counts the cover plus the story images, so up to 4 puts every story image
            // in the column beside the cover. For example, 8 gives 3 on the right and 4 below, and
            // 9 gives 2 on the right and 6 below.
            if (imageNum <= 4) {
                imageright = imageNum - 1;
            } else if (imageNum == 8 || imageNum == 10 || imageNum == 12) {
                imageright = 3;
            } else {
                imageright = 2;
            }
            int padding = dip2px(this, 2);
            int dip2px = dip2px(this, 48);
            if (imageright > 1) {
                // The division runs before the doubling, so a width of 1080 less 144 gives 936 / 3
                // * 2 = 624.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (mWmwidth - dip2px) / 3 * 2, 2);
                layoutParams.setMargins(padding, padding, padding, padding);
                mImageone.setLayoutParams(layoutParams);
            } else if (imageright == 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (mWmwidth - dip2px) / 2, 1);
                layoutParams.setMargins(padding, padding, padding, padding);
                mImageone.setLayoutParams(layoutParams);
            }
            int imageBottom = imageNum - imageright - 1;
            int num = 0;
            if (imageBottom > 0 && imageBottom <= 4) {
                num = imageBottom;
            } else if (imageBottom > 4) {
                // Five or more bottom images use half as many columns, so 6 gives 3 columns and 5
                // gives 2 columns in 3 rows.
                num = imageBottom / 2;
            }
            // Assumes imagesBeen holds at least imageright items, i.e. that imageNum matches the
            // list size.
            for (int i = 0; i < imageright; i++) {
                imageRight.add(imagesBeen.get(i));
            }
            // Drops every element equal to one taken for the right column, leaving the rest for
            // the bottom grid. mImagesAll was filled earlier and keeps all of them.
            imagesBeen.removeAll(imageRight);
            Log.e("tag", imagesBeen.size() + "     " + imageRight.size());
            if (imageright > 0) {
                mImageRight.setVisibility(View.VISIBLE);
                // A horizontal grid with imageright spans stacks those images as rows in one
                // column beside the cover.
                GridLayoutManager gridLayoutManagerRight = new GridLayoutManager(this, imageright, LinearLayoutManager.HORIZONTAL, false);
                mImageRight.setLayoutManager(gridLayoutManagerRight);
                MultiImageLayoutAdapter adapterRight = new MultiImageLayoutAdapter(this, imageRight, this, true, mWmwidth);
                mImageRight.setAdapter(adapterRight);

            }
            if (imageBottom > 0) {
                mImageBottom.setVisibility(View.VISIBLE);
                // num is at least 1 whenever imageBottom is positive, which the span count
                // requires.
                GridLayoutManager gridLayoutManagerBottom = new GridLayoutManager(this, num, LinearLayoutManager.VERTICAL, false);
                mImageBottom.setLayoutManager(gridLayoutManagerBottom);
                MultiImageLayoutAdapter adapterBottom = new MultiImageLayoutAdapter(this, imagesBeen, this, false, mWmwidth);
                mImageBottom.setAdapter(adapterBottom);
            }
        }
    }

}
