/*
 * Binds a list of friend-request entries to the rows of a list view and recycles each row's child
 * views through a ViewHolder kept in the row's tag. getView fills in the request message. It sets
 * an accept label whose text and background depend on the followed flag. It loads the avatar with
 * Picasso or shows the launcher icon, and shows a name that falls back to the user ID. One click
 * listener, passed to the constructor, is shared by every row's choice label, and the row position
 * is stored in that label's tag.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.FriendRequestAnalysis;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter {
    private Context mContext;
    private List<FriendRequestAnalysis.UsersBean> mData;
    /**
     * Set on every row's choice label; the label's tag carries that row's position.
     */
    private View.OnClickListener mOnClick;
    public FriendRequestAdapter(List<FriendRequestAnalysis.UsersBean> data,
                                Context context,View.OnClickListener onClick)
    {
        mData=data;
        mContext=context;
        mOnClick=onClick;
    }
    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A null view means there is no row to recycle, so the layout is inflated and its children
        // are looked up once and cached in the tag; reused rows skip those lookups.
        if(view==null)
        {
            view= LayoutInflater.from(mContext).inflate(R.layout.forfriend,null);
            holder=new ViewHolder();
            holder.avatar=(ImageView)view.findViewById(R.id.avatar_forferiend);
            holder.name=(TextView)view.findViewById(R.id.name_forfriend);
            holder.message=(TextView)view.findViewById(R.id.message_forfriend);
            holder.choice=(TextView)view.findViewById(R.id.choice_forfriend);
            view.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)view.getTag();
        }
        FriendRequestAnalysis.UsersBean usersBean=mData.get(i);
        String avatarUrl = usersBean.getAvatarUrl();
        String nickname=usersBean.getNickname();
        String userId=usersBean.getUserId();
        String followed=usersBean.getFollowed();
        String message=usersBean.getMessage();
        // Recycled rows keep their old text, so a null message must clear the field rather than
        // leave another entry's message showing.
        if(message!=null)
        {
            holder.message.setText(message);
        }
        else
        {
            holder.message.setText("");
        }
        // followed must not be null; "1" shows the accepted label, and any other value shows the
        // accept label on a light pink background.
        if(followed.equals("1"))
        {
            holder.choice.setText("已同意");
            holder.choice.setBackgroundColor(1);
        }
        else
        {
            holder.choice.setText("同意");
            holder.choice.setBackgroundColor(Color.rgb(255, 228, 225));
        }

        // Stored as an Integer so the shared listener can tell which entry in mData was tapped.
        holder.choice.setTag(i);
        /**
         * 为按钮设置点击事件，
         *
         */
        holder.choice.setOnClickListener(mOnClick);

        // Only URLs starting with "http" go to Picasso; otherwise any pending load on this
        // recycled ImageView is cancelled first, so a late image from an earlier row cannot
        // overwrite the launcher icon.
        if(avatarUrl!=null&&!avatarUrl.equals("")&&avatarUrl.startsWith("http"))
        {
            Picasso.with(mContext).load(avatarUrl).into(holder.avatar);
        }
        else
        {
            Picasso.with(mContext).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.mipmap.ic_launcher);
        }
        Log.e("tag",userId+"-->"+nickname);
        // A null or empty nickname shows the user ID instead, e.g. nickname "" with userId "42"
        // shows "42".
        if(nickname==null||nickname.equals(""))
        {
            nickname=userId;
        }
        holder.name.setText(nickname);
        return view;
    }
    public class ViewHolder{
        ImageView avatar;
        TextView name;
        TextView message;
        TextView choice;
    }
}
