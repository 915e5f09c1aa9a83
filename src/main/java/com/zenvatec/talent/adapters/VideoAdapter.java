/*
 * Binds DataAnalysis items to rows of the video_item layout, caching child views in a ViewHolder
 * kept as the row tag. The mode fixed at construction decides which of the drag handle, like
 * count, like icon and privacy tag are visible. Each item then sets the cover by media type, one
 * overlay icon, the like state, the title and the privacy label. Rows are recycled, so each step
 * rewrites the views it controls, except for values outside the cases that step handles.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.modle.NetData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataAnalysis> mDataAnalysisList;
    /**
     * The display mode passed by the caller. getView handles 1 to 5; any other value changes none
     * of the four mode-dependent views, so they stay as inflated or as the recycled row left them.
     */
    private int mMode;

    public VideoAdapter(Context context, List<DataAnalysis> dataAnalysisList, int mode) {
        mContext = context;
        mDataAnalysisList = dataAnalysisList;
        mMode = mode;
    }

    @Override
    public int getCount() {
        return mDataAnalysisList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataAnalysisList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its children looked up once; recycled rows take the cached
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_item, null);
            holder = new ViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_videoitem_pic);
            holder.likeView = (ImageView) convertView.findViewById(R.id.iv_videoitem_like);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_videoitem_title);
            holder.likenumText = (TextView) convertView.findViewById(R.id.tv_videoitem_likenum);
            holder.privateText = (TextView) convertView.findViewById(R.id.isPrivate);
            holder.playView = (ImageView) convertView.findViewById(R.id.iv_videoitem_play);
            holder.dargSortView = (ImageView) convertView.findViewById(R.id.drag_sort);
            holder.picMedia = (ViewGroup) convertView.findViewById(R.id.pic_media);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DataAnalysis data = mDataAnalysisList.get(position);
        switch (mMode){
            // Mode 1 shows the likes. Modes 2 and 3 keep the like views' space by making them
            // INVISIBLE, and mode 3 also shows the drag handle. Mode 4 shows only the privacy tag,
            // and mode 5 hides all four.
            case 1:
                holder.dargSortView.setVisibility(View.GONE);
                holder.likenumText.setVisibility(View.VISIBLE);
                holder.likeView.setVisibility(View.VISIBLE);
                holder.privateText.setVisibility(View.GONE);
                break;
            case 2:
                holder.dargSortView.setVisibility(View.GONE);
                holder.likenumText.setVisibility(View.INVISIBLE);
                holder.likeView.setVisibility(View.INVISIBLE);
                holder.privateText.setVisibility(View.GONE);
                break;
            case 3:
                holder.dargSortView.setVisibility(View.VISIBLE);
                holder.likenumText.setVisibility(View.INVISIBLE);
                holder.likeView.setVisibility(View.INVISIBLE);
                holder.privateText.setVisibility(View.GONE);
                break;
            case 4:
                holder.dargSortView.setVisibility(View.GONE);
                holder.likenumText.setVisibility(View.GONE);
                holder.likeView.setVisibility(View.GONE);
                holder.privateText.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.dargSortView.setVisibility(View.GONE);
                holder.likenumText.setVisibility(View.GONE);
                holder.likeView.setVisibility(View.GONE);
                holder.privateText.setVisibility(View.GONE);
                break;
        }
        // parseInt throws NumberFormatException for a null or non-numeric media type. Media types
        // other than the four handled below leave picView and picMedia unchanged.
        int mediaType = Integer.parseInt(data.getMediaType());
        String coverThumbUrl = data.getCoverThumbUrl();
        // With no cover URL any pending load is cancelled and picView shows the placeholder.
        if(mediaType == NetData.MediaType_Video){
            if(!TextUtils.isEmpty(coverThumbUrl)){
                Picasso.with(mContext).load(coverThumbUrl).into(holder.picView);
            }else {
                Picasso.with(mContext).cancelRequest(holder.picView);
                holder.picView.setImageResource(R.mipmap.placeholder);
            }
            holder.picView.setVisibility(View.VISIBLE);
            holder.picMedia.setVisibility(View.VISIBLE);
        }else if(mediaType == NetData.MediaType_imgText){
            if(!TextUtils.isEmpty(coverThumbUrl)){
                Picasso.with(mContext).load(coverThumbUrl).into(holder.picView);
            }else {
                Picasso.with(mContext).cancelRequest(holder.picView);
                holder.picView.setImageResource(R.mipmap.placeholder);
            }
            holder.picView.setVisibility(View.VISIBLE);
            holder.picMedia.setVisibility(View.VISIBLE);
        }else if (mediaType == NetData.MediaType_Text){
            // Text rows hide the whole picture container; picView is left alone because its parent
            // is already hidden.
            holder.picMedia.setVisibility(View.GONE);
        }else if(mediaType == NetData.MediaType_Audio){
            // Cancelling first stops a cover load started for the recycled view's previous item
            // from later replacing the audio icon.
            Picasso.with(mContext).cancelRequest(holder.picView);
            holder.picView.setImageResource(R.mipmap.audio_red_line2x);
            holder.picView.setVisibility(View.VISIBLE);
            holder.picMedia.setVisibility(View.VISIBLE);
        }
        String type = data.getType();
        // The overlay follows a fixed priority: any attached images, then type "26", then type
        // "28", then video media. For example, a video with three images shows the multi-picture
        // icon, not the play icon. When nothing matches, the overlay is hidden.
        if(data.getImages() != null && data.getImages().size() > 0){
            holder.playView.setImageResource(R.mipmap.multipic);
            holder.playView.setVisibility(View.VISIBLE);
        }else if(type != null && type.equals("26")){
            holder.playView.setImageResource(R.mipmap.livemark2x);
            holder.playView.setVisibility(View.VISIBLE);
        }else if(type != null && type.equals("28")) {
            holder.playView.setImageResource(R.mipmap.albumlogowhite);
            holder.playView.setVisibility(View.VISIBLE);
        }else if(mediaType == NetData.MediaType_Video){
            holder.playView.setImageResource(R.mipmap.player_play3x);
            holder.playView.setVisibility(View.VISIBLE);
        }else {
            holder.playView.setVisibility(View.GONE);
        }

        String likeCount = data.getLikeCount();
        // An empty like count clears the text.
        if(!TextUtils.isEmpty(likeCount)){
            holder.likenumText.setText(likeCount);
        }else {
            holder.likenumText.setText("");
        }
        // Any nonzero isLiked value, such as "1" or "2", picks the filled icon, and "0" picks the
        // gray one. A null or non-numeric value throws NumberFormatException.
        int isLiked = Integer.parseInt(data.getIsLiked());
        if(isLiked != 0){
            holder.likeView.setImageResource(R.mipmap.like_redfill_union);
        }else {
            holder.likeView.setImageResource(R.mipmap.like_gray_union);
        }
        String title = data.getTitle();
        if(!TextUtils.isEmpty(title)){
            holder.titleText.setText(title);
        }else {
            holder.titleText.setText("");
        }
        String privacy = data.getPrivacy();
        // Privacy "2" and "3" give the same gray label and "1" a different gray label. "0" uses
        // the album colour and background, and any other non-null value gets a fourth gray label.
        // A null privacy leaves the previous text and style in place.
        if(privacy != null) {
            if (privacy.equals("2")) {
                holder.privateText.setText("私密");
                holder.privateText.setTextColor(ContextCompat.getColor(mContext, R.color.comment_color));
                holder.privateText.setBackgroundResource(R.drawable.graysquare);
            }else if(privacy.equals("1")) {
                holder.privateText.setText("好友可见");
                holder.privateText.setTextColor(ContextCompat.getColor(mContext, R.color.comment_color));
                holder.privateText.setBackgroundResource(R.drawable.graysquare);
            }else if (privacy.equals("0")) {
                holder.privateText.setText("公开");
                holder.privateText.setTextColor(ContextCompat.getColor(mContext, R.color.album_color));
                holder.privateText.setBackgroundResource(R.drawable.albumsquare);
            }else if(privacy.equals("3")){
                holder.privateText.setText("私密");
                holder.privateText.setTextColor(ContextCompat.getColor(mContext, R.color.comment_color));
                holder.privateText.setBackgroundResource(R.drawable.graysquare);
            } else {
                    holder.privateText.setText("不公开");
                holder.privateText.setTextColor(ContextCompat.getColor(mContext, R.color.comment_color));
                holder.privateText.setBackgroundResource(R.drawable.graysquare);
            }
        }
        data.getStoryId();

        return convertView;
    }

    /**
     * Static holder for the row's child views, found once at inflation so binding skips
     * findViewById.
     */
    private static class ViewHolder{
        ViewGroup picMedia;
        ImageView picView;
        TextView likenumText;
        ImageView likeView;
        ImageView playView;
        TextView titleText;
        TextView privateText;
        ImageView dargSortView;
    }
}
