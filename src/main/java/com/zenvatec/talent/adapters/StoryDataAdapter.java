/*
 * Shows a list grouped by date: each outer row holds a date label and an inner list of that day's
 * stories. A new StoryItemAdapter is made for every bound row, so the inner list always reflects
 * the current DateContent. The click and long-click listeners passed in are shared by every inner
 * list. The outer position is stored as the inner list's tag, so a handler can combine that tag
 * with the item position it receives and find the story.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DateContent;
import com.zenvatec.talent.analysis.MyStory;
import com.zenvatec.talent.modle.MyListView;

import java.util.List;

public class StoryDataAdapter extends BaseAdapter {

	private List<DateContent> mListContent;
	private Context mContext;
	private AdapterView.OnItemLongClickListener mLongClickListener;
	private AdapterView.OnItemClickListener mClickListener;

	public StoryDataAdapter(List<DateContent> listContent, Context context,
			AdapterView.OnItemLongClickListener longItemClick, AdapterView.OnItemClickListener clickLis) {
		this.mListContent = listContent;
		this.mContext = context;
		this.mLongClickListener = longItemClick;
		this.mClickListener = clickLis;
	}

	@Override
	public int getCount() {

		return mListContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mListContent.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mystory_list, null);
			holder = new ViewHolder();
			holder.dateText = (TextView) convertView
					.findViewById(R.id.tv_mystory_theday);
			holder.contentList = (MyListView) convertView
					.findViewById(R.id.lv_myStory_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DateContent content = mListContent.get(position);
		String theDate = content.getDate();// 具体日期
		List<MyStory.StoriesBean> storys = content.getStories();
		holder.dateText.setText(theDate);

		// A new inner adapter is created on every bind, even for recycled views, so no old group's
		// stories carry over.
		StoryItemAdapter adapter = new StoryItemAdapter(mContext, storys);
		holder.contentList.setAdapter(adapter);
		// Inner listeners get only the position within the day's list. This tag supplies which
		// date group that list belongs to.
		holder.contentList.setTag(position);
		holder.contentList.setOnItemLongClickListener(mLongClickListener);
		holder.contentList.setOnItemClickListener(mClickListener);

		return convertView;
	}

	class ViewHolder {
		TextView dateText;
		MyListView contentList;
	}

}
