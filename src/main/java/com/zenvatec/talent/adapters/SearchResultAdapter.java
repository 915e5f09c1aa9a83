/*
 * Shows search results in a list, each row a title and a cover picture handled according to the
 * result's media type. getView recycles row views through a ViewHolder kept in the tag. It picks
 * the thumbnail URL, falling back to the mid-size cover, then switches on the media type to hide
 * the picture or load it with Picasso.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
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

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Results in display order; a row's position is both its index here and its item ID.
     */
    private List<DataAnalysis> mDatas;
    private Context mContext;

    /**
     *
     * @param datas 搜索结果
     * @param context
     */
    public SearchResultAdapter(List<DataAnalysis> datas,Context context)
    {
        mDatas=datas;
        this.mContext=context;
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
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and caches child views only when there is no row to recycle.
        if(convertView==null)
        {
            convertView= LayoutInflater.from(mContext).inflate(R.layout.search_item,null);
            holder=new ViewHolder();
            holder.pic=(ImageView)convertView.findViewById(R.id.pic_result);
            holder.title=(TextView)convertView.findViewById(R.id.title_result);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        DataAnalysis dataAnalysis = mDatas.get(i);
        // The media type must be a numeric string, or parseInt throws.
        int mediaType=Integer.parseInt(dataAnalysis.getMediaType());
        String photoUrl = dataAnalysis.getCoverMidThumbUrl();
        // getCoverThumbUrl must not return null, since equals is called on it; an empty thumbnail
        // falls back to the mid-size cover, e.g. "" and "m.jpg" give "m.jpg".
        String fileUrl=dataAnalysis.getCoverThumbUrl();
        if (fileUrl.equals("")) {
            fileUrl = photoUrl;
        }
        String title = dataAnalysis.getTitle();
        // A null title shows the search_untitled string.
        if(title!=null)
            holder.title.setText(title + "");
        else
            holder.title.setText(R.string.search_untitled);
        // Type 1 and any type without a case hide the picture with INVISIBLE, which keeps its space
        // so row height stays the same. Type 2 loads the cover. Type 4 loads it, or shows the
        // launcher icon when there is no URL.
        switch (mediaType)
        {
            case 1:
            default:
                holder.pic.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.pic.setVisibility(View.VISIBLE);
                // An empty URL is passed as null because Picasso throws on an empty path string.
                Picasso.with(mContext).load("".equals(fileUrl) ? null : fileUrl).into(holder.pic);
                break;
            case 4:
                holder.pic.setVisibility(View.VISIBLE);
                // Type 4 also guards against null and shows the launcher icon rather than calling
                // Picasso.
                if(fileUrl==null||fileUrl.equals(""))
                {
                    holder.pic.setImageResource(R.mipmap.ic_launcher);
                }
                else
                Picasso.with(mContext).load(fileUrl).into(holder.pic);
                break;
        }

        return convertView;
    }
    public static class ViewHolder{
        ImageView pic;
        TextView title;
    }

}
