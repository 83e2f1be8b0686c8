/*
 * Pager adapter that returns the caller's fragments as pages by position; a null list gives no
 * pages.
 */
package com.example.cjb.view.income.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 佣金记录的两页（已入账、待入账）；pages are the caller's fragments in list order.
 */
public class CommissionVpAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public CommissionVpAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager has no position to ask getItem for.
		return mFragments == null ? 0 : mFragments.size();
	}
}
