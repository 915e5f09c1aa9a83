/*
 * Fills a vertical ListView of users who liked something, one row per user, each with an avatar, a
 * display name and a mark shown only for like type "2". Rows are recycled through a ViewHolder
 * kept in the row's tag, so the findViewById lookups happen only when a row is first inflated.
 * Avatars load through Picasso, and rows without an avatar URL get a bundled default image.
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
import com.zenvatec.talent.analysis.UserLike;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LikeVerticalAdapter extends BaseAdapter {
    private List<UserLike.UsersBean> mDatas;
    private Context mContext;

    public LikeVerticalAdapter(List<UserLike.UsersBean> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a brand-new row is inflated and looked up; a recycled row reuses the holder stored
        // in its tag.
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.like_vertical,null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.like_icon_vertical);
            holder.titleText = (TextView) view.findViewById(R.id.like_name_vertical);
            holder.shangMark = (ImageView)view.findViewById(R.id.like_shang_mark);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        UserLike.UsersBean usersBean = mDatas.get(i);
        String userId = usersBean.getUserId();
        String avatarUrl = usersBean.getAvatarUrl();
        // Picasso refuses an empty path: users without an avatar get the default one.
        if (TextUtils.isEmpty(avatarUrl)) {
            // Cancelling first stops an earlier Picasso request for this recycled ImageView from
            // replacing the default image later.
            Picasso.with(mContext).cancelRequest(holder.iconView);
            holder.iconView.setImageResource(R.mipmap.redwhale);
        } else {
            Picasso.with(mContext).load(avatarUrl).into(holder.iconView);
        }
        // A null or empty nickname falls back to the user id, so the row always shows some name.
        if(usersBean.getNickname()==null){
            holder.titleText.setText(userId);
        }else {
            holder.titleText.setText(usersBean.getNickname().equals("")?userId:usersBean.getNickname());
        }

        //是否支持赏
        if("2".equals(usersBean.getLikeType())){
            holder.shangMark.setVisibility(View.VISIBLE);
        }else {
            holder.shangMark.setVisibility(View.GONE);
        }

        return view;
    }

    private static class ViewHolder{
        ImageView iconView;
        ImageView shangMark;
        TextView titleText;
    }
}
