/*
 * Shows each TransactionsAnalysis.TransactionsBean as a row of the transaction_item layout,
 * caching child views in a ViewHolder kept as the row tag. getView first marks the row incoming or
 * outgoing by comparing the receiver id with the "userId" int saved in the "login"
 * SharedPreferences. A switch on the string type then overrides title, icon, signed amount, unit
 * label and body for particular types. Types the switch does not list keep the direction-based
 * values and hide the body.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.TransactionsAnalysis;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {

    /**
     * This is the caller's list, read directly on each call, so edits to it show up when the list
     * is redrawn.
     */
    private List<TransactionsAnalysis.TransactionsBean> mData;
    private Context mContext;

    public TransactionAdapter(List<TransactionsAnalysis.TransactionsBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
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
        ViewHolder holder;
        // Only a new row is inflated and searched for children; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_item, null);
            holder = new ViewHolder();
            holder.mMarkView = (ImageView) convertView.findViewById(R.id.icon_budget);
            holder.mTile = (TextView) convertView.findViewById(R.id.transaction_title);
            holder.mTime = (TextView) convertView.findViewById(R.id.transction_time);
            holder.mBody = (TextView) convertView.findViewById(R.id.transaction_body);
            holder.mBalance = (TextView) convertView.findViewById(R.id.transaction_balance);
            holder.mUnit = (TextView) convertView.findViewById(R.id.balance_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransactionsAnalysis.TransactionsBean transactionsBean = mData.get(position);
        String createdDate = transactionsBean.getCreatedDate();
        String amount = transactionsBean.getAmount();
        // The receiver id must be numeric, because parseInt throws NumberFormatException
        // otherwise. The int form is needed for the comparison with the stored user id.
        int receiverUserId = Integer.parseInt(transactionsBean.getReceiverUserId());
        String receiverUserNickname = transactionsBean.getReceiverUserNickname();
        String type = transactionsBean.getType();
        String storyTitle = transactionsBean.getStoryTitle();
        String commentBody = transactionsBean.getCommentBody();
        String giverUserId = transactionsBean.getGiverUserId();
        String giverUserNickname = transactionsBean.getGiverUserNickname();
        // Empty nicknames fall back to the user id, so an empty giver nickname with giver id "57"
        // gives the title "From 57". A null nickname throws from equals.
        if(giverUserNickname.equals("")){
            giverUserNickname = giverUserId;
        }
        if(receiverUserNickname.equals("")){
            receiverUserNickname = receiverUserId + "";
        }
        holder.mTime.setText(createdDate);
        // The stored "userId" defaults to 0 when absent, so with nothing saved only a receiver id
        // of 0 counts as the current user.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The default direction shows the giver with a plus sign when the current user received
        // the money, and otherwise the receiver with a minus sign. Each direction has its own icon
        // and unit label.
        if (receiverUserId == sharedPreferences.getInt("userId", 0)) {
            holder.mTile.setText("From " + giverUserNickname);
            holder.mMarkView.setImageResource(R.mipmap.paytome);
            holder.mBalance.setText("+" + amount);
            holder.mUnit.setText(" 龙虾");
        } else {
            holder.mTile.setText("To " + receiverUserNickname);
            holder.mMarkView.setImageResource(R.mipmap.payout);
            holder.mBalance.setText("-" + amount);
            holder.mUnit.setText(" 钻石");
        }
        // Every case sets the body's visibility, so a recycled row never keeps the state left by
        // its previous item. Types 3 and 4 change only the body and keep the direction-based
        // title, icon, amount and unit.
        switch (type){
            case "1":
                // Types 1 and 2 ignore direction: they always show a fixed title, type 1 with a
                // plus amount and type 2 with a minus amount.
                holder.mTile.setText("充值");
                holder.mMarkView.setImageResource(R.mipmap.payin);
                holder.mBalance.setText("+" + amount);
                holder.mUnit.setText(" 钻石");
                holder.mBody.setVisibility(View.GONE);
                break;
            case "2":
                holder.mTile.setText("提现");
                holder.mMarkView.setImageResource(R.mipmap.payslef);
                holder.mBalance.setText("-" + amount);
                holder.mUnit.setText(" 钻石");
                holder.mBody.setVisibility(View.GONE);
                break;
            case "3":
                if(storyTitle.equals("")){
                    holder.mBody.setText("打赏文章");
                }else {
                    holder.mBody.setText("打赏文章：" + storyTitle);
                }
                holder.mBody.setVisibility(View.VISIBLE);
                break;
            case "4":
                if(commentBody.equals("")){
                    holder.mBody.setText("打赏评论");
                }else {
                    holder.mBody.setText("打赏评论：" + commentBody);
                }
                holder.mBody.setVisibility(View.VISIBLE);
                break;
            // Types 5 and 6 share the same title, icon, sign and unit label and differ only in the
            // body text.
            case "5":
                holder.mTile.setText("From " + giverUserNickname);
                holder.mMarkView.setImageResource(R.mipmap.extraincome);
                holder.mBalance.setText("+" + amount);
                holder.mUnit.setText(" 扇贝");
                holder.mBody.setText("频道主的收益");
                holder.mBody.setVisibility(View.VISIBLE);
                break;
            case "6":
                holder.mTile.setText("From " + giverUserNickname);
                holder.mMarkView.setImageResource(R.mipmap.extraincome);
                holder.mBalance.setText("+" + amount);
                holder.mUnit.setText(" 扇贝");
                holder.mBody.setText("推荐人的收益");
                holder.mBody.setVisibility(View.VISIBLE);
                break;
            case "7":
                // Type 7 repeats the direction test, so the row reads as income when the current
                // user is the receiver and as spending otherwise. The body text is the same either
                // way.
                if (receiverUserId == sharedPreferences.getInt("userId", 0)) {
                    holder.mTile.setText("From " + giverUserNickname);
                    holder.mMarkView.setImageResource(R.mipmap.paytome);
                    holder.mBalance.setText("+" + amount);
                    holder.mUnit.setText(" 龙虾");
                    holder.mBody.setText("购买文章");
                } else {
                    holder.mTile.setText("To " + receiverUserNickname);
                    holder.mMarkView.setImageResource(R.mipmap.payout);
                    holder.mBalance.setText("-" + amount);
                    holder.mUnit.setText(" 钻石");
                    holder.mBody.setText("购买文章");
                }
                holder.mBody.setVisibility(View.VISIBLE);
                break;
            case "8":
                holder.mTile.setText("From " + giverUserNickname);
                holder.mMarkView.setImageResource(R.mipmap.paytome);
                holder.mBalance.setText("+" + amount);
                holder.mUnit.setText(" 扇贝");
                holder.mBody.setText("频道内文章被购买的奖励");
                holder.mBody.setVisibility(View.VISIBLE);
                break;
            case "9":
                holder.mTile.setText("From " + giverUserNickname);
                holder.mMarkView.setImageResource(R.mipmap.paytome);
                holder.mBalance.setText("+" + amount);
                holder.mUnit.setText(" 扇贝");
                holder.mBody.setText("推荐人文章收益");
                holder.mBody.setVisibility(View.VISIBLE);
                break;
            default:
                holder.mBody.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder {
        ImageView mMarkView;
        TextView mTile;
        TextView mTime;
        TextView mBody;
        TextView mBalance;
        TextView mUnit;
    }
}
