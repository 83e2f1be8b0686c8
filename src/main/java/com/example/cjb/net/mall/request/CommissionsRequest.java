/*
 * Builds the commission-detail call to the mall endpoint. A caller sets the token, page, page
 * size, date filter and status, then calls sendRequest. sendRequest copies those values into the
 * request wrapper as text and runs the request. getAuth signs the same values in the same order,
 * and the reply is parsed into CommissionsResponse.
 */
package com.example.cjb.net.mall.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.mall.response.CommissionsResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 佣金明细
 */
public class CommissionsRequest extends BaseRequest<CommissionsResponse> {

	public static final int TAG = OperationTags.Mall.COMMISSION_DETAIL_TAG;
	private String token;
	//页码，从1开始
	private int page;
	//每页条数
	private int per_page;
	//日期筛选，空为全部
	private String date;
	//佣金状态 1待入账 3已入账
	private int status;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPer_page() {
		return per_page;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	/**
	 * Maps null to "", so the sent param and the signature both use the same empty text.
	 */
	public String getDate() {
		return date == null ? "" : date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public CommissionsRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "commission_detail";
	}

	@Override
	public String getApiMethodNameC() {
		return "mall";
	}

	@Override
	public void sendRequest() {
		mReqWrapper.addParam("token", token);
		// The int is turned into text; an unset page goes out as "0".
		mReqWrapper.addParam("page", page + "");
		mReqWrapper.addParam("per_page", per_page + "");
		mReqWrapper.addParam("date", getDate());
		mReqWrapper.addParam("status", status + "");
		// Fields are read only when this method runs, so every setter must be called before it.
		executeRequest();
	}

	@Override
	public String getAuth() {
		// Signs the params in the order they are sent, e.g. "tk" + 1 + 10 + "" + 3 hashes "tk1103".
		return MD5.toMd5(token + page + per_page + getDate() + status).toUpperCase();
	}

	@Override
	public Class<CommissionsResponse> getResponseClass() {
		return CommissionsResponse.class;
	}

}
