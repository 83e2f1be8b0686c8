/*
 * Supplies grid cells for mall menu entries and reuses recycled views through a ViewHolder kept in
 * each view's tag. Each getView call resets the icon to the default, starts an image load for the
 * entry's image and sets the name.
 */
package com.example.cjb.view.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.data.module.vshop.VShopMenuModel;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.yqz.R;

import java.util.List;

/**
 * One grid page of mall menu entries, each an icon over its name. The list is held by reference.
 */
public class MenuAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so later edits to the caller's list change what the grid shows the next
	 * time it asks.
	 */
	private List<VShopMenuModel> mData;

	public MenuAdapter(Context context, List<VShopMenuModel> data) {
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
		// The position doubles as the id, so ids do not stay stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout attributes on the item root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mall_main_fg_menu_item, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// The holder is kept in the tag so a recycled cell skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset first so a recycled cell does not show the previous icon while loading.
		holder.ivPic.setImageResource(R.drawable.ic_def);
		// ic_def is passed again as the loader's placeholder.
		CustomerImgLoader.getInstance().loaderImg(mData.get(position).getImage(), holder.ivPic, R.drawable.ic_def);
		holder.tvName.setText(mData.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
		TextView tvName;
	}
}
