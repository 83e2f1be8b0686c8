package com.example.cjb.view.commodity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per order tab fragment, in list order. The list is held by reference and the fragments
 * are kept by the manager once added.
 */
public class CommodityVpAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragmentList;

	public CommodityVpAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
