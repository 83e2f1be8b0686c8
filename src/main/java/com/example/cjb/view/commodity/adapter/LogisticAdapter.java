package com.example.cjb.view.commodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cjb.data.module.commodity.LogisticsDetailsModel;
import com.welravia.yqz.R;

import java.util.List;

/**
 * Tracking records as a timeline, newest first. The first row is highlighted as the current state
 * and the last row hides its timeline line. The caller's list is held by reference.
 */
public class LogisticAdapter extends BaseAdapter {
	private Context mContext;
	private List<LogisticsDetailsModel> mData;

	public LogisticAdapter(Context context, List<LogisticsDetailsModel> data) {
		this.mContext = context;
		this.mData = data;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.commodity_logistics_item, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.vLine = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LogisticsDetailsModel model = mData.get(position);
		holder.tvContent.setText(model.getContext());
		holder.tvTime.setText(model.getTime());
		// Colours and visibility are set on both branches, since a recycled row keeps the last ones.
		int color = mContext.getResources().getColor(
				position == 0 ? R.color.green_52af27 : R.color.gray_888888);
		holder.tvContent.setTextColor(color);
		holder.tvTime.setTextColor(color);
		holder.vLine.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView tvContent;
		TextView tvTime;
		View vLine;
	}
}
