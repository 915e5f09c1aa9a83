package com.zenvatec.talent.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.User_comment;

import java.util.List;

/**
 * The replies nested under one top-level comment on the story page. A reply to another reply
 * reads "name reply other: text"; a direct reply to the top-level comment reads "name: text". A tap
 * on a row goes to the nested list's item listener (reply), a long press to its long-click
 * listener (delete).
 */
public class depCommentsAdapter extends BaseAdapter {

    private List<User_comment.CommentsBean> mDatas;
    private Context mContext;

    /**
     * The click listener is not attached to anything: a row has no separately clickable view, and
     * a clickable child would take the taps that the nested list's item listener needs.
     */
    public depCommentsAdapter(List<User_comment.CommentsBean> datas, Context context, View.OnClickListener clickListener) {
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
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.depcomments_item, parent, false);
            textView = convertView.findViewById(R.id.tv_depcomments_item);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        User_comment.CommentsBean reply = mDatas.get(position);
        int nameColor = ContextCompat.getColor(mContext, R.color.main_color);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, nameOf(reply), nameColor);

        // ParentId names the comment answered. When it is another reply in this thread (not the
        // top-level comment in AncestorId), its author is named too.
        String parentId = reply.getParentId();
        if (!TextUtils.isEmpty(parentId) && !parentId.equals(reply.getAncestorId())) {
            for (User_comment.CommentsBean other : mDatas) {
                if (parentId.equals(other.getCommentId())) {
                    text.append(mContext.getString(R.string.depcomments_reply));
                    appendName(text, nameOf(other), nameColor);
                    break;
                }
            }
        }
        text.append(": ");
        if (reply.getBody() != null) {
            text.append(reply.getBody());
        }
        textView.setText(text);
        return convertView;
    }

    private static void appendName(SpannableStringBuilder text, String name, int color) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The author's nickname, or the user id when the nickname is empty.
     */
    private static String nameOf(User_comment.CommentsBean comment) {
        User_comment.CommentsBean.UserBean user = comment.getUser();
        if (user == null) {
            return "";
        }
        String name = user.getNickname();
        if (TextUtils.isEmpty(name)) {
            name = user.getUserId();
        }
        return name == null ? "" : name;
    }
}
