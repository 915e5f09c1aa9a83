package com.zenvatec.talent.adapters;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.inner.UserStory;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pager adapter of the home carousel: one page per featured story, showing its cover and title.
 * A story with a bundled cover drawable (getMidcover() not 0, the built-in pages used when the
 * carousel can't be loaded) shows that drawable. Each page carries its position as tag and
 * reports to the click listener, which opens the story.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private List<UserStory> mDatas;
    private View.OnClickListener mClickListener;

    /**
     * The list is kept by reference; the carousel clears and refills it, then notifies.
     */
    public LoopPagerAdapter(List<UserStory> datas, View.OnClickListener clickListener) {
        mDatas = datas;
        mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.loop_item, container, false);
        ImageView cover = page.findViewById(R.id.iv_loop_cover);
        TextView title = page.findViewById(R.id.tv_loop_title);
        UserStory story = mDatas.get(position);

        if (story.getMidcover() != 0) {
            cover.setImageResource(story.getMidcover());
        } else {
            String url = story.getCoverMidThumbUrl();
            if (TextUtils.isEmpty(url)) {
                url = story.getCoverUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(container.getContext()).load(url)
                        .placeholder(R.mipmap.placeholder)
                        .config(Bitmap.Config.RGB_565)
                        .into(cover);
            } else {
                cover.setImageResource(R.mipmap.placeholder);
            }
        }
        String text = story.getTitle();
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        }

        page.setTag(position);
        page.setOnClickListener(mClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The list is replaced wholesale on reload, so every page is rebuilt on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
