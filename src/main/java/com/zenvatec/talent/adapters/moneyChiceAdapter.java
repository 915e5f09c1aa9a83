/*
 * Feeds a RecyclerView list of amount choices from DataBody rows, showing each integer amount and
 * that amount times 100, and highlighting rows whose boolean flag is set. All rows share the
 * constructor's click listener, which tells them apart by the Bundle tag on the clicked view.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.modle.DataBody;

import java.util.List;

/**
 * 金额选择器
 */

public class moneyChiceAdapter extends RecyclerView.Adapter<moneyChiceAdapter.choiceViewHolder> {
    private List<DataBody> data;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private int mShow;

    /**
     * Keeps the caller's list itself, so getItemCount and binding see later edits to it once the
     * adapter is notified.
     */
    public moneyChiceAdapter(List<DataBody> data, Context context, View.OnClickListener clickListener) {
        this.data = data;
        this.mContext = context;
        this.mOnClickListener = clickListener;
    }

    public class choiceViewHolder extends RecyclerView.ViewHolder {
        public TextView rewardMoney;
        public TextView rewardTips;
        public ViewGroup amountLinear;
        public ViewGroup LineLinear ;

        public choiceViewHolder(View itemView) {
            super(itemView);
            rewardMoney = itemView.findViewById(R.id.reward_money);
            rewardTips = itemView.findViewById(R.id.reward_tips);
            amountLinear = itemView.findViewById(R.id.amount_linear);
            LineLinear = itemView.findViewById(R.id.line_set);
        }
    }

    @Override
    public choiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.choice_square, null);
        return new choiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(choiceViewHolder holder, final int position) {
        DataBody item = data.get(position);
        // The tag carries "number" (the amount) and "position" so the single shared listener can
        // read both from whichever view was clicked; amount 6 at position 2 gives number=6,
        // position=2.
        Bundle bundle = new Bundle();
        int amount = item.getIntData();
        bundle.putInt("number", amount);
        bundle.putInt("position", position);
        holder.amountLinear.setTag(bundle);
        holder.amountLinear.setOnClickListener(mOnClickListener);
        holder.rewardMoney.setText(amount + "元");
        // For amount 6 this shows 600钻石; the product is int arithmetic, so amounts above 21474836
        // wrap around.
        holder.rewardTips.setText(amount * 100 + "钻石");
        // Selected rows get the red-bordered background and main color, and the else branch resets
        // both, so a recycled holder does not keep a previous row's highlight.
        if (item.isBoolData()) {
            holder.LineLinear.setBackgroundResource(R.drawable.line_square_red);
            holder.rewardMoney.setTextColor(ContextCompat.getColor(mContext,R.color.main_color));
        } else {
            holder.LineLinear.setBackgroundResource(R.drawable.line_square);
            holder.rewardMoney.setTextColor(ContextCompat.getColor(mContext,R.color.body_color));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
