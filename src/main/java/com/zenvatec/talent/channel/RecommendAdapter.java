/*
 * Binds channels to grid cells that show a round icon and a title, and gives each cell a shared
 * click listener. The icon comes from the first available of: a fixed image for categoryId -1, an
 * http logo URL, an http image URL, or a built-in icon picked by categoryId.
 */
package com.zenvatec.talent.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.modle.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder>{
	private Context mContext;
	private List<RecommandChannel> mData;
	private View.OnClickListener mOnClickListener;
	/**
	 * Images are cached in memory only, decoded as RGB_565 (two bytes per pixel instead of four)
	 * and downsampled by whole-number factors to save memory.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.mipmap.logotransparent)
	.showImageOnFail(R.mipmap.logotransparent)
	.cacheInMemory(true)
	.cacheOnDisk(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	private String from;
	/**
	 * Built-in icons, indexed directly by a categoryId from 0 to 5.
	 */
	private int[] pic = new int[]{
		R.mipmap.logotransparent,
		R.mipmap.comic_yellow,
		R.mipmap.discover_green,
		R.mipmap.camera_red,
		R.mipmap.funnypic_orange,
		R.mipmap.video_blue,
	};
	
	public RecommendAdapter(Context context, List<RecommandChannel> data, View.OnClickListener onClickListener, String from){
		mContext = context;
		mData = data;
		mOnClickListener = onClickListener;
		this.from = from;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View recommend = View.inflate(mContext, R.layout.recommenditem, null);
		return new ViewHolder(recommend);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		RecommandChannel recommendBean = mData.get(position);
		String title = recommendBean.getTitle();
		String imageUrl = recommendBean.getImageUrl();
		String logoUrl = recommendBean.getLogoUrl();
		// categoryId must be numeric; any other text throws NumberFormatException during binding.
		int type = Integer.parseInt(recommendBean.getCategoryId());
		// A recycled holder may still have an image load pending for an earlier row, so it is
		// cancelled before new content is bound.
		ImageLoader.getInstance().cancelDisplayTask(holder.mImageView);
		if(type == -1){
			holder.mImageView.setImageResource(R.mipmap.circler);
		}else{
			if(logoUrl != null && !logoUrl.equals("") && logoUrl.startsWith("http")){
				ImageLoader.getInstance().displayImage(logoUrl, holder.mImageView, mOptions);
			}else{
				if(imageUrl != null && !imageUrl.equals("") && imageUrl.startsWith("http")){
					ImageLoader.getInstance().displayImage(imageUrl, holder.mImageView, mOptions);
				}else{
					if(type <6 && type >= 0){
						
						// The built-in icon is set only when from is empty; for any other from, a
						// categoryId of 0 to 5 leaves the view's current image in place.
						if(from.equals("")||from.equals("")){
							holder.mImageView.setImageResource(pic[type]);
						}
					}else{
						holder.mImageView.setImageResource(R.mipmap.logotransparent);
					}
				}
			}
		}
		holder.titleText.setText(title);
		// The tag carries both the row position and from, so one listener can tell which row and
		// screen was tapped.
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putString("from",from);
		holder.linear.setTag(b);
		holder.linear.setOnClickListener(mOnClickListener);
	}

	@Override
	public int getItemCount() {
		// Both branches give the list size, so an empty list yields 0 rows.
		return mData.size()>0?mData.size():0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder{
		CircleImageView mImageView;
		TextView titleText;
		ViewGroup linear;
		public ViewHolder(View itemView) {
			super(itemView);
			mImageView = itemView.findViewById(R.id.image_recommend);
			titleText = itemView.findViewById(R.id.title_recommend);
			linear = itemView.findViewById(R.id.ll_recommend);
		}
	}
	
}
