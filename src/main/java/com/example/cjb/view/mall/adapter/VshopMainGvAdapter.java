/*
 * Adapter for a two-column product grid. getView inflates an item layout once, keeps its child
 * views in a ViewHolder stored as the view's tag, and reuses them for recycled rows. It sets each
 * item's margins by column parity and fills in the product name and money.
 */
package com.example.cjb.view.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cjb.data.module.vshop.ProductModel;
import com.welravia.yqz.R;

import java.util.List;

public class VshopMainGvAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductModel> mData;
	/**
	 * Pixel value of the item spacing; getDimension returns a float, which is truncated here.
	 */
	private int mItemMargin;

	public VshopMainGvAdapter(Context context, List<ProductModel> data) {
		mContext = context;
		mData = data;
		mItemMargin = (int) mContext.getResources().getDimension(R.dimen.vshop_item_spacing);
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
		// The item id is the position itself, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused through its tag, which avoids a findViewById pass for each
		// row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customer_vshop_gv_item, null);
			holder = new ViewHolder();
			holder.llContent = (LinearLayout) convertView
					.findViewById(com.welravia.ui.R.id.ll_content);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_product_pic);
			holder.tvProduceNmae = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置item的margin：偶数位左边距大、右边距小，奇数位相反
		if (position % 2 == 0) {
			// The cast needs llContent's parent to be a LinearLayout; any other parent makes it
			// fail with ClassCastException.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
			lp.leftMargin = mItemMargin;
			lp.rightMargin = mItemMargin / 2;
			lp.topMargin = mItemMargin;
			// The margins are reset every time because a recycled view may have been laid out for
			// the other column.
			holder.llContent.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llContent.getLayoutParams();
			lp.leftMargin = mItemMargin / 2;
			lp.rightMargin = mItemMargin;
			lp.topMargin = mItemMargin;
			holder.llContent.setLayoutParams(lp);
		}
		holder.tvProduceNmae.setText(mData.get(position).getProductName());
		holder.tvMoney.setText(mData.get(position).getMoney());
		return convertView;
	}

	/**
	 * Holds the item's child views so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		LinearLayout llContent;
		ImageView iv;
		TextView tvProduceNmae;
		TextView tvMoney;
	}

}
