/*
 * Binds interest categories into a RecyclerView with a title, a logo and a mark shown when the
 * user is subscribed. The row container is tagged with its position and uses the caller's click
 * listener, which can read the tag to find the category in mDatas.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.InterestAnalysis;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.InterestViewHolder> {

    private Context mContext;
    private List<InterestAnalysis.CategoriesBean> mDatas;
    private View.OnClickListener mClickListener;

    public InterestAdapter(Context context, List<InterestAnalysis.CategoriesBean> datas, View.OnClickListener clickListener) {
        mContext = context;
        mDatas = datas;
        mClickListener = clickListener;
    }


    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.interest_item, null);
        return new InterestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InterestViewHolder holder, int position) {
        InterestAnalysis.CategoriesBean category = mDatas.get(position);
        String title = category.getTitle();
        String logoUrl = category.getLogoUrl();
        int isSubscribed = category.getIsSubscribed();
        holder.mTextView.setText(title);

        // A subscription flag of 0 hides the mark; any other value shows it.
        if (isSubscribed == 0) {
            holder.likeView.setVisibility(View.GONE);
        } else {
            holder.likeView.setVisibility(View.VISIBLE);
        }
        // Only http URLs are loaded: decoded at 200x200, center-cropped, in RGB_565, which takes 2
        // bytes per pixel instead of 4, with the launcher icon shown while loading. Other values
        // cancel any pending load for this view and show the bundled placeholder.
        if (logoUrl != null && logoUrl.startsWith("http")) {
            Picasso.with(mContext).load(logoUrl)
                    .placeholder(R.mipmap.ic_launcher)
                    .resize(200, 200)
                    .config(Bitmap.Config.RGB_565)
                    .centerCrop()
                    .into(holder.logoView);

        } else {
            Picasso.with(mContext).cancelRequest(holder.logoView);
            holder.logoView.setImageResource(R.drawable.placeholder_image);
        }

        // The tag is rebound on every bind because holders are reused across positions.
        holder.relativeView.setTag(position);
        holder.relativeView.setOnClickListener(mClickListener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class InterestViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private ImageView logoView;
        private ImageView likeView;
        private ViewGroup relativeView;

        public InterestViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.interests_one);
            logoView = itemView.findViewById(R.id.logo_channel);
            likeView = itemView.findViewById(R.id.like_image);
            relativeView = itemView.findViewById(R.id.rl_interest);
        }
    }
}
