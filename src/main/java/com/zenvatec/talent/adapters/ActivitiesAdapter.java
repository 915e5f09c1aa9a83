package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the activities tab (stories of Type 8). Each card shows the cover, title, organiser,
 * the activity's time span, its state compared with now, and its price. The card, the avatar and
 * the nickname carry the item position as tag and report to the one click listener, which tells
 * them apart by view id.
 */
public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ActivitiesViewHolder> {

    private List<DataAnalysis> mDatas;
    private Context mContext;
    private View.OnClickListener mClickListener;

    /**
     * The list is kept by reference: the fragment changes it and then calls notifyDataSetChanged.
     */
    public ActivitiesAdapter(List<DataAnalysis> datas, Context context, View.OnClickListener clickListener) {
        mDatas = datas;
        mContext = context;
        mClickListener = clickListener;
    }

    @Override
    public ActivitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activities_item, parent, false);
        return new ActivitiesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActivitiesViewHolder holder, int position) {
        DataAnalysis dataAnalysis = mDatas.get(position);

        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(mClickListener);
        holder.iconView.setTag(position);
        holder.iconView.setOnClickListener(mClickListener);
        holder.nicknameView.setTag(position);
        holder.nicknameView.setOnClickListener(mClickListener);

        String title = dataAnalysis.getTitle();
        holder.titleView.setText(title == null ? "" : title);

        // The mid thumb is enough for a card; the full cover is only used when there is no thumb.
        String cover = dataAnalysis.getCoverMidThumbUrl();
        if (TextUtils.isEmpty(cover)) {
            cover = dataAnalysis.getCoverUrl();
        }
        if (!TextUtils.isEmpty(cover)) {
            Picasso.with(mContext).load(cover)
                    .placeholder(R.mipmap.placeholder)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.coverView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.coverView);
            holder.coverView.setImageResource(R.mipmap.placeholder);
        }

        DataAnalysis.UserBean user = dataAnalysis.getUser();
        String nickname = null;
        String avatarUrl = null;
        if (user != null) {
            nickname = user.getNickname();
            avatarUrl = user.getAvatarUrl();
            if (TextUtils.isEmpty(nickname)) {
                nickname = user.getUserId();
            }
        }
        holder.nicknameView.setText(nickname == null ? "" : nickname);
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
            Picasso.with(mContext).load(avatarUrl).placeholder(R.mipmap.redwhale).into(holder.iconView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.iconView);
            holder.iconView.setImageResource(R.mipmap.redwhale);
        }

        DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
        String start = null;
        String end = null;
        String price = null;
        if (coveer != null) {
            start = coveer.getStartDatetime();
            end = coveer.getEndDatetime();
            price = coveer.getPrice();
        }
        bindTime(holder, start, end);
        bindPrice(holder, price);
    }

    /**
     * Shows "MM-dd HH:mm - MM-dd HH:mm" and whether the activity is upcoming, running or over.
     * Times that don't parse are shown as they came and leave the state hidden.
     */
    private void bindTime(ActivitiesViewHolder holder, String start, String end) {
        if (TextUtils.isEmpty(start)) {
            holder.timeView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
            return;
        }
        Date startDate = parse(start);
        Date endDate = TextUtils.isEmpty(end) ? null : parse(end);
        SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        StringBuilder time = new StringBuilder();
        time.append(startDate != null ? shortFormat.format(startDate) : start);
        if (!TextUtils.isEmpty(end)) {
            time.append(" - ").append(endDate != null ? shortFormat.format(endDate) : end);
        }
        holder.timeView.setText(time);
        holder.timeView.setVisibility(View.VISIBLE);

        if (startDate == null || (endDate == null && !TextUtils.isEmpty(end))) {
            holder.stateView.setVisibility(View.GONE);
            return;
        }
        long now = System.currentTimeMillis();
        if (now < startDate.getTime()) {
            holder.stateView.setText(R.string.activities_state_upcoming);
        } else if (endDate == null || now <= endDate.getTime()) {
            holder.stateView.setText(R.string.activities_state_running);
        } else {
            holder.stateView.setText(R.string.activities_state_over);
        }
        holder.stateView.setVisibility(View.VISIBLE);
    }

    /**
     * A positive whole price shows in diamonds; an empty, zero or unreadable price shows as free.
     */
    private void bindPrice(ActivitiesViewHolder holder, String price) {
        long value = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                value = Long.parseLong(price.trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        if (value > 0) {
            holder.priceView.setText(mContext.getString(R.string.activities_price, value));
        } else {
            holder.priceView.setText(R.string.activities_free);
        }
    }

    /**
     * Server times are "yyyy-MM-dd HH:mm" with optional seconds; returns null when neither fits.
     */
    private static Date parse(String text) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ActivitiesViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView coverView;
        TextView titleView;
        ImageView iconView;
        TextView nicknameView;
        TextView timeView;
        TextView stateView;
        TextView priceView;

        public ActivitiesViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_activities_click);
            coverView = itemView.findViewById(R.id.iv_activitysitem_cover);
            titleView = itemView.findViewById(R.id.tv_activitysitem_title);
            iconView = itemView.findViewById(R.id.iv_activitysitem_icon);
            nicknameView = itemView.findViewById(R.id.tv_activitysitem_nickname);
            timeView = itemView.findViewById(R.id.tv_activitysitem_time);
            stateView = itemView.findViewById(R.id.tv_activitysitem_state);
            priceView = itemView.findViewById(R.id.tv_activitysitem_price);
        }
    }
}
