/*
 * Feeds a RecyclerView of categories, where each item shows the category title and an icon.
 * Positions below the length of pic use bundled icons, and later positions load the category's
 * image URL with Picasso. One shared click listener is attached to each item's container, and the
 * position is stored in that container's tag.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.modle.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PushRecyclerAdapter extends RecyclerView.Adapter<PushRecyclerAdapter.PushViewHolder> {
    private Context mContext;
    private List<Category> mDatas;
    private View.OnClickListener mClickListener;
    /**
     * Indexed by row position, not by any category ID; its length of six decides where remote
     * images begin.
     */
    private int[] pic={R.mipmap.logotransparent,R.mipmap.comic_yellow, R.mipmap.discover_green,
    R.mipmap.camera_red, R.mipmap.funnypic_orange,R.mipmap.video_blue};
    public PushRecyclerAdapter(Context context,
                               List<Category> datas, View.OnClickListener clickListener) {
        mContext = context;
        mDatas = datas;
        mClickListener = clickListener;
    }

    @Override
    public PushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.push_text,null);
        return new PushViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PushViewHolder holder, int position) {
        holder.mTextView.setText(mDatas.get(position).getTitle());
        // The position tag tells the shared listener which entry of mDatas was tapped.
        holder.mPushCategory.setTag(position);
        holder.mPushCategory.setOnClickListener(mClickListener);
        // For example, position 2 shows discover_green and position 6 loads getImageUrl().
        // Cancelling first stops a Picasso load started when this holder showed a later row from
        // replacing the bundled icon.
        if(position<pic.length)
        {
            Picasso.with(mContext).cancelRequest(holder.mImageView);
            holder.mImageView.setImageResource(pic[position]);
        }
        else
        {
            Picasso.with(mContext).load(mDatas.get(position).getImageUrl()).into(holder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class PushViewHolder extends RecyclerView.ViewHolder
    {

        TextView mTextView;
        ImageView mImageView;
        LinearLayout mPushCategory;
        public PushViewHolder(View itemView) {
            super(itemView);
            mTextView = ((TextView) itemView.findViewById(R.id.tv_push_text));
            mImageView = itemView.findViewById(R.id.iv_push_image);
            mPushCategory=itemView.findViewById(R.id.ll_push_category);
        }
    }
}
