/*
 * Binds recommended categories to RecyclerView items, each with a round image, a title and a
 * clickable container. onBindViewHolder picks the image from the category ID: IDs 0 to 5 use
 * bundled icons, -1 shows an add-channel icon on a circle background, and other IDs load the
 * item's image URL. The position goes into the container's tag for the shared click listener.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.modle.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private Context mContext;
    private List<CategoryManageAnalysis.RecommendBean> mData;
    private View.OnClickListener mOnClickListener;
    /**
     * Indexed here by category ID, so ID 3 gets camera_red.
     */
    private int[] pic={R.mipmap.logotransparent,R.mipmap.comic_yellow, R.mipmap.discover_green,
            R.mipmap.camera_red, R.mipmap.funnypic_orange,R.mipmap.video_blue};

    public RecommendAdapter(Context context,
                            List<CategoryManageAnalysis.RecommendBean> data, View.OnClickListener onClickListener)
    {
        mContext=context;
        mData=data;
        mOnClickListener=onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View recommend= View.inflate(mContext, R.layout.recommenditem,null);
        ViewHolder holder=new ViewHolder(recommend);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryManageAnalysis.RecommendBean recommendBean=mData.get(position);
        String title = recommendBean.getTitle();
        String imageUrl=recommendBean.getImageUrl();
        // The category ID must be an integer string; otherwise parseInt throws
        // NumberFormatException.
        int categoryId=Integer.parseInt(recommendBean.getCategoryId());
        // A recycled holder may still carry a pending load, the circle background or padding from
        // an earlier binding, so the load and background are cleared here and padding is set again
        // in every branch.
        Picasso.with(mContext).cancelRequest(holder.mImageView);
        holder.mImageView.setBackgroundResource(0);
        if (categoryId<6&&categoryId>=0)
        {
            holder.mImageView.setImageResource(pic[categoryId]);
            holder.mImageView.setPadding(0,0,0,0);
        }
        else if(categoryId==-1)
        {
            // ID -1 marks the add-channel entry; the 5-pixel padding keeps the icon inside its
            // circle background.
            holder.mImageView.setImageResource(R.mipmap.addchannel);
            holder.mImageView.setBackgroundResource(R.drawable.circle);
            holder.mImageView.setPadding(5,5,5,5);
        }
        else
        {
            // imageUrl must not be null. An empty or non-http URL shows the logo; otherwise
            // Picasso shows the logo as a placeholder while loading.
            if(imageUrl.equals("")||!imageUrl.startsWith("http"))
            {
                holder.mImageView.setImageResource(R.mipmap.logotransparent);
            }
            else
            Picasso.with(mContext).load(imageUrl).placeholder(R.mipmap.logotransparent).into(holder.mImageView);
            // Runs after both branches above, because the unbraced else covers only the Picasso
            // call.
            holder.mImageView.setPadding(0,0,0,0);
        }
        holder.titleText.setText(title);
        // Lets the shared listener know which recommendation was tapped.
        holder.linear.setTag(position);
        holder.linear.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView mImageView;
        TextView titleText;
        ViewGroup linear;
        public ViewHolder(View itemView)
        {
            super(itemView);
            mImageView=(CircleImageView)itemView.findViewById(R.id.image_recommend);
            titleText=(TextView)itemView.findViewById(R.id.title_recommend);
            linear=(ViewGroup)itemView.findViewById(R.id.ll_recommend);
        }
    }
}
