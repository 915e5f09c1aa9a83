/*
 * Binds friend requests into list rows showing avatar, name, optional message, request time and an
 * accept button whose look depends on whether the request was already accepted. Views are reused
 * through a ViewHolder kept in the row tag. The accept button carries its row position as its tag
 * so the shared listener passed in can find the request in mData.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.FriendRequestAnalysis;
import com.zenvatec.talent.toolUtils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendRequestListAdapter extends BaseAdapter {

    /**
     * Requests in display order; getItem and the button tag index into it.
     */
    private List<FriendRequestAnalysis.UsersBean> mData;

    private Context mContext;
    private View.OnClickListener mOnClick;

    public FriendRequestListAdapter(List<FriendRequestAnalysis.UsersBean> data, Context context, View.OnClickListener onClick) {
        mData = data;
        mContext = context;
        mOnClick = onClick;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forfriend, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar_forferiend);
            holder.name = (TextView) convertView.findViewById(R.id.name_forfriend);
            holder.message = (TextView) convertView.findViewById(R.id.message_forfriend);
            holder.choice = (TextView) convertView.findViewById(R.id.choice_forfriend);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_forfriend);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendRequestAnalysis.UsersBean usersBean = mData.get(position);
        String avatarUrl = usersBean.getAvatarUrl();
        String nickname = usersBean.getNickname();
        String userId = usersBean.getUserId();
        String followed = usersBean.getFollowed();
        String message = usersBean.getMessage();
        String createdDate = usersBean.getCreatedDate();
        // A null message hides the line; an empty string still shows it, blank.
        if (message != null) {
            holder.message.setText(message);
            holder.message.setVisibility(View.VISIBLE);
        } else {
            holder.message.setVisibility(View.GONE);
        }
        // The value "1" means already accepted: the button shows the accepted text, drops its
        // background and turns gray. Any other value shows the accept text in white on the
        // back_audio background.
        if (followed.equals("1")) {
            holder.choice.setText("已同意");
            holder.choice.setBackgroundResource(0);
            holder.choice.setTextColor(Color.GRAY);
        } else {
            holder.choice.setText("同意");
            holder.choice.setBackgroundResource(R.drawable.back_audio);
            holder.choice.setTextColor(Color.WHITE);
        }

        // A missing or empty date clears the text so a recycled row does not keep the previous
        // request's time; other dates go through TimeUtils.timeChange.
        if (createdDate != null && !createdDate.equals("")) {
            holder.timeText.setText(TimeUtils.timeChange(createdDate));
        } else {
            holder.timeText.setText("");
        }
        holder.choice.setTag(position);
        holder.choice.setOnClickListener(mOnClick);


        // Only URLs starting with "http" are loaded. Otherwise the pending load is cancelled so an
        // older request cannot overwrite the launcher-icon fallback.
        if (avatarUrl != null && !avatarUrl.equals("") && avatarUrl.startsWith("http")) {
            Picasso.with(mContext).load(avatarUrl).into(holder.avatar);
        } else {
            Picasso.with(mContext).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.mipmap.ic_launcher);
        }
        // The nickname is shown when present; otherwise the user id is.
        if (nickname != null && !nickname.equals("")) {
            userId = nickname;
        }
        holder.name.setText(userId);


        return convertView;
    }

    public class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView choice;
        TextView timeText;
    }
}
