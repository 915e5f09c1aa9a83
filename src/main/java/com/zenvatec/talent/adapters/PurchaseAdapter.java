/*
 * Renders one row per purchased item: a cover thumbnail, a title, and then content chosen by the
 * item's type. Live items show a status badge built from their live status. Album items show a
 * switch whose checked state comes from the item's privacy value. Other types show the seller's
 * name and a relative purchase time. Rows are recycled through a holder stored in the view's tag.
 * The shared checked-change listener is detached while the switch state is restored, then attached
 * again with the row position as its tag.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.toolUtils.SwitchButton;
import com.zenvatec.talent.modle.NetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PurchaseAdapter extends BaseAdapter {

	private List<DataAnalysis> mData;
	private Context mContext;
	/**
	 * Shared by every row's switch. It reads the switch tag to learn which position changed.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
	
	public PurchaseAdapter(List<DataAnalysis> mData,
			Context context, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.mData=mData;
		this.mContext=context;
		this.mCheckedChangeListener=checkedChangeListener;
	}

	@Override
	public int getCount() {

		// Always equal to mData.size(); an empty list gives 0 rows.
		return mData.size()>0?mData.size():0;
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
		ViewHolderpc holder;
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.purchase_goods, null);
			holder=new ViewHolderpc();
			holder.icon=(ImageView)convertView.findViewById(R.id.goods_pic);
			holder.nameText=(TextView)convertView.findViewById(R.id.goods_title);
			holder.titleText=(TextView)convertView.findViewById(R.id.goods_description);
			holder.timeText=(TextView)convertView.findViewById(R.id.goods_time);
			holder.statuText=(TextView)convertView.findViewById(R.id.goods_statu);
			holder.checkView=(SwitchButton)convertView.findViewById(R.id.checkPrivate);
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolderpc)convertView.getTag();
		}
		
		DataAnalysis purchaseBean=mData.get(position);
		
		String title=purchaseBean.getTitle();
		String boguhtTime=purchaseBean.getBoughtTime();
		DataAnalysis.UserBean user=purchaseBean.getUser();
		String nickName=user.getNickname();
		String userId=user.getUserId();
		String type=purchaseBean.getType();
		
		String status=purchaseBean.getLiveStatus();
		
		String coverThumbUrl=purchaseBean.getCoverThumbUrl();
		
		// The type must be a decimal integer string, because Integer.parseInt throws on anything
		// else and on null.
		if(Integer.parseInt(type)==NetData.TYPE_LIVE){
			// The live status string picks a badge: "1" for live now, "-1" for replay, and
			// anything else for an upcoming broadcast. All three use the same padding.
			if(status.equals("1")){
				holder.statuText.setText("正在直播");
				holder.statuText.setPadding(10, 2, 10, 2);
				holder.statuText.setTextColor(ContextCompat.getColor(mContext, R.color.live_ing));
				holder.statuText.setBackgroundResource(R.drawable.live);
			}else if(status.equals("-1")){
				holder.statuText.setText("直播回放");
				holder.statuText.setPadding(10, 2, 10, 2);
				holder.statuText.setTextColor(ContextCompat.getColor(mContext, R.color.live_video));
				holder.statuText.setBackgroundResource(R.drawable.liveback);
					
			}else{
			holder.statuText.setText("直播预告");
			holder.statuText.setPadding(10, 2, 10, 2);
			holder.statuText.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
			holder.statuText.setBackgroundResource(R.drawable.livenot);
			}
			 holder.checkView.setVisibility(View.GONE);
			 holder.statuText.setVisibility(View.VISIBLE);
		}else if(Integer.parseInt(type)==NetData.TYPE_ALBUM){
			
			// For albums, privacy "0" shows an unchecked switch, "3" hides the switch but keeps
			// its space, and any other value shows it checked. The listener is removed before
			// setChecked, so restoring a recycled row's state is not reported to
			// mCheckedChangeListener as a user change.
			if(purchaseBean.getPrivacy().equals("0")){
				holder.checkView.setVisibility(View.VISIBLE);
				holder.checkView.setOnCheckedChangeListener(null);
				  holder.checkView.setChecked(false);
				holder.checkView.setOnCheckedChangeListener(mCheckedChangeListener);
			}else if(purchaseBean.getPrivacy().equals("3")){
				holder.checkView.setVisibility(View.INVISIBLE);
			}else{
				holder.checkView.setOnCheckedChangeListener(null);
				  holder.checkView.setChecked(true);
				  holder.checkView.setOnCheckedChangeListener(mCheckedChangeListener);
			  holder.checkView.setVisibility(View.VISIBLE);
			}
			
			
			 holder.statuText.setVisibility(View.GONE);
		}else{
			holder.statuText.setVisibility(View.GONE);
			holder.checkView.setVisibility(View.GONE);
		}
		
		holder.titleText.setText(title);
		
		// The position tag lets the listener map a switch back to its row. This re-attach also
		// covers the live and other branches, where the switch is hidden.
		if(mCheckedChangeListener!=null){
			holder.checkView.setTag(position);
			holder.checkView.setOnCheckedChangeListener(mCheckedChangeListener);
		}
	
		if(Integer.parseInt(type)!=NetData.TYPE_ALBUM){
		// Only an empty nickname falls back to the user id. A null nickname stays null and sets
		// empty text.
		if(nickName!=null&&nickName.equals("")){
			nickName=userId;
		}
		
		holder.nameText.setText(nickName);
		holder.nameText.setVisibility(View.VISIBLE);
		holder.timeText.setVisibility(View.VISIBLE);
		// The purchase time is parsed as "yyyy-MM-dd HH:mm" in the device locale. sB2 drops the
		// year for older times in the current year.
		SimpleDateFormat sB = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());

		SimpleDateFormat sB2 = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
   
        if (boguhtTime != null)
        try {
			long times = sB.parse(boguhtTime).getTime();
	    	// The elapsed time is counted in whole minutes. For example, 90 minutes ago gives
	    	// minutes=90 and hour=1, so "1小时前" is shown. 30 hours ago gives hour=30, which is
	    	// above 24, so the "MM-dd HH:mm" form is used. A purchase in an earlier calendar year
	    	// always shows the full date. Under 3 minutes, including a time in the future, shows
	    	// "刚刚", and 3 to 59 minutes shows the minute count.
	    	final long secondPass= (System.currentTimeMillis() - times)/1000;
	    	final int seconds=(int)secondPass;
	    	int minutes=seconds/60;
	    	if(minutes>=60){
	    		Calendar c = Calendar.getInstance(); 
	    		int nowYear=c.get(Calendar.YEAR);
	    		c.setTime(new Date(times));
	    		int theYear=c.get(Calendar.YEAR);
	    		// The year comparison uses the calendar year, not elapsed time. A purchase late on
	    		// the last day of last year, seen an hour later, still shows the full date.
	    		if(nowYear>theYear){
	    			SimpleDateFormat sB3 = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
	    			holder.timeText.setText(sB3.format(new Date(times)));
	    		}else{
	    			int hour=minutes/60;
	    			if(hour>24){
	    				holder.timeText.setText(sB2.format(new Date(times)));
	    			}else{
	    				holder.timeText.setText(minutes/60+"小时前");
	    			}
	    			
	    		}
	    		
	    	}else if(minutes<3){
				holder.timeText.setText("刚刚");
			}else{
				holder.timeText.setText(minutes+"分钟前");
			}
			
		
        } catch (ParseException e) {
			e.printStackTrace();
		}
		}else{
			holder.nameText.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
		}
        
		// A new options object is built on every getView call. It shows a placeholder only on
		// failure and does no caching.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.mipmap.placeholder)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(coverThumbUrl, holder.icon,options, new SimpleImageLoadingListener());

		return convertView;
	}

	private class ViewHolderpc{
		private ImageView icon;
		private TextView nameText;
		private TextView titleText;
		private TextView timeText;
		private TextView statuText;
		SwitchButton checkView;
		
	}
	
}
