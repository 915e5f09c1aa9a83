/*
 * Binds feed stories to RecyclerView cards that show the content, the author, a play marker and
 * the like state. Images load through the shared Universal Image Loader instance, using one set of
 * display options built in the constructor. onBindViewHolder first chooses a cover URL, then by
 * media type shows text, an audio icon or the cover, and then fills in the name, like count and
 * like icon. The card and the like icon share one click listener, and both carry the row position
 * in their tags.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.modle.NetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowAdapter extends RecyclerView.Adapter<ShowAdapter.MyViewHolder> {
    private Context mContext;
    private List<DataAnalysis> mDatasList;
    private View.OnClickListener mClickListener;
    /**
     * Shows a loading image while fetching and the launcher icon for an empty or failed URL.
     * Results are cached in memory and on disk, and bitmaps are decoded as RGB_565, which uses two
     * bytes per pixel instead of four.
     */
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;

    public ShowAdapter(List<DataAnalysis> datasList, Context context, View.OnClickListener mClickListener) {
        mDatasList = datasList;
        mContext = context;
        this.mClickListener = mClickListener;
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.picload)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.show_item, null);
        return new MyViewHolder(view);
    }

    /**
     * 绑定viewholder显示内容
     *
     * @param holder viewholder
     * @param position    数据下标
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DataAnalysis dataAnalysis = mDatasList.get(position);
        dataAnalysis.getStoryId();
        String cover = dataAnalysis.getCoverMidThumbUrl();
        String thumbcover = dataAnalysis.getCoverThumbUrl();
        String fullCover=dataAnalysis.getCoverUrl();

        dataAnalysis.getMediaUrl();
        String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        // The media type must be a numeric string, or parseInt throws.
        int mediaType = Integer.parseInt(dataAnalysis.getMediaType());
        /**
         * 用户信息
         */
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        // getUser must not return null here.
        String iconUrl = user.getAvatarUrl();
        String name = user.getNickname();
        String uId = user.getUserId();
        /**
         * 哪种质量的封面 高中低
         */
        if (TextUtils.isEmpty(cover)) {
            if(!TextUtils.isEmpty(thumbcover)) {
                cover = thumbcover;
            }
            else if(!TextUtils.isEmpty(fullCover))
            {
                cover=fullCover;
            }
        }
        if (mediaType == NetData.MediaType_Text) {
            // Title and description are joined without a separator and shown in place of an image.
            holder.mText.setText(title + description);
            holder.mText.setVisibility(View.VISIBLE);
            holder.mContent.setVisibility(View.GONE);
        } else if (mediaType == NetData.MediaType_Audio) {
            // Cancels any cover load from an earlier binding of this recycled holder so it cannot
            // replace the audio icon.
            mImageLoader.cancelDisplayTask(holder.mContent);
            holder.mContent.setImageResource(R.mipmap.audio);
            holder.mText.setVisibility(View.GONE);
            holder.mContent.setVisibility(View.VISIBLE);
        } else {
            mImageLoader.displayImage(cover, holder.mContent, mOptions);
            holder.mText.setVisibility(View.GONE);
            holder.mContent.setVisibility(View.VISIBLE);
        }
        // Uses the same options, so a missing avatar shows the launcher icon.
        mImageLoader.displayImage(iconUrl, holder.mIcon, mOptions);
        // For non-video items the play marker is INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        if(mediaType==NetData.MediaType_Video)
        {
            dataAnalysis.getMediaExtUrl();
            dataAnalysis.getMediaExtId();
            holder.mPlay.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mPlay.setVisibility(View.INVISIBLE);
        }
        // An empty or null nickname shows the user ID instead.
        if (TextUtils.isEmpty(name)) {
            holder.mName.setText(uId);
        } else {
            holder.mName.setText(name);
        }
        // The like count must be a numeric string; "3" shows 3, while 0 or less clears the text.
        int likenum = Integer.parseInt(dataAnalysis.getLikeCount());
        if (likenum > 0) {
            holder.mLikeNum.setText("" + likenum);
            holder.mLikeNum.setVisibility(View.VISIBLE);
        } else {
            holder.mLikeNum.setText("");
        }
        /**
         * 喜欢状态已喜欢红色否则为灰色
         */
        int isLiked = Integer.parseInt(dataAnalysis.getIsLiked());
        if (isLiked == 0) {
            holder.mLike.setImageResource(R.mipmap.like_gray);
        } else {
            holder.mLike.setImageResource(R.mipmap.like_red);
        }
        /**
         * 添加点击事件，将position作为tag传过去
         */
        holder.mCardView.setTag(position);
        holder.mCardView.setOnClickListener(mClickListener);
        // The like icon carries the same position tag as the card, so the one listener receives
        // both kinds of view for the same row.
        holder.mLike.setTag(position);
        holder.mLike.setOnClickListener(mClickListener);
    }

    @Override
    public int getItemCount() {
        return mDatasList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private ImageView mContent;
        private TextView mText;
        private ImageView mIcon;
        private TextView mName;
        private ImageView mPlay;
        private ImageView mLike;
        private TextView mLikeNum;
        private CardView mCardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.iv_showitem_content);
            mText = itemView.findViewById(R.id.tv_showitem_content);
            mIcon = itemView.findViewById(R.id.iv_showitem_icon);
            mName = itemView.findViewById(R.id.tv_showitem_nickname);
            mPlay = itemView.findViewById(R.id.iv_showitem_play);
            mLike = itemView.findViewById(R.id.iv_showitem_like);
            mLikeNum = itemView.findViewById(R.id.tv_showitem_likenum);
            mCardView=itemView.findViewById(R.id.cv_showitem_card);
        }
    }
}
