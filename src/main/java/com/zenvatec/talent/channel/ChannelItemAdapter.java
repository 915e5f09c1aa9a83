/*
 * Binds a list of channel rows to grid cells, each showing a title, a logo loaded through
 * Universal Image Loader and a subscribe mark. Clicks on a cell and on its mark both go to the
 * single listener passed in, which can tell them apart by tag: the cell carries a Bundle with
 * "position", and the mark carries an Integer position.
 */
package com.zenvatec.talent.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.db.RecommandChannel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChannelItemAdapter extends RecyclerView.Adapter<ChannelItemAdapter.ChannelViewHolder> {
    private List<RecommandChannel> mData;
    private Context mContext;
    private View.OnClickListener mOnClick;
    /**
     * Placeholder shown while loading and on failure, memory cache only, images subsampled by
     * powers of two and decoded as RGB_565, which uses two bytes per pixel instead of four.
     */
    private final DisplayImageOptions mBuild;
    private final SharedPreferences mLogin;
    /**
     * Width given by the caller and split into three: each logo is a square of mWidth / 3 - 50
     * pixels, so 1080 gives 310.
     */
    private int mWidth;

    public ChannelItemAdapter(Context context, List<RecommandChannel> data, View.OnClickListener callBack, int width) {
        mContext = context;
        mData = data;
        mOnClick = callBack;
        this.mWidth = width;
        mLogin = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        mBuild = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.placeholder)
                .showImageOnFail(R.mipmap.placeholder)
                .cacheInMemory(true).cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the item's XML root are not applied.
        View view = View.inflate(mContext, R.layout.channel_item, null);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        RecommandChannel mineBean = mData.get(position);
        String title = mineBean.getTitle();
        String logoUrl = mineBean.getLogoUrl();
        holder.mNameText.setText(title);
        Log.e("tag", title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth / 3 - 50, mWidth / 3 - 50);
        // Left and right margins of 25 add back the 50 taken from each third, so three logos
        // together span mWidth.
        params.setMargins(25, 15, 25, 5);
        holder.mImageIcon.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(logoUrl, holder.mImageIcon, mBuild);
        String isSubscribed = mineBean.getIsSubscribed();
        // A non-null flag decides the mark: "0" shows the star mark and any other value the red
        // mark.
        if (isSubscribed !=null) {
            if (isSubscribed.equals("0")) {
                holder.subscribeMark.setImageResource(R.mipmap.subscribe_xing);
            }else {
                holder.subscribeMark.setImageResource(R.mipmap.subscribe_red);
            }
            holder.subscribeMark.setVisibility(View.VISIBLE);
        }else{
            // With no flag, a row whose userId differs from the logged-in one shows the red mark
            // and is given the flag "1", so later binds take the branch above. A missing userId or
            // a match with the logged-in user hides the mark, and a non-numeric userId makes
            // parseInt throw.
            if (mineBean.getUserId() != null &&  Integer.parseInt(mineBean.getUserId())!= mLogin.getInt("userId",0)) {
                holder.subscribeMark.setImageResource(R.mipmap.subscribe_red);
                holder.subscribeMark.setVisibility(View.VISIBLE);
                mineBean.setIsSubscribed("1");
            }else{
                holder.subscribeMark.setVisibility(View.GONE);
            }
        }
        // A new Bundle is tagged on every bind, so a recycled holder always reports its current
        // position.
        Bundle one = new Bundle();
        one.putInt("position", position);
        holder.mItemOne.setTag(one);
        holder.mItemOne.setOnClickListener(mOnClick);

        holder.subscribeMark.setTag(position);
        holder.subscribeMark.setOnClickListener(mOnClick);

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView mNameText;
        private ImageView mImageIcon;
        private ViewGroup mItemOne;
        private ImageView subscribeMark;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            mNameText = itemView.findViewById(R.id.channel_item_name);
            mImageIcon = itemView.findViewById(R.id.channel_item_icon);
            mItemOne = itemView.findViewById(R.id.channel_item_one);
            subscribeMark = itemView.findViewById(R.id.subscribe_mark);
        }

    }


}
