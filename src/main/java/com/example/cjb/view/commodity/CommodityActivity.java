/*
 * Shows a customer's orders as three swipeable lists, one CommodityListFragment per order action
 * ("unpay", "epay", "trade_ok"), with three checked tabs kept in step with the ViewPager. A tab
 * click moves the pager, and each page change rechecks the tabs through setSelectVpItem, so the
 * pager decides which tab is checked. An extra under JPushReceiver.ACTION in the launching intent
 * can open the activity on a chosen tab.
 */
package com.example.cjb.view.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.jpush.JPushReceiver;
import com.example.cjb.view.commodity.adapter.CommodityVpAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.yqz.R;

import java.util.ArrayList;

public class CommodityActivity extends CustomerActivity {

	@ViewInject(R.id.ctv_payment)
	private CheckedTextView mCtvpayment;
	@ViewInject(R.id.ctv_haspayment)
	private CheckedTextView mCtvhaspayment;
	@ViewInject(R.id.ctv_customerservice)
	private CheckedTextView mCtvcustomerservice;

	@ViewInject(R.id.vp_content_com)
	private ViewPager mVpContent;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	private CommodityListFragment fragment1;
	private CommodityListFragment fragment2;
	private CommodityListFragment fragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delGestureToCloseAct();
	}

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commodity_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.customer_orders));
		mTvHeaderRight.setVisibility(View.GONE);

		// The order of fragments in this list must match the tab indexes used in onClick and
		// setSelectVpItem: position 0 is "unpay", 1 is "epay" and 2 is "trade_ok".
		fragment1 = CommodityListFragment.newInstance("unpay");
		fragmentList.add(fragment1);
		fragment2 = CommodityListFragment.newInstance("epay");
		fragmentList.add(fragment2);
		fragment3 = CommodityListFragment.newInstance("trade_ok");
		fragmentList.add(fragment3);
		mVpContent.setAdapter(new CommodityVpAdapter(getSupportFragmentManager(), fragmentList));
		mVpContent.addOnPageChangeListener(new PageChangeListener());
		mVpContent.setCurrentItem(0);
		// Selecting item 0 on a fresh pager does not change the page, so onPageSelected does not
		// fire and the tabs are checked directly here.
		setSelectVpItem(0);
		mCtvpayment.setOnClickListener(this);
		mCtvhaspayment.setOnClickListener(this);
		mCtvcustomerservice.setOnClickListener(this);
		// With three pages, a limit of 2 on each side keeps every list fragment alive, so
		// switching tabs does not recreate a fragment or restart its load.
		mVpContent.setOffscreenPageLimit(2);
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		resetByNotify();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ctv_payment:
			mVpContent.setCurrentItem(0);
			break;
		case R.id.ctv_haspayment:
			mVpContent.setCurrentItem(1);
			break;
		case R.id.ctv_customerservice:
			mVpContent.setCurrentItem(2);
			break;
		case R.id.ll_header_left:
			finish();
			break;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setSelectVpItem(arg0);
		}

	}

	/**
	 * Checks exactly one tab for pages 0 to 2; any other page leaves the tabs as they were.
	 */
	private void setSelectVpItem(int page) {
		switch (page) {
		case 0:
			mCtvpayment.setChecked(true);
			mCtvhaspayment.setChecked(false);
			mCtvcustomerservice.setChecked(false);
			break;
		case 1:
			mCtvpayment.setChecked(false);
			mCtvhaspayment.setChecked(true);
			mCtvcustomerservice.setChecked(false);
			break;
		case 2:
			mCtvpayment.setChecked(false);
			mCtvhaspayment.setChecked(false);
			mCtvcustomerservice.setChecked(true);
			break;
		}
	}

	/**
	 * The action extra arrives as a string and is parsed to an int. Values 0, 1 and 2 pick that
	 * tab, and any other number leaves the current tab.
	 */
	private void resetByNotify() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null && b.containsKey(JPushReceiver.ACTION)) {
				String actionStr = b.getString(JPushReceiver.ACTION);
				int action = Integer.parseInt(actionStr);
				switch (action) {
				case 0:
					setSelectItem(0);
					break;
				case 1:
					setSelectItem(1);
					break;
				case 2:
					setSelectItem(2);
					break;
				}
			}
		}
	}

	/**
	 * Sets the pager and the tabs together, because moving to the page already shown fires no
	 * page-change callback.
	 */
	private void setSelectItem(int position) {
		mVpContent.setCurrentItem(position);
		setSelectVpItem(position);

	}
}
