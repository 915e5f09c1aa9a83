/*
 * Binds gifts into a RecyclerView grid with icon, name and price. Each item's container is tagged
 * with its position and uses the caller's click listener, so selection is handled outside this
 * adapter by reading that tag.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.gift.Gift;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.giftViewHolder> {

    private List<Gift> mDatas;

    private Context mContext;
    private View.OnClickListener mOnClick;
    /**
     * Bundled fallback icons, chosen by position for the first eight gifts when a gift has no icon
     * URL.
     */
    private int[] giftArray = new int[]{
            R.drawable.giftpic1,R.drawable.giftpic2,R.drawable.giftpic3,R.drawable.giftpic4,R.drawable.giftpic5,R.drawable.giftpic6,R.drawable.giftpic7,R.drawable.giftpic8
    };

    public GiftAdapter(List<Gift> datas, Context context,View.OnClickListener onClick) {
        mDatas = datas;
        mContext = context;
        mOnClick = onClick;
    }

    @Override
    public void onBindViewHolder(giftViewHolder holder, int position) {
        Gift gift = mDatas.get(position);
        String icon = gift.getIcon();
        String name = gift.getName();
        String price = gift.getPrice();
        // A null or empty icon uses giftArray[position] while position is below 8, and no image
        // otherwise.
        if (icon ==null || icon.equals("")){
            // Cancelling first keeps a URL load started for this holder's previous gift from
            // replacing the fallback image.
            Picasso.with(mContext).cancelRequest(holder.giftIcon);
            if (position < giftArray.length) {
                holder.giftIcon.setImageResource(giftArray[position]);
            } else {
                holder.giftIcon.setImageDrawable(null);
            }
        }else {
            Picasso.with(mContext).load(icon).into(holder.giftIcon);
        }
        holder.giftName.setText(name);
        // The price is shown as text exactly as stored.
        holder.giftPrice.setText(""+price);
        // The position tag lets the shared listener look the gift up in the caller's list; it is
        // rebound on each bind because holders are reused across positions.
        holder.gift.setTag(position);
        holder.gift.setOnClickListener(mOnClick);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public giftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.gift, null);
        return new giftViewHolder(view);
    }

    public class giftViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup gift;
        private ImageView choose_gift;
        private ImageView giftIcon;
        private TextView giftName;
        private TextView giftPrice;

        public giftViewHolder(View itemView) {
            super(itemView);
            giftIcon = itemView.findViewById(R.id.gift_icon);
            giftName = itemView.findViewById(R.id.gift_name);
            giftPrice = itemView.findViewById(R.id.gift_price);
            gift = itemView.findViewById(R.id.rl_gift);
            choose_gift = itemView.findViewById(R.id.choose_gift);

        }
    }
}
