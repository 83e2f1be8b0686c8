/*
 * Shows a team shop's details as a pull-to-refresh list, with an inflated header view above the
 * adapter rows. About 250 ms after creation the list starts a refresh on its own. The refresh
 * callback waits 300 ms and then reports success with no further pages, so loadMore has nothing to
 * fetch.
 */
package com.example.cjb.view.team;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.view.team.adapter.TeamVshopDetailsListAdater;
import com.welravia.common.annotation.ViewInject;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

public class TeamVshopDetailsActivity extends CustomerActivity implements PtrLoadMoreBase.LoadingListener{

	@ViewInject(R.id.pmlv_content)
	private PtrLoadMoreListView mPtrLoadMoreListView;
	private TeamVshopDetailsListAdater mAdater;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.team_vshop_details_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.customer_team));
		mTvHeaderRight.setVisibility(View.GONE);
		
		mAdater = new TeamVshopDetailsListAdater(this);
		// The header is added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		mPtrLoadMoreListView.getRefreshView().addHeaderView(LayoutInflater.from(this).inflate(R.layout.team_vshop_details_header, null));
		mPtrLoadMoreListView.getRefreshView().setAdapter(mAdater);
		mPtrLoadMoreListView.registListener(this);
	}
	
	@Override
	protected void afterCreate() {
		super.afterCreate();

		// Posting the refresh delays the automatic pull-to-refresh by 250 ms, so it runs after
		// afterCreate has returned rather than inside it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrLoadMoreListView.autoRefresh();
			}
		}, 250);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void refresh(int pageIndex, int pageSize) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// setHasNext(false) tells the list there are no more pages, so the load-more path
				// is not offered.
				mPtrLoadMoreListView.loadSuccess();
				mPtrLoadMoreListView.setHasNext(false);
			}
		}, 300);
	}

	@Override
	public void loadMore(int pageIndex, int pageSize) {
		
	}

}
