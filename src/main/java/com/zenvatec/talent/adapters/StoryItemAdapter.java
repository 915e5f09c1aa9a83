/*
 * Binds a list of MyStory.StoriesBean records to rows built from the mystory_item layout. getView
 * inflates a row only when none is recycled, caches its child views in a ViewHolder stored as the
 * row tag, and then re-derives everything from the bean on each call: multi-image mark, cover URL,
 * title, description, media area and category badge. Rows are reused, so each step resets the
 * visibility and content of the views it controls. Numeric bean fields arrive as strings and are
 * parsed for every row.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.MyStory;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.NetData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoryItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's own list, read on every getCount and getView call, so changes to it
     * appear once the list view refreshes.
     */
    private List<MyStory.StoriesBean> mDatas;

    public StoryItemAdapter(Context context, List<MyStory.StoriesBean> data){
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id only stays stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse. The row is inflated and its
        // children looked up once; later binds read the cached holder from the tag instead.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mystory_item, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.test_text);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.essay_description);
            holder.categoryText = (TextView) convertView.findViewById(R.id.eaasy_category);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_mystory_pic);
            holder.playView = (ImageView) convertView.findViewById(R.id.iv_mystory_play);
            holder.likeNum = (TextView) convertView.findViewById(R.id.mystory_like_num);
            holder.picLinear = (ViewGroup) convertView.findViewById(R.id.ll_pic);
            holder.multiMark = (ImageView) convertView.findViewById(R.id.multi_mark);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyStory.StoriesBean storiesBean = mDatas.get(position);
        // Both fields go through Integer.parseInt, so a null or non-numeric type or media type
        // throws NumberFormatException before anything is bound.
        int type = Integer.parseInt(storiesBean.getType());
        int mediaType = Integer.parseInt(storiesBean.getMediaType());
        String coverThumbUrl = storiesBean.getCoverThumbUrl();
        String coverUrl = storiesBean.getCoverUrl();
        String coverMidThumbUrl = storiesBean.getCoverMidThumbUrl();
        String title = storiesBean.getTitle();
        String status = storiesBean.getLiveStatus();
        String likeCount = storiesBean.getLikeCount();

        String url = "";
        String description = storiesBean.getDescription();
        String imageNum = storiesBean.getImageNum();
        // The mark shows only for two or more images: "3" shows it, while "1", null or "" hide it.
        // The null and empty checks run first, so parseInt only ever sees a present value.
        if(imageNum != null && !imageNum.equals("") && Integer.parseInt(imageNum) >= 2){
            holder.multiMark.setVisibility(View.VISIBLE);
        }else {
            holder.multiMark.setVisibility(View.GONE);
        }
        // Takes the first non-empty cover in the order thumbnail, mid thumbnail, full cover. With
        // none, url stays "" and the image branches below treat the row as having no picture.
        if(!TextUtils.isEmpty(coverThumbUrl)){
            url = coverThumbUrl;
        }else if(!TextUtils.isEmpty(coverMidThumbUrl)){
            url = coverMidThumbUrl;
        }else if(!TextUtils.isEmpty(coverUrl)){
            url = coverUrl;
        }
        holder.likeNum.setText(likeCount);
        if(!TextUtils.isEmpty(title)){
            // The title goes through EmojiManager.parse with the view's current text size in
            // pixels plus 10, and the result becomes the text. An empty title is cleared and
            // hidden so a recycled row cannot keep the old one.
            holder.titleText.setText(EmojiManager.parse(title,  holder.titleText.getTextSize()+10));
            holder.titleText.setVisibility(View.VISIBLE);
        }else{
            holder.titleText.setText("");
            holder.titleText.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(description)){
            // Web descriptions are HTML. Image tags are removed first, then the markup is rendered
            // and flattened with toString, so the row shows plain text.
            if(mediaType == NetData.MediaType_web){
                // Strip <img ...> tags before rendering the HTML as plain text
                while (description.toLowerCase().contains("<img")){
                    // Positions are found in a lowercased copy, so "<IMG" also matches, but they
                    // are cut from the original string. For "a<img src=x>b", start is 1 and end is
                    // 11, giving "ab".
                    int start = description.toLowerCase().indexOf("<img");
                    int end = description.indexOf(">", start);
                    // Without a closing ">", end becomes the last index, so everything from the
                    // tag onward is dropped and the loop ends.
                    if (end < 0) end = description.length() - 1;
                    int length = description.length();
                    String after = description.substring(end+1, length);
                    String before = description.substring(0, start) ;
                    description = before + after;
                    Log.e("tagdescription", description);
                }
                Spanned spanned = Html.fromHtml(description);
                description = spanned.toString();
            }
            holder.descriptionText.setText(EmojiManager.parse(description, holder.descriptionText.getTextSize()+10));
            holder.descriptionText.setVisibility(View.VISIBLE);
        }else {
            holder.descriptionText.setText("");
            holder.descriptionText.setVisibility(View.GONE);
        }
        // Each media type sets the play icon, picture and picture container together; text and
        // unrecognised types hide all three.
        if(mediaType == NetData.MediaType_Text) {
                holder.playView.setVisibility(View.GONE);
                holder.picView.setVisibility(View.GONE);
                holder.picLinear.setVisibility(View.GONE);
        }else if(mediaType == NetData.MediaType_Audio){
            holder.playView.setVisibility(View.GONE);
            holder.picView.setVisibility(View.VISIBLE);
            holder.picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.picLinear.setVisibility(View.VISIBLE);
            // Cancelling before setting a fixed image stops a Picasso load started for this
            // recycled view's previous item from finishing later and replacing the audio icon.
            Picasso.with(mContext).cancelRequest(holder.picView);
            holder.picView.setImageResource(R.mipmap.audio_red_line2x);
        }else if (mediaType == NetData.MediaType_imgText){
            holder.playView.setVisibility(View.GONE);
            // An image-text row with no cover hides the whole picture area instead of showing an
            // old or blank image.
            if(TextUtils.isEmpty(url)){
                holder.picView.setVisibility(View.GONE);
                holder.picLinear.setVisibility(View.GONE);
            }else{
                holder.picView.setVisibility(View.VISIBLE);
                holder.picLinear.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(url).into(holder.picView);
            }
            holder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else if(mediaType == NetData.MediaType_Video){
            holder.playView.setVisibility(View.VISIBLE);
            holder.playView.setImageResource(R.mipmap.player_play3x);
            if(!TextUtils.isEmpty(url)){
                holder.picView.setVisibility(View.VISIBLE);
                holder.picLinear.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(url).into(holder.picView);
            }else{
                // Video rows always keep a picture: with no cover URL, any pending load is
                // cancelled and a fixed fallback image is shown.
                holder.picView.setVisibility(View.VISIBLE);
                holder.picLinear.setVisibility(View.VISIBLE);
                Picasso.with(mContext).cancelRequest(holder.picView);
                holder.picView.setImageResource(R.mipmap.redwhale);
            }
            holder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            holder.playView.setVisibility(View.GONE);
            holder.picView.setVisibility(View.GONE);
            holder.picLinear.setVisibility(View.GONE);
        }
        // The badge depends on the story type, not the media type. Passing 0 clears any live-badge
        // background left on a recycled row.
        if(type == NetData.TYPE_GROUPCHAT){
            holder.categoryText.setText("群组");
            holder.categoryText.setVisibility(View.VISIBLE);
            holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            holder.categoryText.setBackgroundResource(0);
            holder.playView.setVisibility(holder.playView.getVisibility());

        }else if(type == NetData.TYPE_LIVE){
            // Live stories always put the live mark in the play slot, overriding the media-type
            // choice. Badge text, colour and background are then chosen by live status "1", "0",
            // "-1", or any other value; status must be non-null for these equals calls.
            holder.playView.setVisibility(View.VISIBLE);
            holder.playView.setImageResource(R.mipmap.livemark2x);
            if(status.equals("1")){
                holder.categoryText.setText("正在直播");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_ing));
                holder.categoryText.setBackgroundResource(R.drawable.live);
            }else if(status.equals("0")) {
                holder.categoryText.setText("直播预告");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                holder.categoryText.setBackgroundResource(R.drawable.livenot);
            }else if(status.equals("-1")) {
                holder.categoryText.setText("直播回放");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_video));
                holder.categoryText.setBackgroundResource(R.drawable.liveback);
            }else {
                holder.categoryText.setText("直播");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                holder.categoryText.setBackgroundResource(R.drawable.livenot);
            }
            holder.categoryText.setVisibility(View.VISIBLE);
        }else {
            holder.playView.setVisibility(holder.playView.getVisibility());
            holder.categoryText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the child views found once at inflation, so binding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView  titleText;
         TextView  descriptionText;
         TextView  categoryText;
        ImageView picView;
        ImageView playView;
         TextView likeNum;
        ViewGroup picLinear;
        ImageView multiMark;
    }
}
