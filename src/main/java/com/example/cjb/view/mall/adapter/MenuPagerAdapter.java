/*
 * Pager adapter in which each page is a ProductMenuView grid built from one inner list of menu
 * entries, so the page count equals the number of inner lists.
 */
package com.example.cjb.view.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.cjb.data.module.vshop.VShopMenuModel;
import com.example.cjb.view.mall.ProductMenuView;

import java.util.List;

/**
 * One ProductMenuView grid per page, page i showing the i-th chunk of menu entries.
 */
public class MenuPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<List<VShopMenuModel>> mData;

	public MenuPagerAdapter(Context context, List<List<VShopMenuModel>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by the view itself, since instantiateItem returns that view as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ProductMenuView is built each time a page is instantiated; nothing is cached
		// between destroy and recreate.
		View view = new ProductMenuView(mContext, mData.get(position)).getView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
