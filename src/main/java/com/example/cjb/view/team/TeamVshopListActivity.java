/*
 * Shows team shops in a paged list with pull-to-refresh and load-more, and opens the details
 * screen when a shop is tapped. Both refresh and loadMore send a TeamListRequest for one page.
 * Each request carries a Listener that remembers the page index it asked for. A response is
 * applied only if that index still matches the list view's current page. Page 0 replaces the
 * shared mTeamStoreModelList, and any later page appends to it, followed by notifyDataSetChanged.
 */
package com.example.cjb.view.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.team.TeamStoreModel;
import com.example.cjb.net.team.request.TeamListRequest;
import com.example.cjb.net.team.response.TeamListResponse;
import com.example.cjb.view.team.adapter.TeamVshopListAdater;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class TeamVshopListActivity extends CustomerActivity implements
		PtrLoadMoreBase.LoadingListener {

	/**
	 * Passed to the list view as its last-update key.
	 */
	private final String TAG = TeamVshopListActivity.class.getSimpleName();
	@ViewInject(R.id.pmlv_content)
	private PtrLoadMoreListView mPtrLoadMoreListView;
	private TeamVshopListAdater mAdapter;
	/**
	 * This same list object is handed to the adapter in bindView. After that it is only cleared
	 * and added to in place.
	 */
	private List<TeamStoreModel> mTeamStoreModelList;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.team_vshop_list_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderTitle.setText(getString(R.string.customer_team));
		mTvHeaderRight.setVisibility(View.GONE);

		mTeamStoreModelList = new ArrayList<TeamStoreModel>();
		mAdapter = new TeamVshopListAdater(this, mTeamStoreModelList);
		mPtrLoadMoreListView.setLastUpdateKey(TAG);
		mPtrLoadMoreListView.getRefreshView().setVerticalScrollBarEnabled(false);
		mPtrLoadMoreListView.getRefreshView().setAdapter(mAdapter);
		mPtrLoadMoreListView.registListener(this);
		// onRequestSuccess compares each result against this size. A page with fewer than 10
		// stores marks the end of the list.
		mPtrLoadMoreListView.setPageSize(10);
		// A tap on a team shop opens the team shop details screen.
		mPtrLoadMoreListView.getRefreshView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond the number of loaded stores are ignored.
				if (position < mTeamStoreModelList.size()) {
					startActivity(new Intent(TeamVshopListActivity.this, TeamVshopDetailsActivity.class));
				}
			}
		});
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();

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

	/**
	 * The page index captured when the request is sent lets late responses be dropped. For
	 * example, if page 2 is still loading when a refresh sets the current page back to 0, the page
	 * 2 reply no longer matches and is ignored.
	 */
	class Listener implements ResponseListener {

		int pageIndex;

		public Listener(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void onRequestSuccess(Object obj, int tag) {
			if (tag == TeamListRequest.TAG
					&& pageIndex == mPtrLoadMoreListView.getPageIndex()) {
				TeamListResponse response = (TeamListResponse) obj;

				// With a page size of 10, a reply of 7 stores sets hasNext to false. Exactly 10
				// sets it to true, so the next load may come back empty.
				if (response.getData().getStoreList().size() < mPtrLoadMoreListView
						.getPageSize()) {
					mPtrLoadMoreListView.setHasNext(false);
				} else {
					mPtrLoadMoreListView.setHasNext(true);
				}
				// Page 0 means a refresh, so the old rows are replaced instead of appended to.
				if (mPtrLoadMoreListView.getPageIndex() == 0) {
					mTeamStoreModelList.clear();
					mTeamStoreModelList.addAll(response.getData().getStoreList());
				} else {
					mTeamStoreModelList.addAll(response.getData().getStoreList());
				}
				mAdapter.notifyDataSetChanged();
				mPtrLoadMoreListView.loadSuccess();
			}
		}

		@Override
		public void onRequestFailure(CustomerError error, int tag) {
			if (tag == TeamListRequest.TAG
					&& pageIndex == mPtrLoadMoreListView.getPageIndex()) {
				// The error toast and loadFailure apply only to the page currently expected.
				ToastHelper.toast(error.getErrorMsg());
				mPtrLoadMoreListView.loadFailure();
			}
		}

	}

	@Override
	public void refresh(int pageIndex, int pageSize) {
		// Refresh reuses the same request path, and the list view's page index decides whether the
		// result replaces or appends.
		loadMore(pageIndex, pageSize);
	}

	@Override
	public void loadMore(int pageIndex, int pageSize) {
		Listener listener = new Listener(pageIndex);
		TeamListRequest request = new TeamListRequest(this, listener);
		// The expression is evaluated left to right, so the number is added before it becomes a
		// string. The list counts pages from 0 and the request from 1: index 0 sends "1" and index
		// 2 sends "3".
		request.setPage(pageIndex+1+"");
		request.sendRequest();
	}
}
