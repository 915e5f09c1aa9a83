/*
 * Shows the images attached to one comment as 100×100 thumbnails in a RecyclerView, loaded with
 * Picasso. The id of the owning comment is read from the RecyclerView's tag when holders are
 * created. Each image view is then tagged with a Bundle holding that id and the image position, so
 * the shared click listener knows which comment and which image was tapped.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.User_comment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MultiImagesAdapter extends RecyclerView.Adapter<MultiImagesAdapter.MultiViewHolder> {

    private Context mContext;
    private List<User_comment.CommentsBean.ImagesBean> mDatas;
    private View.OnClickListener mClickListener;
    /**
     * Set from the parent's tag in onCreateViewHolder and reused by every bind. It is therefore
     * unset until the first holder has been created.
     */
    private int mId;
    public MultiImagesAdapter(Context context, List<User_comment.CommentsBean.ImagesBean> datas,View.OnClickListener pmClickListener){
        mContext = context;
        mDatas = datas;
        mClickListener = pmClickListener;
    }

    @Override
    public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.push_image, null);
        MultiViewHolder myViewHolder = new MultiViewHolder(view);
        // The RecyclerView must carry an Integer tag before any holder is created, since it is
        // cast and unboxed to int here.
        mId = (int)parent.getTag();
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MultiViewHolder holder, int position) {
        User_comment.CommentsBean.ImagesBean imagesBean = mDatas.get(position);
        //下载缩略图
        String url = imagesBean.getThumbUrl();
        // Falls back to the full image URL when there is no thumbnail URL.
        if(TextUtils.isEmpty(url)){
            url =imagesBean.getImageUrl();
        }
        // Resizing to 100×100 px and decoding as RGB_565 keeps each thumbnail's bitmap small,
        // whatever the size of the source image.
        Picasso.with(mContext).load(url).config(Bitmap.Config.RGB_565).resize(100,100).into(holder.mImageView);
        // A fresh Bundle per bind replaces the tag left by any earlier row that used this recycled
        // view.
        Bundle bundle = new Bundle();
        bundle.putInt("id",mId);
        bundle.putInt("pos",position);
        holder.mImageView.setTag(bundle);
        holder.mImageView.setOnClickListener(mClickListener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    public class MultiViewHolder extends RecyclerView.ViewHolder{
        ImageView mImageView ;
        public MultiViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.push_image);
        }
    }
}
