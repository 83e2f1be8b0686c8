/*
 * Binds income detail records to rows of the user_income_item layout and reuses row views through
 * a ViewHolder kept in each view's tag. For each row it shows the product name, the profit
 * followed by "元", the add time formatted from a seconds timestamp, a level label, the store name
 * and a status label. The level label passes through the shared levelStr field, which
 * intTurnString sets just before getView reads it. The caller owns the record list and must call
 * notifyDataSetChanged after changing it.
 */
package com.example.cjb.view.income.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cjb.data.module.income.IncomeDetailModel;
import com.welravia.yqz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IncomeAdapter extends BaseAdapter{

    private Context mContext;
    private List<IncomeDetailModel> mData;
    /**
     * Holds the last label set by intTurnString; a level outside 0–4 leaves it unchanged, so that
     * row shows whatever label an earlier row set, or null if none has been set yet.
     */
    private String levelStr;//不同等级
    
    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to that list appear
     * after notifyDataSetChanged.
     */
    public IncomeAdapter(Context context,List<IncomeDetailModel> data){
        mContext = context;
        mData = data;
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
        // Inflation and findViewById run only for new views; recycled views get their holder back
        // from the tag, so every field below must be set on every call.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_income_item, null);
            holder = new ViewHolder();
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tvIsLoad = (TextView) convertView.findViewById(R.id.tv_isloading);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvProductName.setText(mData.get(position).getProduct_name());
        holder.tvMoney.setText(mData.get(position).getProfit()+"元");
        holder.tvTime.setText(getStrTime(mData.get(position).getAdd_time()));
        // Must run before setText on tvRemark because it works only by setting levelStr.
        intTurnString(mData.get(position).getLevel());
        holder.tvRemark.setText(levelStr);
        holder.tvShopName.setText(mData.get(position).getStore_name());
        // getStatus() must not be null. Status "1" shows commissions_loading, "3" shows
        // commissions_complete and any other status shows no text.
        if(mData.get(position).getStatus().equals("1")){
            holder.tvIsLoad.setText(mContext.getString(R.string.commissions_loading));
            holder.tvIsLoad.setTextColor(Color.parseColor("#ff8a11"));
        }else if(mData.get(position).getStatus().equals("3")){
            holder.tvIsLoad.setText(mContext.getString(R.string.commissions_complete));
            holder.tvIsLoad.setTextColor(Color.parseColor("#A3D69B"));
        }else{
            // Clearing the text is needed because a recycled view could still hold the previous
            // row's status label.
            holder.tvIsLoad.setText("");
        }
        return convertView;
    }
    
    // 不同等级
    private void intTurnString(int level) {
        switch (level) {
            case 0:
                levelStr = mContext.getString(R.string.commissions_level0);
                break;
            case 1:
                levelStr = mContext.getString(R.string.commissions_level1);
                break;
            case 2:
                levelStr = mContext.getString(R.string.commissions_level2);
                break;
            case 3:
                levelStr = mContext.getString(R.string.commissions_level3);
                break;
            case 4:
                levelStr = mContext.getString(R.string.commissions_level4);
                break;
        }
    }

    /**
     * Maps a status to a label the same way as the inline branch in getView and returns an empty
     * string for any other code; a null status throws.
     */
    private String turnToLoad(String status) {
        String isLoading = "";
        if (status.equals("1")) {
            isLoading = mContext.getString(R.string.commissions_loading);
        } else if (status.equals("3")) {
            isLoading = mContext.getString(R.string.commissions_complete);
        }
        return isLoading;
    }

    /**
     * @param time
     * @description：处理time
     */
    private String getStrTime(String time) {
        // The time is a count of seconds as a decimal string; appending "000" turns it into
        // milliseconds, so "1500000000" becomes 1500000000000. A null or non-numeric value makes
        // parseLong throw NumberFormatException.
        Long lcc_time = Long.parseLong(time + "000");
        // A new formatter is built on each call and formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(lcc_time));
    }
    
    class ViewHolder{
        TextView tvProductName;
        TextView tvMoney;
        TextView tvTime;
        TextView tvRemark;
        TextView tvShopName;
        TextView tvIsLoad;
    }

}
