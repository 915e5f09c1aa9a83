/*
 * Builds one list row per notification: the sender's avatar, name and optional title badge, the
 * time, the body with emoji, a cover image and marks for media type, live items and likes. Rows
 * reuse inflated views through a holder kept in the view's tag. Each getView call resets what the
 * row shows from the current item in several passes: first a switch on the media type code, then
 * the comment label, then the cover image, then the live mark, and last the like state. A later
 * pass can override an earlier one.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.NoticeAnalysis;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.toolUtils.TimeUtils;
import com.zenvatec.talent.modle.NetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<NoticeAnalysis.NotificationsBean> mData;
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	/**
	 * Built once in the constructor and shared by every cover load. It shows a placeholder while
	 * loading and on failure, skips memory and disk caching, and decodes to RGB_565.
	 */
	private final DisplayImageOptions mOptions;

	public NoticeAdapter(Context context, List<NoticeAnalysis.NotificationsBean> mData,
			View.OnClickListener listener) {
		this.mContext = context;
		this.mData = mData;
		this.mOnClickListener = listener;

		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.placeholder)
				.showImageOnFail(R.mipmap.placeholder).cacheInMemory(false)
				.cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderNotice holder;
		if (convertView == null) {
			holder = new ViewHolderNotice();
			// The view is inflated without a parent, so the layout's root layout parameters are
			// not applied from a parent.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.notice, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.notice_image_icon);
			holder.coverView = (ImageView) convertView.findViewById(R.id.notice_image_image);
			holder.nickNameText = (TextView) convertView
					.findViewById(R.id.notice_user_name);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.notice_user_body);
			holder.timeText = (TextView) convertView.findViewById(R.id.notice_user_time);
			holder.titleText = (TextView)convertView.findViewById(R.id.notice_user_title);
			holder.liveMark = (ImageView) convertView.findViewById(R.id.comment_live_mark);
			holder.commentText=(TextView)convertView.findViewById(R.id.comment_to_text);
			holder.multiMark=(ImageView)convertView.findViewById(R.id.multi_picture);
			holder.likeIt=(ImageView)convertView.findViewById(R.id.like_it);
			holder.commentType=(TextView)convertView.findViewById(R.id.comment_MediaType);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolderNotice) convertView.getTag();
		}

		NoticeAnalysis.NotificationsBean noticeItem = mData.get(position);

		// The position is stored as the icon's tag so the shared click listener can find which
		// notification's avatar was tapped.
		holder.iconView.setTag(position);
		holder.iconView.setOnClickListener(mOnClickListener);
		String url_icon = noticeItem.getSenderAvatarUrl();
		String nickname = noticeItem.getSenderNickname();
		String senderTitle=noticeItem.getSenderUserTitles();
		String senderID=noticeItem.getSenderUserId();
		String contentText = noticeItem.getBody();
		String time = noticeItem.getCreatedDate();
		String type = noticeItem.getType();
		String mediaType = noticeItem.getMediaType();

		String likeType=noticeItem.getActivityType();
		String commentType=noticeItem.getCommentMediaType();
		
		// When mediaType is null, mediaTypeCode stays 0 and takes the same branch as 1. Otherwise
		// mediaType must be a decimal integer string.
		int mediaTypeCode = 0;
		if(mediaType!=null){
			mediaTypeCode=Integer.parseInt(mediaType);
		}
		String mediaUrl=noticeItem.getCoverThumbUrl();
		
		holder.timeText.setText(TimeUtils.timeChange(time));
		
		if(!TextUtils.isEmpty(senderTitle)){
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(senderTitle);

			// The sender's title gets a different background and colour when the sender id matches
			// the "catId" stored in preferences. Without a stored value the default is "10".
			// Because senderID+"" turns null into "null", a null sender id only matches a stored
			// "null".
			SharedPreferences sp=mContext.getSharedPreferences("catSP", Context.MODE_PRIVATE);
			String catId=sp.getString("catId", "10");
			  if(catId.equals(senderID+"")){
				  holder.titleText.setBackgroundResource(R.drawable.back_thetext);
				  holder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.usertitle_color));
			  }else{
				  holder.titleText.setBackgroundResource(R.drawable.usrtitle);
				  holder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
			  }

		}else{
			// INVISIBLE rather than GONE keeps the title's space in the layout.
			holder.titleText.setVisibility(View.INVISIBLE);
		}
		
		if (TextUtils.isEmpty(nickname)) {
			holder.nickNameText.setText(senderID);
		} else {
			holder.nickNameText.setText(nickname);
		}
		if (!TextUtils.isEmpty(url_icon)) {
			Picasso.with(mContext).load(url_icon)
			.config(Bitmap.Config.RGB_565)
			.into(holder.iconView);
		} else {
			// A pending Picasso load for a recycled view is cancelled first, so it cannot finish
			// later and replace the default avatar.
			Picasso.with(mContext).cancelRequest(holder.iconView);
			holder.iconView.setImageResource(R.mipmap.redwhale);
		}

		String imageNum=noticeItem.getImageNum();
		// The multi-picture mark needs a count of at least two. For example, "3" shows it, while
		// "1", empty or null hides it.
		if(imageNum!=null&&!imageNum.equals("")){
				int imageCount=	Integer.parseInt(imageNum);
				if(imageCount>=2){
					holder.multiMark.setVisibility(View.VISIBLE);
				}else{
					holder.multiMark.setVisibility(View.GONE);
				}
		}else{
			holder.multiMark.setVisibility(View.GONE);
		}
		
		
		String commentText=noticeItem.getTitle();
		
		//3 audio 4 video
		switch (mediaTypeCode) {
		
		

		case 0:
		case 1:
			holder.liveMark.setVisibility(View.GONE);
			holder.coverView.setVisibility(View.INVISIBLE);
			if(!TextUtils.isEmpty(mediaUrl)){
				holder.commentText.setVisibility(View.GONE);
			}else{
				holder.commentText.setText(commentText);
				holder.commentText.setVisibility(View.VISIBLE);
			}
			break;
			
		case 2:
			holder.commentText.setVisibility(View.GONE);
			holder.liveMark.setVisibility(View.GONE);
			holder.coverView.setVisibility(View.VISIBLE);
			holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
			
		case 3:
			holder.coverView.setImageResource(R.mipmap.audio_red_line2x);
			holder.coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.commentText.setVisibility(View.GONE);
			holder.liveMark.setVisibility(View.GONE);
			holder.coverView.setVisibility(View.VISIBLE);
			break;
			
		case 4:
			holder.liveMark.setImageResource(R.mipmap.player_play3x);
			holder.commentText.setVisibility(View.GONE);
			holder.liveMark.setVisibility(View.VISIBLE);
			holder.coverView.setVisibility(View.VISIBLE);
			holder.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;

		default:
			break;
		}

		
		// The comment's own media type picks a bracketed label for codes "3", "4" and "2", and
		// hides it otherwise. getCommentMediaType must not return null here, since equals is
		// called on it directly.
		if(commentType.equals("3")){
			holder.commentType.setText("[音频]");
			holder.commentType.setVisibility(View.VISIBLE);
		}else if(commentType.equals("4")){
			holder.commentType.setText("[视频]");
			holder.commentType.setVisibility(View.VISIBLE);
		}
		else if(commentType.equals("2")){
			holder.commentType.setText("[图片]");
			holder.commentType.setVisibility(View.VISIBLE);
		}
		else{
			holder.commentType.setVisibility(View.GONE);
		}
		

		// The emoji parser is given the body's text size in pixels plus 10.
		Spanned sp=EmojiManager.parse(contentText, holder.contentText.getTextSize()+10);
		holder.contentText.setText(sp);

		// A cover URL forces the cover visible, even after cases 0 and 1 made it invisible, and
		// loads it with the shared options. Without a URL, the visibility set by the switch is
		// left as it is.
		if (!TextUtils.isEmpty(mediaUrl)) {
			holder.coverView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mediaUrl, holder.coverView,
					mOptions, new SimpleImageLoadingListener());

		} else {
			holder.coverView.setVisibility(holder.coverView.getVisibility());
		}
		// 26 直播

		if(type!=null&&Integer.parseInt(type) == NetData.TYPE_LIVE){
			holder.liveMark.setImageResource(R.mipmap.livemark2x);
			holder.liveMark.setVisibility(View.VISIBLE);
		}else{
			holder.liveMark.setVisibility(holder.liveMark.getVisibility());
		}
		
		// An activity type of "1" means a like, so the body is hidden and the like icon shown.
		// getActivityType must be non-null here.
		if(likeType.equals("1")){
			holder.contentText.setVisibility(View.GONE);
			holder.likeIt.setVisibility(View.VISIBLE);
		}else{
			holder.contentText.setVisibility(View.VISIBLE);
			holder.likeIt.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	
	/**
	 * Holds the row's child views, found once at inflation, so recycled rows skip repeated
	 * findViewById calls.
	 */
	private static class ViewHolderNotice {
		private ImageView iconView,liveMark,multiMark;
		private ImageView coverView;
		private ImageView likeIt;
		private TextView timeText;
		private TextView nickNameText,commentText,commentType;
		private TextView contentText;
		private TextView titleText;
	}
}
