/*
 * Shows one paged list of orders for a single action string, which comes in through the
 * newInstance arguments and is sent with each CommodityRequest. The pull-to-refresh list calls
 * refresh or loadMore with a zero-based page index, and both send the same request. A Listener
 * created for each request remembers that index, so a reply is applied only if the list is still
 * on that page. Page 0 replaces the rows, later pages append, and a short page ends paging.
 */
package com.example.cjb.view.commodity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.cjb.base.CustomerFragment;
import com.example.cjb.data.module.commodity.CommodityModel;
import com.example.cjb.net.commodity.request.CommodityRequest;
import com.example.cjb.net.commodity.response.CommodityResponse;
import com.example.cjb.view.commodity.adapter.CommodityAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreBase;
import com.welravia.ui.listview.ptr.ptrloadmore.PtrLoadMoreListView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class CommodityListFragment extends CustomerFragment implements PtrLoadMoreBase.LoadingListener {

	@ViewInject(R.id.pmlv_content_commodity)
	private PtrLoadMoreListView mPtrLoadMoreListView;

	/**
	 * Stays empty when the fragment is built without arguments; newInstance always supplies one.
	 */
	private String Action = "";

	private static final String KEY_DATA = "data";

	public static CommodityListFragment newInstance(String action) {
		CommodityListFragment f = new CommodityListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DATA, action);
		f.setArguments(bundle);
		return f;
	}

	private CommodityAdapter adapter;
	private List<CommodityModel> mCommodityModelList;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.commodity_list_fragment, null);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		if (getArguments() != null) {
			Action = getArguments().getString(KEY_DATA);
		}
		mPtrLoadMoreListView.registListener(this);
		mCommodityModelList = new ArrayList<CommodityModel>();
		adapter = new CommodityAdapter(getActivity(), mCommodityModelList);
		mPtrLoadMoreListView.getRefreshView().setAdapter(adapter);
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		// The first load starts 250 ms after creation, with a page size of 10 set just before it;
		// the hasNext check compares the reply size against this value.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrLoadMoreListView.setPageSize(10);
				mPtrLoadMoreListView.autoRefresh();
			}
		}, 250);

	}

	@Override
	public void refresh(int pageIndex, int pageSize) {
		// A refresh sends the same request as a load more; the Listener tells page 0 apart by
		// clearing the rows.
		loadMore(pageIndex, pageSize);
	}

	@Override
	public void loadMore(int pageIndex, int pageSize) {
		Listener listener = new Listener(pageIndex);
		CommodityRequest request = new CommodityRequest(getActivity(), listener);
		// The list counts pages from 0 while the request counts from 1, so list page 0 is sent as
		// page 1.
		request.setPage(pageIndex + 1);
		request.setAction(Action);
		request.sendRequest();
	}

	/**
	 * Created for each request so that every reply carries the page index it was asked for.
	 */
	class Listener implements ResponseListener {
		int pageIndex;

		public Listener(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void onRequestSuccess(Object obj, int tag) {
			if (CommodityRequest.TAG == tag) {
				if (mPtrLoadMoreListView == null) {
					return;
				}
				// Drops replies that no longer match the list's current page, for example a slow
				// page-2 reply that arrives after the user pulled to refresh.
				if (mPtrLoadMoreListView.getPageIndex() != pageIndex) {
					return;
				}
				CommodityResponse response = (CommodityResponse) obj;
				// With a page size of 10, a reply of 7 orders ends paging, while exactly 10 allows
				// another load more.
				if (response.getOrder_info().size() < mPtrLoadMoreListView
						.getPageSize()) {
					mPtrLoadMoreListView.setHasNext(false);
				} else {
					mPtrLoadMoreListView.setHasNext(true);
				}
				if (mPtrLoadMoreListView.getPageIndex() == 0) {
					mCommodityModelList.clear();
				}
				mPtrLoadMoreListView.loadSuccess();
				mCommodityModelList.addAll(response.getOrder_info());
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onRequestFailure(CustomerError error, int tag) {
			if (CommodityRequest.TAG == tag) {
				if (mPtrLoadMoreListView == null) {
					return;
				}
				if (mPtrLoadMoreListView.getPageIndex() != pageIndex) {
					return;
				}
				ToastHelper.toast(error.getErrorMsg());
				mPtrLoadMoreListView.loadFailure();
			}
		}

	}
}
