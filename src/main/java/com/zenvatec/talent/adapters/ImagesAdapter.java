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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Grid of the pictures picked for a post or a comment, read from their local files. Tapping a
 * picture or its delete mark reports to the click listener with the position as tag; the views
 * are told apart by id (push_image, delete_image).
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImagesViewHolder> {

    private Context mContext;
    private List<PhotoInfo> mDatas;
    private View.OnClickListener mClickListener;
    /**
     * Whether each picture shows its delete mark.
     */
    private boolean mShowDelete;

    public ImagesAdapter(Context context, List<PhotoInfo> datas, View.OnClickListener clickListener, boolean showDelete) {
        mContext = context;
        mDatas = datas;
        mClickListener = clickListener;
        mShowDelete = showDelete;
    }

    @Override
    public ImagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.images_item, parent, false);
        return new ImagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImagesViewHolder holder, int position) {
        String path = mDatas.get(position).getPhotoPath();
        // Decoded down to the cell size, so a grid of camera pictures stays small in memory.
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mContext).load(new File(path))
                    .placeholder(R.mipmap.placeholder)
                    .resize(200, 200)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.placeholder);
        }
        holder.image.setTag(position);
        holder.image.setOnClickListener(mClickListener);
        if (mShowDelete) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(mClickListener);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ImagesViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete;

        public ImagesViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.push_image);
            delete = itemView.findViewById(R.id.delete_image);
        }
    }
}
