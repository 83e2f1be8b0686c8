/*
 * Supplies ListView rows for a list of VshopProductModel. getView inflates mall_main_fg_list_item
 * only when no view is recycled, keeps its four child views in a ViewHolder stored as the view's
 * tag, and fills them from the item at the position. getCount and getItem read the same list, so
 * the caller calls notifyDataSetChanged after changing it. A tap on a row starts CommonWebActivity
 * with that product's name and URL.
 */
package com.example.cjb.view.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.data.Constants;
import com.example.cjb.data.module.product.VshopProductModel;
import com.example.cjb.view.common.CommonWebActivity;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.util.List;

/**
 * Mall home product rows: picture, name, price and sales. Tapping a row opens the product page in
 * CommonWebActivity. The caller's list is held by reference.
 */
public class VshopMainAdapter extends BaseAdapter {

	private Context mContext;
	private List<VshopProductModel> mData;

	public VshopMainAdapter(Context context, List<VshopProductModel> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// The list is read with no null check, so it must be non-null before the list first lays
		// out.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view builds a holder; later calls read the same holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mall_main_fg_list_item, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvSales = (TextView) convertView.findViewById(R.id.tv_sales);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures the product bound in this call.
		final VshopProductModel model = mData.get(position);
		// Reset first so a recycled row does not keep the previous picture while loading.
		holder.ivPic.setImageResource(R.drawable.ic_def);
		CustomerImgLoader.getInstance().loaderImg(model.getImage(), holder.ivPic, R.drawable.ic_def);
		holder.tvName.setText(model.getName());
		holder.tvPrice.setText(Constants.PRICE_MARK + model.getPrice());
		// For example, getSales() of 8 gives 已售8件.
		holder.tvSales.setText("已售" + model.getSales() + "件");
		// Rebound on every call, so a recycled row opens its current product.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommonWebActivity.class);
				// CommonWebActivity reads the title and the page address under its TITLE and URL
				// keys.
				intent.putExtra(CommonWebActivity.TITLE, model.getName());
				intent.putExtra(CommonWebActivity.URL, model.getGoodUrl());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
		TextView tvName;
		TextView tvPrice;
		TextView tvSales;
	}
}
