/*
 * Draws ShareMessage items in a RongIM conversation. newView inflates the share layout and stores
 * its child views in a ViewHolder set as the view's tag. bindView reads that holder back, picks
 * the right or left bubble from the message direction, and fills in the title, the content and an
 * image loaded with Picasso. The conversation-list summary shows only the title, and clicks and
 * long clicks do nothing.
 */
package com.zenvatec.talent.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.squareup.picasso.Picasso;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * The ProviderTag annotation ties this provider to ShareMessage content, so RongIM uses it to
 * render those messages.
 */
@ProviderTag(messageContent = ShareMessage.class)
public class ShareMessageItemProvider extends IContainerItemProvider.MessageProvider<ShareMessage> {
    @Override
    public void bindView(View v, int i, ShareMessage shareMessage, UIMessage uiMessage) {
        // Depends on newView having stored the ViewHolder as the tag of this view.
        ViewHolder holder= (ViewHolder) v.getTag();
        if (uiMessage.getMessageDirection()== Message.MessageDirection.SEND){
            // Sent messages get the right-hand bubble and received ones the left-hand bubble.
            holder.backGroup.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }else {
            holder.backGroup.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.text.setText(shareMessage.getTitle());
        holder.description.setText(shareMessage.getContent());
        // Picasso loads the image from the message's URL into the holder's ImageView.
        Picasso.with(v.getContext()).load(shareMessage.getImgUrl()).into(holder.image);
    }

    @Override
    public Spannable getContentSummary(ShareMessage shareMessage) {
        return new SpannableString(shareMessage.getTitle());
    }

    @Override
    public void onItemClick(View view, int i, ShareMessage shareMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, ShareMessage shareMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated without a parent, so the layout parameters of the layout's root are not
        // applied.
        View v= LayoutInflater.from(context).inflate(R.layout.rc_ic_share_message,null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image= (ImageView) v.findViewById(R.id.msg_images);
        viewHolder.text= (TextView) v.findViewById(R.id.msg_title);
        viewHolder.description= (TextView) v.findViewById(R.id.msg_description);
        viewHolder.backGroup= (ViewGroup) v.findViewById(R.id.back_vg);
        v.setTag(viewHolder);
        return v;
    }
    class ViewHolder {
       TextView text;
         ImageView image;
         TextView description;
         ViewGroup backGroup;
    }
}
