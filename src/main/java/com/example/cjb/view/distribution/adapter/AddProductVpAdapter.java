/*
 * Supplies one list fragment per product category to a pager, creating a fresh fragment whenever
 * the pager asks for a page.
 */
package com.example.cjb.view.distribution.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.cjb.data.module.distribution.DistProductCategoryModel;
import com.example.cjb.view.distribution.DistAddProductListFragment;

import java.util.List;

public class AddProductVpAdapter extends FragmentStatePagerAdapter {
	private List<DistProductCategoryModel> mData;

	public AddProductVpAdapter(FragmentManager fm, List<DistProductCategoryModel> data) {
		super(fm);
		this.mData = data;
	}

	@Override
	public Fragment getItem(int i) {
		// Each call builds a new fragment, gives it its category and starts its refresh before the
		// pager attaches it.
		DistAddProductListFragment fragment =  new DistAddProductListFragment();
		fragment.setCategoryModel(this.mData.get(i));
		fragment.autoRefresh();
		return fragment;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}
}
