/*
 * Builds one ListView row per comment. getView inflates comments_item only when there is no row to
 * reuse, keeps that row's TextView in its tag, and fills it with a coloured name prefix followed
 * by the body. The list is kept by reference, so the caller's changes show on the next layout.
 */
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
import com.zenvatec.talent.analysis.DataAnalysis;

import java.util.List;

/**
 * The few latest comments shown under a story in the feed, one line each: the commenter's name in
 * the accent colour, then the text, cut to the comment's maxLine lines. A tap on a row goes to the
 * list's item listener (reply to that comment).
 */
public class CommentsAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataAnalysis.CommentsBean> mDatas;

    public CommentsAdapter(Context context, List<DataAnalysis.CommentsBean> datas) {
        mContext = context;
        mDatas = datas;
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
        // The position serves as the id; comments carry no stable numeric id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comments_item, parent, false);
            textView = convertView.findViewById(R.id.tv_comments_item);
            // Caching the TextView as the tag lets a recycled row skip findViewById; the cast
            // below relies on every row having been built in this branch.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        DataAnalysis.CommentsBean comment = mDatas.get(position);
        String name = comment.getNickname();
        // An empty nickname falls back to the user id, and a null id becomes "", so append never
        // receives null.
        if (TextUtils.isEmpty(name)) {
            name = comment.getUserId();
        }
        if (name == null) {
            name = "";
        }
        String body = comment.getBody();
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(name).append(": ");
        // The span is set before the body is appended, so only the name and ": " are coloured;
        // EXCLUSIVE_EXCLUSIVE stops it spreading onto the appended body. For example, "Ann: hi"
        // colours its first five characters.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_color)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (body != null) {
            text.append(body);
        }
        textView.setText(text);
        // A maxLine of zero or less falls back to three lines.
        textView.setMaxLines(comment.getMaxLine() > 0 ? comment.getMaxLine() : 3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return convertView;
    }
}
