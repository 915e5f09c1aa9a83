/*
 * Binds a list of users who liked something to small avatar items in a RecyclerView. Each item
 * shows the user's avatar and a mark that is visible only for like type "2". The constructor fixes
 * one set of Universal Image Loader options, and onBindViewHolder uses them for every avatar that
 * has a URL. Each avatar is tagged with its adapter position and wired to the caller's click
 * listener, so one listener serves all items and reads the tag to find the user.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.UserLike;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

//点赞视图的数据适配器
public class LikeUserAdapter extends RecyclerView.Adapter<LikeUserAdapter.LikeUserViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so item count and contents follow whatever the caller later
     * does to this list.
     */
    private List<UserLike.UsersBean> mData;
    private final DisplayImageOptions mOptions;
    private View.OnClickListener mClickListener;

    public LikeUserAdapter(Context context, List<UserLike.UsersBean> data, View.OnClickListener clickListener) {
        mContext = context;
        mData = data;
        mClickListener = clickListener;
        // The launcher icon shows while loading and on failure. Images are cached on disk but not
        // in memory and are downsampled by an integer factor. RGB_565 uses 2 bytes per pixel
        // instead of 4, halving bitmap memory for these small icons.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public LikeUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_* attributes on the item's root element are not
        // applied and the RecyclerView supplies default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.likeuser_item, null);
        return new LikeUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LikeUserViewHolder holder, int position) {
        UserLike.UsersBean usersBean = mData.get(position);
        // With no avatar URL, any load still pending for this recycled ImageView is cancelled
        // first, so it cannot land later over the default image.
        if (TextUtils.isEmpty(usersBean.getAvatarUrl())){
            ImageLoader.getInstance().cancelDisplayTask(holder.likeIcon);
            holder.likeIcon.setImageResource(R.mipmap.redwhale);
        }else {
            ImageLoader.getInstance().displayImage(usersBean.getAvatarUrl(),holder.likeIcon,mOptions,new SimpleImageLoadingListener());
        }
        //是否支持赏
        String likeType = usersBean.getLikeType();
        if(likeType!=null && likeType.equals("2")){
            holder.shangeMark.setVisibility(View.VISIBLE);
        }else {
            holder.shangeMark.setVisibility(View.GONE);
        }
        // The tag is refreshed on every bind because recycled views keep the position of the item
        // they showed before.
        holder.likeIcon.setTag(position);
        holder.likeIcon.setOnClickListener(mClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class LikeUserViewHolder extends RecyclerView.ViewHolder{
        ImageView likeIcon;
        ImageView shangeMark;
        public LikeUserViewHolder(View itemView) {
            super(itemView);
            likeIcon = itemView.findViewById(R.id.likeuser_icon);
            shangeMark = itemView.findViewById(R.id.shangMark);
        }
    }
}
