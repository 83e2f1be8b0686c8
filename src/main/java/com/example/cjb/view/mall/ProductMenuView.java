/*
 * Builds one page of the mall menu as a grid. init inflates the layout and binds MenuAdapter over
 * the given list. A tap on a grid item opens CommonWebActivity with the tapped entry's name as
 * title and its URL. getView returns the root for the caller to place, and notifyGv redraws the
 * grid after the list changes.
 */
package com.example.cjb.view.mall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.cjb.data.module.vshop.VShopMenuModel;
import com.example.cjb.view.common.CommonWebActivity;
import com.example.cjb.view.mall.adapter.MenuAdapter;
import com.welravia.yqz.R;

import java.util.List;

public class ProductMenuView {

	private Context mContext;
	private View mView;
	private GridView mGvContent;
	private List<VShopMenuModel> mData;
	private MenuAdapter mAdapter;

	public ProductMenuView(Context context, List<VShopMenuModel> data) {
		mContext = context;
		// Kept by reference; the adapter and the click handler read the same list, so a grid
		// position maps to the same entry in both.
		mData = data;
		init();
	}

	private void init() {
		mAdapter = new MenuAdapter(mContext, mData);
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.mall_main_fg_menu, null);
		mGvContent = (GridView) mView.findViewById(R.id.gv_content);
		mGvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mContext both inflates and starts the activity; a non-Activity context would
				// need FLAG_ACTIVITY_NEW_TASK for startActivity.
				Intent intent = new Intent(mContext,CommonWebActivity.class);
				intent.putExtra("title", mData.get(position).getName());
				intent.putExtra("url", mData.get(position).getUrl());
				mContext.startActivity(intent);
			}
		});
		mGvContent.setAdapter(mAdapter);
	}

	public View getView() {
		return mView;
	}

	/**
	 * Call after changing the list passed to the constructor so the grid redraws.
	 */
	public void notifyGv() {
		mAdapter.notifyDataSetChanged();
	}
}
