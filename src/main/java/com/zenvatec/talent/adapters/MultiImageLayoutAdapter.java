/*
 * Shows the thumbnails of one post's images in a RecyclerView, loading each image's mid-size
 * thumbnail through Universal Image Loader, with a placeholder while loading and on failure. The
 * `right` flag set at construction changes three things: how items are inflated, how the position
 * tag passed to the shared click listener is encoded, and whether each image's height is computed
 * from the supplied width. Layout is computed per bind from the list size, so all items in one
 * list share the same height.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

//多张图片的数据适配器
public class MultiImageLayoutAdapter extends RecyclerView.Adapter<MultiImageLayoutAdapter.MultiViewHolder> {

    private Context mContext;
    private List<DataAnalysis.ImagesBean> mDatas;
    private DisplayImageOptions mOptions;
    private boolean right;
    private int width;
    private View.OnClickListener mOnClickListener;
    /**
     * width is a pixel width, from which the image height is derived.
     */
    public MultiImageLayoutAdapter(Context context, List<DataAnalysis.ImagesBean> datas, View.OnClickListener onClickListener,boolean r,int width) {
        mContext = context;
        mDatas = datas;
        mOnClickListener = onClickListener;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.placeholder)
                .showImageOnFail(R.mipmap.placeholder)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        right = r;
        this.width = width;
    }

    @Override
    public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        // With the parent passed in, the item root keeps its XML layout params. With a null root
        // they are dropped, and the non-`right` path sets the image's params itself during
        // binding.
        if(right){
            view = LayoutInflater.from(mContext).inflate(R.layout.multilayout, parent ,false);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.multilayout, null);
        }


        return new MultiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultiViewHolder holder, int position) {
        DataAnalysis.ImagesBean imagesBean = mDatas.get(position);
        String path = imagesBean.getMidThumbUrl();
        Log.e("tagmulti",path);

        // The two modes give the listener distinguishable tags. With `right`, positions 0..2
        // become 1..3. Otherwise, with three images, they become -3..-1, so the sign tells the
        // listener which mode was clicked.
        if(right){
            holder.images.setTag(position+1);
        }else {
            holder.images.setTag(position-mDatas.size());
        }

        holder.images.setOnClickListener(mOnClickListener);

        int size = mDatas.size();
        // The column count is the image count, halved with integer division above four. For
        // example, 6 images give 3 columns: 3*4+40 = 52 dp, which is 104 px at density 2. A width
        // of 1080 px then leaves 976, so each image is 976/3 = 325 px tall. A bind implies at
        // least one item, so the divisor is never 0.
        if(!right){//不是右边
            int colum = size;
            if(size>4){
                colum = size/2;
            }
            int ht = width - dip2px(mContext, colum*4+10*4);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ht/colum);
            holder.images.setLayoutParams(layoutParams);
        }

        ImageLoader.getInstance().displayImage(path, holder.images, mOptions, new SimpleImageLoadingListener());

    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px（像素）
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 52 dp at
        // density 1.5 is 78.0 + 0.5, which gives 78 px, while 51 dp gives 76.5 + 0.5, which gives
        // 77 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MultiViewHolder extends RecyclerView.ViewHolder{
        ImageView images;

        public MultiViewHolder(View itemView) {
            super(itemView);
            images = itemView.findViewById(R.id.push_image1);
        }
    }
}
