package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List adapter for chat groups (stories of Type 27, and Type 25 rooms), used by the chat tab and
 * by the "share into a group" screen. Each row shows the group's cover, name, description and
 * owner, a badge with the unread message count kept on the item, and a join button for groups
 * the user is not a member of. The join button carries the row position as tag and reports to the
 * click listener; a tap on the rest of the row goes to the list's item listener.
 */
public class ChatListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataAnalysis> mDatas;
    private View.OnClickListener mClickListener;

    public ChatListAdapter(Context context, List<DataAnalysis> datas, View.OnClickListener clickListener) {
        mContext = context;
        mDatas = datas;
        mClickListener = clickListener;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chatlist_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_chatlist_cover);
            holder.title = (TextView) convertView.findViewById(R.id.tv_chatlist_title);
            holder.description = (TextView) convertView.findViewById(R.id.tv_chatlist_description);
            holder.owner = (TextView) convertView.findViewById(R.id.tv_chatlist_owner);
            holder.unread = (TextView) convertView.findViewById(R.id.tv_chatlist_unread);
            holder.join = (TextView) convertView.findViewById(R.id.groupchat_join);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataAnalysis group = mDatas.get(position);

        String title = group.getTitle();
        holder.title.setText(title == null ? "" : title);
        String description = group.getDescription();
        if (TextUtils.isEmpty(description)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setText(description);
            holder.description.setVisibility(View.VISIBLE);
        }

        DataAnalysis.UserBean user = group.getUser();
        String owner = null;
        if (user != null) {
            owner = TextUtils.isEmpty(user.getNickname()) ? user.getUserId() : user.getNickname();
        }
        if (TextUtils.isEmpty(owner)) {
            holder.owner.setVisibility(View.GONE);
        } else {
            holder.owner.setText(owner);
            holder.owner.setVisibility(View.VISIBLE);
        }

        String cover = group.getCoverThumbUrl();
        if (TextUtils.isEmpty(cover)) {
            cover = group.getCoverMidThumbUrl();
        }
        if (TextUtils.isEmpty(cover)) {
            cover = group.getCoverUrl();
        }
        if (!TextUtils.isEmpty(cover) && cover.startsWith("http")) {
            Picasso.with(mContext).load(cover)
                    .placeholder(R.mipmap.redwhale)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.cover);
        } else {
            Picasso.with(mContext).cancelRequest(holder.cover);
            holder.cover.setImageResource(R.mipmap.redwhale);
        }

        // The count is raised by the IM listener and cleared when the chat is opened; more than
        // 99 shows as 99.
        int unread = group.getUnReadCount();
        if (unread > 0) {
            holder.unread.setText(String.valueOf(unread > 99 ? 99 : unread));
            holder.unread.setVisibility(View.VISIBLE);
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        // Only a group (Type 27) that the user has not joined offers the join button; "1" in
        // IsMember marks a member.
        String type = group.getType();
        boolean isGroup = type != null && type.trim().equals("27");
        if (isGroup && !"1".equals(group.getIsMember())) {
            holder.join.setVisibility(View.VISIBLE);
            holder.join.setTag(position);
            holder.join.setOnClickListener(mClickListener);
        } else {
            holder.join.setVisibility(View.GONE);
            holder.join.setOnClickListener(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView title;
        TextView description;
        TextView owner;
        TextView unread;
        TextView join;
    }
}
