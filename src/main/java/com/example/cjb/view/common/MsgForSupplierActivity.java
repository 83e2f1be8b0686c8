/*
 * Lists the message history for one product or one order, chosen by the "type" extra, with the id
 * under "product_id". bindView reads the extras, then sends either a product or an order history
 * request. A successful response replaces the list contents and scrolls to the end, and an empty
 * one shows the empty view. After the screen has been paused once, each onResume sends the request
 * again, so messages written in MsgLeaveWordActivity from the header button appear on return.
 */
package com.example.cjb.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.cjb.base.CustomerActivity;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.data.module.common.LeaveMsgModule;
import com.example.cjb.net.common.request.MsgHistoryGetRequest;
import com.example.cjb.net.common.request.OrderMsgHistoryRequest;
import com.example.cjb.net.common.response.MsgHistoryGetresponse;
import com.example.cjb.net.common.response.OrderMsgHistoryResponse;
import com.example.cjb.view.common.adapter.MsgHistoryAdapter;
import com.welravia.common.annotation.ViewInject;
import com.welravia.common.base.ToastHelper;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.yqz.R;

import java.util.ArrayList;
import java.util.List;

public class MsgForSupplierActivity extends CustomerActivity implements
		ResponseListener {
	@ViewInject(R.id.msg_lv_content)
	private ListView mListview;
	
	@ViewInject(R.id.msg_empty_ll)
	private LinearLayout mLlEmpty;

	private MsgHistoryAdapter mAdapter;
	private Context mContext;
	private String productId; //商品id

	/**
	 * The adapter holds this same list instance, so arrayToList changes it in place instead of
	 * replacing it.
	 */
	private List<LeaveMsgModule> list = new ArrayList<LeaveMsgModule>();
	private int type;
	/**
	 * Stays false until the first pause, so the first onResume does not repeat the request
	 * bindView already sent.
	 */
	private boolean isGet = false;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.msg_for_supplier_activity);
	}

	@Override
	protected void bindView(Bundle savedInstanceState) {
		mLLHeaderLeft.setOnClickListener(this);
		mTvHeaderRight.setOnClickListener(this);
		mTvHeaderRight.setVisibility(View.VISIBLE);
		mTvHeaderRight.setText(getString(R.string.msg_feedback));
		mTvHeaderTitle.setText(getString(R.string.msg_history));

		mContext = this;
		mAdapter = new MsgHistoryAdapter(mContext, list);

		//初始化ListView为空的时候视图
		showEmptyView(true);
		// Extras must be read before getHis, since type picks the request; without a type it stays
		// 0, no request is sent and the empty view remains.
		getDataFromIntent();
		getHis();
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.tv_header_right: // 新消息，跳转到输入消息界面
			Intent intent = new Intent(this, MsgLeaveWordActivity.class);
			Bundle bundle = new Bundle();
			//type=1;商品id  :type=2;订单id
			bundle.putString("product_id", productId);
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取从上个界面跳转过来的bundle中的数据
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("product_id")) {
					productId = bundle.getString("product_id");
				}
				if (bundle.containsKey("type")) {
					type = bundle.getInt("type");
				}
			}
		}
	}

	/**
	 * 商品对消息的联通
	 */
	private void getMsgHis() {
		MsgHistoryGetRequest request = new MsgHistoryGetRequest(mContext, this);
		request.setProduct_id(productId);
		request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
		request.sendRequest();

	}

	/**
	 * 商品订单对消息的联通
	 */
	private void getOrderHis() {
		OrderMsgHistoryRequest request = new OrderMsgHistoryRequest(mContext,
				this);
		request.setOrder_id(productId);
		request.setToken(UserInfoCache.getInstance().getUserInfo().getToken());
		request.sendRequest();
	}

	/**
	 * 根据type判断是哪一个接口
	 */
	private void getHis() {
		// Type 1 requests product history with the id; type 2 requests order history, passing the
		// same id as the order id.
		switch (type) {
		case 1:
			getMsgHis();
			break;
		case 2:
			getOrderHis();
			break;
		}
	}

	@Override
	public void onRequestSuccess(Object obj, int tag) {
		// Each response is matched by both request tag and response class; only code "200" changes
		// the view, and other codes leave it as it was.
		if (tag == MsgHistoryGetRequest.TAG
				&& obj instanceof MsgHistoryGetresponse) {
			MsgHistoryGetresponse response = (MsgHistoryGetresponse) obj;
			if (response.getCode().equals("200")) {
				if (response.getContent().length!=0) {
					//存在信息时视图
					showEmptyView(false);
					arrayToList(response.getContent());
					mAdapter.notifyDataSetChanged();
					// Moves the selection to the end so the newest entries are in view.
					mListview.setSelection(list.size());
				}else{
					showEmptyView(true);
				}
			}
		}
		if (tag == OrderMsgHistoryRequest.TAG
				&& obj instanceof OrderMsgHistoryResponse) {
			OrderMsgHistoryResponse response = (OrderMsgHistoryResponse) obj;
			if (response.getCode().equals("200")) {
				if (response.getContent().length!=0) {
					//存在消息时视图
					showEmptyView(false);
					arrayToList(response.getContent());
					mAdapter.notifyDataSetChanged();
					mListview.setSelection(list.size());
				}else{
					showEmptyView(true);
				}
			}
		}
	}

	@Override
	public void onRequestFailure(CustomerError error, int tag) {
		// Only product-history failures show a toast; an order-history failure leaves the current
		// view unchanged.
		if (tag == MsgHistoryGetRequest.TAG) {
			ToastHelper.toast(error.getErrorMsg());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isGet) {
			getHis();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isGet = true;
	}

	/**
	 * 将数组转换为列表
	 * 
	 * @param data
	 */
	private void arrayToList(LeaveMsgModule[] data) {
		// Clearing first means each reload replaces the shown messages rather than appending
		// duplicates.
		list.clear();
		for (int i = 0; i < data.length; i++) {
			list.add(data[i]);
		}
	}
	
	/**
	 * 显示ListView为空视图
	 * @param isShow
	 */
	private void showEmptyView(boolean isShow){
		if(isShow){//true 代表无信息内容视图
			mListview.setVisibility(View.GONE);
			mLlEmpty.setVisibility(View.VISIBLE);
		}else{//false 代表存在信息内容视图
			mListview.setVisibility(View.VISIBLE);
			mLlEmpty.setVisibility(View.GONE);
		}
	}
}
