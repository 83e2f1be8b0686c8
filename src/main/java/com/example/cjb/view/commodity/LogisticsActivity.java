/*
 * Shows shipment tracking for one order, passed in the intent as a serialized CommodityModel under
 * DATA. Whenever the pull-to-refresh list calls refresh, the order's express number is sent as a
 * LogisticsRequest. On success the tracking entries replace the list rows, and a header view shows
 * the carrier, its phone, the order status and the express number. mCommodityModel is read in
 * beforeCreate and then used by bindView, initHeader and refresh, so it must be in the intent
 * before launch.
 */
package com.example.cjb.view.commodity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.module.commodity.CommodityModel;
import com.example.cjb.data.module.commodity.LogisticsDetailsModel;
import com.example.cjb.data.module.commodity.LogisticsModel;
import com.example.cjb.net.commodity.request.LogisticsRequest;
import com.example.cjb.net.commodity.response.LogisticsResponse;
import com.example.cjb.view.commodity.adapter.LogisticAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.network.imgdisplayer.CustomerImgLoader;
import com.welravia.ui.listview.ptr.ptr.PtrBase;
import com.welravia.ui.listview.ptr.ptr.PtrListView;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends CustomerActivity implements
		PtrBase.RefreshListener, ResponseListener {

	@ViewInject(R.id.plv_content)
	private PtrListView mPtrListView;
	private LogisticAdapter mAdapter;
	private List<LogisticsDetailsModel> mData;
	public static final String DATA = "data";
	private CommodityModel mCommodityModel;
	private LogisticsModel mLogisticsModel;
	private ImageView mIvPhoto;
	private TextView mTvFrom;
	private TextView mTvNumber;
	private TextView mTvStatus;
	private TextView mTvPhone;

	@Override
	protected void beforeCreate() {
		super.beforeCreate();
		mCommodityModel = (CommodityModel) getIntent().getSerializableExtra(
				DATA);
	}

	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.commodity_logistics_activity);
	};

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mTvHeaderTitle.setText(getString(R.string.logistics_details));
		mTvHeaderRight.setVisibility(View.GONE);
		mLLHeaderLeft.setOnClickListener(this);
		mData = new ArrayList<LogisticsDetailsModel>();
		mAdapter = new LogisticAdapter(this, mData);
		mPtrListView.registListener(this);
		// The class name keys the stored last-update time of this list.
		mPtrListView.setLastUpdateKey(LogisticsActivity.class.getName());
		initHeader();
		mPtrListView.getRefreshView().setAdapter(mAdapter);
	}

	/**
	 * Inflates the summary header and loads the product image from the order right away; the
	 * header's text fields stay empty until the first successful reply.
	 */
	private void initHeader() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.commodity_logistics_header, null);
		mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		mTvFrom = (TextView) view.findViewById(R.id.tv_from);
		mTvNumber = (TextView) view.findViewById(R.id.tv_num);
		mTvStatus = (TextView) view.findViewById(R.id.tv_status);
		mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
		// Added before setAdapter is called in bindView, since older ListView versions reject
		// headers added after an adapter is set.
		mPtrListView.getRefreshView().addHeaderView(view);
		CustomerImgLoader.getInstance().loaderImg(mCommodityModel.getImg_url(),
				mIvPhoto);
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 200 ms after creation on a Handler bound to the creating thread.
				mPtrListView.autoRefresh();
			}
		}, 200);

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		}
	}

	@Override
	public void refresh() {
		LogisticsRequest request = new LogisticsRequest(this, this);
		// The order's express field is sent as the tracking number.
		request.setNu(mCommodityModel.getExpress());
		request.sendRequest();
	}

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		if (tag == LogisticsRequest.TAG) {
			LogisticsResponse response = (LogisticsResponse) obj;
			mLogisticsModel = response.getData();
			// Each reply replaces all entries rather than appending, so repeated refreshes never
			// duplicate rows.
			mData.clear();
			mData.addAll(response.getData().getContext());
			mAdapter.notifyDataSetChanged();
			mTvFrom.setText(mLogisticsModel.getCompany());
			mTvPhone.setText(mLogisticsModel.getTel());
			// Status and number come from the order passed in, not from the reply; only company
			// and phone come from the tracking data.
			mTvStatus.setText(mCommodityModel.getStatu());
			mTvNumber.setText(mCommodityModel.getExpress());
			mPtrListView.refreshSuccess();
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		if (tag == LogisticsRequest.TAG) {
			ToastHelper.toast(error.getErrorMsg());
			mPtrListView.refreshFailure();
		}
	}
}
