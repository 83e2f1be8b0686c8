/*
 * Binds withdrawal records to rows of the income_wd_records_item layout and reuses row views
 * through a ViewHolder stored in each view's tag. The status code is matched against the WdStatus
 * keys "1" to "4" to choose the status label and its color. The row also shows the trade number
 * and the amount, plus the apply and completion times cut down from formatted timestamps. The
 * completion time is left blank while it is missing.
 */
package com.example.cjb.view.income.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cjb.data.module.income.WdRecordModel;
import com.example.cjb.utils.Tools;
import com.welravia.yqz.R;

import java.util.List;

public class WdRecordsAdapter extends BaseAdapter{

    private Context mContext;
    private List<WdRecordModel> mData;
    private String levelStr;
    
    /**
     * Stores the caller's list by reference; WdRecordsActivity updates it in place and then calls
     * notifyDataSetChanged.
     */
    public WdRecordsAdapter(Context context,List<WdRecordModel> data){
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
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.income_wd_records_item, null);
            holder = new ViewHolder();
            holder.tvFinishTime = (TextView) convertView.findViewById(R.id.tv_finish_time);
            holder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_number);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        WdRecordModel model = mData.get(position);
        // getStatus() must not be null, since equals is called on it. A code outside "1"–"4"
        // matches no branch and leaves tvStatus untouched, so a recycled view keeps the previous
        // row's status.
        if (model.getStatus().equals(WdStatus.APPLYING.getKey())) {
            holder.tvStatus.setText(WdStatus.APPLYING.getValue());
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.gray_888888));
        } else if (model.getStatus().equals(WdStatus.HANDLE.getKey())) {
            holder.tvStatus.setText(WdStatus.HANDLE.getValue());
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.gray_888888));
        } else if (model.getStatus().equals(WdStatus.SUCCESS.getKey())) {
            holder.tvStatus.setText(WdStatus.SUCCESS.getValue());
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.green_52af27));
        } else if (model.getStatus().equals(WdStatus.FAILURE.getKey())) {
            holder.tvStatus.setText(WdStatus.FAILURE.getValue());
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.yellow_ff8a11));
        }
        holder.tvOrderNo.setText(model.getTrade_no());
        // If the formatted string begins with the form yyyy-MM-dd HH:mm, characters 5 to 16 give
        // "MM-dd HH:mm" and the dashes become slashes. A result shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        holder.tvApplyTime.setText(Tools.getFormateDateByTstp(model.getAdd_time()).substring(5, 16).replaceAll("-", "/"));
        holder.tvPrice.setText(model.getAmount());
        // A null or empty completion time clears the text, which also removes any time left over
        // from a recycled row.
        if(TextUtils.isEmpty(model.getComplate_time())){
            holder.tvFinishTime.setText("");
        }else{
            holder.tvFinishTime.setText(Tools.getFormateDateByTstp(model.getComplate_time()).substring(5, 16).replaceAll("-", "/"));
        }
        return convertView;
    }
    
    /**
     * Each key is the status code compared in getView and each value is the label shown. The
     * setters change the shared enum constant, so calling setKey would change matching for every
     * row.
     */
    enum WdStatus {
        APPLYING("1", "申请中"),// 申请中(提现)
        HANDLE("2", "银行处理中"),// 银行处理中
        SUCCESS("3", "成功"),// 成功
        FAILURE("4", "失败");// 失败
        String key;
        String value;

        WdStatus(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    class ViewHolder{
        TextView tvFinishTime;//完成时间
        TextView tvApplyTime;//申请时间
        TextView tvPrice;//金额
        TextView tvStatus;//状态
        TextView tvOrderNo;//提现订单号
    }

}
