/*
 * Renders mixed search results: an optional section header per result mode, a thumbnail, an
 * emoji-parsed title and description, a badge for media kind, and an optional "more" footer. Rows
 * are recycled through a holder kept in the view's tag. The "more" footer carries the row's mode
 * as its tag, so one shared click listener can tell which result section was asked for.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.CustomImagView;
import com.zenvatec.talent.modle.SearchShow;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchFirstAdapter extends BaseAdapter {

	private List<SearchShow> mList;
	private Context mContext;
	private View.OnClickListener mOnClick;

	public SearchFirstAdapter(List<SearchShow> list, Context context,
			View.OnClickListener onClickListener) {
		this.mList = list;
		this.mContext = context;
		this.mOnClick = onClickListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.searchfirst_item,
					null);
			holder = new SearchViewHolder();
			holder.avatar = (CustomImagView) convertView
					.findViewById(R.id.url_divide);
			holder.modeView = (TextView) convertView
					.findViewById(R.id.mode_divide);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_divide);
			holder.DescriptionText = (TextView) convertView
					.findViewById(R.id.description_divide);
			holder.moreView = (TextView) convertView
					.findViewById(R.id.more_divide);
			holder.multiMark=(ImageView)convertView.findViewById(R.id.multiMark);
			
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

		SearchShow searchItem = mList.get(position);
		   boolean multiPic=searchItem.isMultiPic();
		   // Only one badge fits, so the checks run in priority order: multi-picture first, then
		   // type "26", then type "28", then media type "4". For example, a multi-picture item of
		   // type "26" shows the multi-picture badge.
		   if(multiPic ){
			   holder.multiMark.setImageResource(R.mipmap.multipic);
			   holder.multiMark.setVisibility(View.VISIBLE);
		   }else if(searchItem.getType()!=null&&searchItem.getType().equals("26")){//视频直播
			   holder.multiMark.setImageResource(R.mipmap.livemark2x);
			   holder.multiMark.setVisibility(View.VISIBLE);
		   }else  if(searchItem.getType()!=null&&searchItem.getType().equals("28")){//专辑
			   holder.multiMark.setImageResource(R.mipmap.albumlogowhite);
			   holder.multiMark.setVisibility(View.VISIBLE);
		   }else  if(searchItem.getMediaType()!=null&&searchItem.getMediaType().equals("4")){//视频
			   holder.multiMark.setImageResource(R.mipmap.player_play3x);
			   holder.multiMark.setVisibility(View.VISIBLE);
		   }else{
			   holder.multiMark.setVisibility(View.GONE);
		   }
		   
		String title = searchItem.getTitle();

		String description = searchItem.getDescription();
		String image = searchItem.getImage();
		int mode = searchItem.getMode();
		if (searchItem.isShowBottom()) {
			holder.moreView.setVisibility(View.VISIBLE);
		} else {
			holder.moreView.setVisibility(View.GONE);
		}
		// The header text is set only for modes 1 to 4. Another mode keeps whatever text the
		// recycled view last showed.
		if (searchItem.isShowTop()) {
			holder.modeView.getPaint().setAntiAlias(true);

			switch (mode) {
			case 1:
				holder.modeView.setText("文章");
				break;
			case 2:
				holder.modeView.setText("频道");
				break;
			case 3:
				holder.modeView.setText("用户");
				break;
			case 4:
				holder.modeView.setText("群组");
				break;
			default:

				break;
			}
			holder.modeView.setVisibility(View.VISIBLE);
		} else {
			holder.modeView.setVisibility(View.GONE);
		}
		if (image != null && !image.equals("")) {
			
			// Mode 3 sets the avatar view to type 0, and every other mode sets it to type 1. The
			// type is set before Picasso loads into the view.
			switch (mode) {
			case 1:
				holder.avatar.setType(1);
				break;
			case 2:
				holder.avatar.setType(1);
				break;
			case 3:
				holder.avatar.setType(0);
				break;
			default:
				holder.avatar.setType(1);
				break;
			}
			Picasso.with(mContext).load(image).into(holder.avatar);
			holder.avatar.setVisibility(View.VISIBLE);
		} else {
			holder.avatar.setVisibility(View.GONE);
		}

		Spanned sp=EmojiManager.parse(title, holder.titleText.getTextSize()+10);
		holder.titleText.setText(sp);

		if (description != null&&!description.trim().equals("")) {
			// strip <img> tags before converting the HTML to text
			if("5".equals(searchItem.getMediaType())){
				while(description.toLowerCase().contains("<img")){
					int start=description.toLowerCase().indexOf("<img");
					int end=description.indexOf(">", start);
					int length=description.length();
					if(end<0){
						end=length-1;
					}
					String after=description.substring(end+1, length);
					String before=description.substring(0, start);
					description=before+after;
					Log.e("tagdescription", description);
				}
				description=Html.fromHtml(description).toString();
			}
			Log.e("tagdescription", description);
			Spanned sDes=EmojiManager.parse(description, holder.DescriptionText.getTextSize()+10);
			
			holder.DescriptionText.setText(sDes);
			holder.DescriptionText.setVisibility(View.VISIBLE);
		} else {
			holder.DescriptionText.setVisibility(View.GONE);
		}
		// The mode, not the position, is the tag, so the click listener learns which result
		// category the footer belongs to.
		holder.moreView.setTag(mode);
		holder.moreView.setOnClickListener(mOnClick);
		return convertView;
	}

	class SearchViewHolder {
		private CustomImagView avatar;
		private TextView modeView;
		private TextView titleText;
		private TextView DescriptionText;
		private TextView moreView;
		private   ImageView multiMark;
	}

}
