/*
 * Builds one row per member from a list held by reference, so changes to that list show once the
 * owner notifies the adapter; inflated rows are reused with their views cached in a holder kept on
 * the row's tag.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.MemeberAnalysis;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List adapter for the members of a chat group, or the users someone invited: avatar and
 * nickname, the user id standing in for an empty nickname. Taps are handled by the list's item
 * listener.
 */
public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; getCount and getView read it on every call.
     */
    private List<MemeberAnalysis.UsersBean> mDatas;
    private Context mContext;

    public GroupMemberAdapter(List<MemeberAnalysis.UsersBean> datas, Context context) {
        mDatas = datas;
        mContext = context;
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
        // A recycled row already carries its holder, so the views are looked up only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.groupmember_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_groupmember_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_groupmember_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemeberAnalysis.UsersBean member = mDatas.get(position);
        String nickname = member.getNickname();
        holder.name.setText(TextUtils.isEmpty(nickname) ? member.getUserId() : nickname);
        String avatarUrl = member.getAvatarUrl();
        // Only addresses starting with http are loaded; otherwise any pending load for this
        // recycled view is cancelled, so an earlier member's picture cannot land on this row, and
        // the placeholder is shown.
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
            Picasso.with(mContext).load(avatarUrl).placeholder(R.mipmap.redwhale).into(holder.avatar);
        } else {
            Picasso.with(mContext).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.mipmap.redwhale);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
