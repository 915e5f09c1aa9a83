/*
 * Builds each row of a live-stream list from DataAnalysis entries: author avatar and name, title,
 * description, cover, price, start time, status badge and share/like/comment counters. Rows are
 * recycled through a ViewHolder kept in the view tag. On every bind, the same click listener is
 * attached to four areas of the row, each tagged with the row position so the listener can look up
 * the entry. Cover and avatar images go through the shared Universal Image Loader instance with
 * one set of options built in the constructor.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveAdapter extends BaseAdapter {
    private List<DataAnalysis> mDatas;
    private Context mContext;
    /**
     * Overwritten with each row's cover URL just before that row's cover load starts; it carries
     * no state between rows.
     */
    private String url = "";
    private DisplayImageOptions mOptions;
    private View.OnClickListener mOnClickListener;
    public LiveAdapter(List<DataAnalysis> datas, Context context, View.OnClickListener onClickListener) {
        this.mDatas = datas;
        this.mContext = context;
        // Caches in memory and on disk, downsamples by an integer factor and decodes to RGB_565.
        // No loading or failure image is set, so the separate placeholder view covers those
        // states.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mOnClickListener = onClickListener;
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
    public View getView(final int i, View view, ViewGroup parent) {
        // Declared final so the anonymous loading listener below can toggle this row's
        // placeholder.
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.liveitem, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.live_icon);
            holder.LinearPerson = (ViewGroup)view.findViewById(R.id.ll_person);
            holder.name = (TextView) view.findViewById(R.id.live_name);
            holder.title = (TextView) view.findViewById(R.id.live_title);
            holder.description = (TextView) view.findViewById(R.id.live_description);
            holder.statu = (TextView) view.findViewById(R.id.live_status);
            holder.time = (TextView) view.findViewById(R.id.live_time);
            holder.price = (TextView) view.findViewById(R.id.live_price);
            holder.PayView = (ImageView) view.findViewById(R.id.needPay);
            holder.cover = (ImageView) view.findViewById(R.id.live_background);
            holder.placeHolder = (ImageView) view.findViewById(R.id.image_placeHolder);
            holder.mLiveInfo = (ViewGroup) view.findViewById(R.id.rl_live_info);
            holder.shareNum = (TextView) view.findViewById(R.id.yourstoryitem_sharenum);
            holder.commentNum = (TextView) view.findViewById(R.id.yourstoryitem_commentnum);
            holder.likeNum = (TextView) view.findViewById(R.id.yourstoryitem_likenum);
            holder.shareImage = (ImageView) view.findViewById(R.id.yourstoryitem_share);
            holder.commentImage = (ImageView) view.findViewById(R.id.yourstoryitem_comment);
            holder.likeImage = (ImageView) view.findViewById(R.id.yourstoryitem_like);
            holder.LinearOperation = (ViewGroup) view.findViewById(R.id.ll_operation);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Tags are reset on every bind because a recycled row still carries the position it showed
        // before, and the listener depends on the tag.
        holder.mLiveInfo.setTag(i);
        holder.mLiveInfo.setOnClickListener(mOnClickListener);
        holder.likeImage.setTag(i);
        holder.likeImage.setOnClickListener(mOnClickListener);
        holder.LinearPerson.setTag(i);
        holder.LinearPerson.setOnClickListener(mOnClickListener);
        holder.LinearOperation.setTag(i);
        holder.LinearOperation.setOnClickListener(mOnClickListener);
        DataAnalysis dataAnalysis = mDatas.get(i);

        String liveStatus = dataAnalysis.getLiveStatus();
        String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        String coverUrl = dataAnalysis.getCoverUrl();
        String createdDate = dataAnalysis.getCreatedDate();

        // The user object must be non-null, since its getters are called directly.
        DataAnalysis.UserBean user = dataAnalysis.getUser();

        String avatarUrl = user.getAvatarUrl();
        String nickname = user.getNickname();
        String userId = user.getUserId();
        DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();

        // Both default to empty when there is no cover info. The empty price hides the price
        // views, and the empty start time makes the time display fall back to the created date.
        String startDatetime = "";
        String price = "";
        String sharedCount = dataAnalysis.getSharedCount();
        String likeCount = dataAnalysis.getLikeCount();
        String commentCount = dataAnalysis.getCommentCount();

        // A value of 0 means not liked (white heart), and any other integer means liked (filled
        // heart). A null or empty value leaves the icon as it was.
        String isLiked = dataAnalysis.getIsLiked();
        if(isLiked!=null && !isLiked.equals("")){
            int liked = Integer.parseInt(isLiked);
            if(liked == 0){//未点赞
                holder.likeImage.setImageResource(R.mipmap.like_white);
            }else {//已点赞
                holder.likeImage.setImageResource(R.mipmap.like_redfill_union);
            }
        }
        // Null and empty are checked before parsing so parseInt never sees them. INVISIBLE keeps
        // the counter's space in the layout. For example, "12" shows 12, while "0" or "" hides the
        // number.
        if(sharedCount==null || sharedCount.equals("") || Integer.parseInt(sharedCount) == 0){//数目为空或者为0
            holder.shareNum.setVisibility(View.INVISIBLE);
        }else {
            holder.shareNum.setVisibility(View.VISIBLE);
            holder.shareNum.setText(sharedCount);
        }
        if(likeCount==null || likeCount.equals("") || Integer.parseInt(likeCount) == 0){
            holder.likeNum.setVisibility(View.INVISIBLE);
        }else {
            holder.likeNum.setVisibility(View.VISIBLE);
            holder.likeNum.setText(likeCount);
        }
        if(commentCount==null || commentCount.equals("") || Integer.parseInt(commentCount) == 0){
            holder.commentNum.setVisibility(View.INVISIBLE);
        }else {
            holder.commentNum.setVisibility(View.VISIBLE);
            holder.commentNum.setText(commentCount);
        }

        if(coveer!=null){
            startDatetime = coveer.getStartDatetime();
            price = coveer.getPrice();
        }
        // An empty or null description collapses its view with GONE, so the layout closes the gap.
        if(!TextUtils.isEmpty(description)){
            holder.description.setText(description);
            holder.description.setVisibility(View.VISIBLE);
        }else {
            holder.description.setVisibility(View.GONE);
        }

        // A null title leaves the text view as it was.
        if(title != null){
            holder.title.setText(title);
        }
        if(coverUrl != null){
            url = coverUrl;
            try{
                // The placeholder view stays visible while loading and after a failure, and is
                // hidden on success or cancellation.
                ImageLoader.getInstance().displayImage(url, holder.cover, mOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.placeHolder.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.placeHolder.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.placeHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.placeHolder.setVisibility(View.GONE);
                    }
                });
            }catch(Error e){//该操作可能导致oom出现
                System.gc();
            }
        }else {
            // With no cover URL, a pending load for this recycled view is cancelled and the image
            // cleared, so a late result for an earlier row cannot appear here.
            ImageLoader.getInstance().cancelDisplayTask(holder.cover);
            holder.cover.setImageDrawable(null);
            holder.placeHolder.setVisibility(View.VISIBLE);
        }
        // Only URLs starting with "http" are loaded. Any other value cancels pending work and
        // shows the launcher icon instead.
        if(avatarUrl != null && !avatarUrl.equals("") && avatarUrl.startsWith("http")){
            ImageLoader.getInstance().displayImage(avatarUrl, holder.icon, mOptions, new SimpleImageLoadingListener());

        }else {
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(R.mipmap.ic_launcher);
        }
        // A null or empty nickname falls back to the user id.
        if(nickname == null || nickname.equals("")){
            holder.name.setText(userId);
        }else {
            holder.name.setText(nickname);
        }
        // The price is parsed as an integer. A positive value shows it with the word for diamonds
        // and reveals the pay icon, so "30" displays as "30 钻石". Zero, negatives, non-numeric text
        // and empty values hide both views.
        if(price==null || price.equals("")){
            holder.price.setVisibility(View.GONE);
            holder.PayView.setVisibility(View.GONE);

        }else {
            try{
                int priceValue = Integer.parseInt(price);
                if(priceValue>0){
                    holder.price.setText(priceValue+" 钻石");
                    holder.price.setVisibility(View.VISIBLE);
                    holder.PayView.setVisibility(View.VISIBLE);

                }else {
                    holder.price.setVisibility(View.GONE);
                    holder.PayView.setVisibility(View.GONE);

                }
            }catch(NumberFormatException e){
                e.printStackTrace();
                holder.price.setVisibility(View.GONE);
                holder.PayView.setVisibility(View.GONE);

            }
        }
        // An empty start time is replaced by the created date. The result must match "yyyy-MM-dd
        // HH:mm" and is read in the device's default locale and time zone.
        if(startDatetime!=null){
            startDatetime = startDatetime.equals("")?createdDate:startDatetime;
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
            SimpleDateFormat format3 = new SimpleDateFormat("HH:mm",Locale.getDefault());
            try {
                long thetime = format1.parse(startDatetime).getTime();
                // Times at or before the epoch hide the time view.
                if(thetime>0) {
                    // The current year and day are read before c is moved to the stream time,
                    // because setTime overwrites the same Calendar.
                    Calendar c = Calendar.getInstance();
                    int nowYear = c.get(Calendar.YEAR);
                    int nowDay = c.get(Calendar.DAY_OF_YEAR);
                    c.setTime(new Date(thetime));
                    int theYear = c.get(Calendar.YEAR);
                    int theDay = c.get(Calendar.DAY_OF_YEAR);
                    String dayWord = "";

                    // The relative word is chosen only when the time falls in the current year.
                    // For example, current day-of-year 100 and stream day 99 give a difference of
                    // 1, so the row shows "昨天" (yesterday) followed by HH:mm. Day 95 gives 5, no
                    // word matches, and "MM-dd HH:mm" is used. Words cover two days back through
                    // two days ahead.
                    if (nowYear == theYear) {//今年
                        switch (nowDay - theDay) {
                            case 2:
                                dayWord = "前天";
                                break;
                            case 1:
                                dayWord = "昨天";
                                break;
                            case 0:
                                dayWord = "今天";
                                break;
                            case -1:
                                dayWord = "明天";
                                break;
                            case -2:
                                dayWord = "后天";
                                break;
                            default:
                                break;
                        }
                        if(dayWord.equals("")){
                            holder.time.setText(format2.format(new Date(thetime)));
                        }else {
                            holder.time.setText(dayWord+format3.format(new Date(thetime)));
                        }
                    }else {//不是今年
                        // Times in any other year show the full date, so day differences are never
                        // compared across a year boundary.
                        holder.time.setText(format1.format(new Date(thetime)));
                    }
                    holder.time.setVisibility(View.VISIBLE);
                }else {
                    holder.time.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Status "1" means live now, "0" means upcoming (preview) and any other non-null value
        // means replay. A null status shows "not live" with the same colour and background as the
        // preview badge.
        if(liveStatus!=null){
            if(liveStatus.equals("1")){
                holder.statu.setText("正在直播");
                holder.statu.setTextColor(ContextCompat.getColor(mContext,R.color.live_ing));
                holder.statu.setBackgroundResource(R.drawable.live);
            }else if(liveStatus.equals("0")){
                holder.statu.setText("直播预告");
                holder.statu.setTextColor(ContextCompat.getColor(mContext,R.color.live_wait));
                holder.statu.setBackgroundResource(R.drawable.livenot);
            }else {
                holder.statu.setText("直播回放");
                holder.statu.setTextColor(ContextCompat.getColor(mContext,R.color.live_video));
                holder.statu.setBackgroundResource(R.drawable.liveback);
            }
        }else {
            holder.statu.setText("不在直播");
            holder.statu.setTextColor(ContextCompat.getColor(mContext,R.color.live_wait));
            holder.statu.setBackgroundResource(R.drawable.livenot);
        }
        return view;
    }

    /**
     * Holds the row's child views, found once at inflation and reused whenever the row is
     * recycled.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView title;
        private TextView description;
        private TextView statu;
        private TextView time;
        private TextView price;
        private ImageView cover;
        private ImageView placeHolder;
        private ImageView PayView;
        private ViewGroup mLiveInfo;

        private TextView shareNum;
        private TextView commentNum;
        private TextView likeNum;
        private ImageView shareImage;
        private ImageView commentImage;
        private ImageView likeImage;
        private ViewGroup LinearPerson;
        private ViewGroup LinearOperation;
    }
}
