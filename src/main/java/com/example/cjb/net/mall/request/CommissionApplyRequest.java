/*
 * Submits a token and an amount to the do_withdrawal action. The caller sets both, sendRequest
 * adds them as parameters and executes, and getAuth signs their concatenation in the same order.
 */
package com.example.cjb.net.mall.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.mall.response.CommissionsApplyResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 佣金提现
 */
public class CommissionApplyRequest extends BaseRequest<CommissionsApplyResponse> {

	public static final int TAG = OperationTags.Mall.COMMISSION_APPLY;
	private String  token;
	/**
	 * Defaults to 0.0 when never set; being a primitive double, it has no null state.
	 */
	private double amount;
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public CommissionApplyRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "do_withdrawal";
	}

	@Override
	public String getApiMethodNameC() {
		return "mall";
	}

	@Override
	public void sendRequest() {
        mReqWrapper.addParam("token", token);
        mReqWrapper.addParam("amount", amount);
		executeRequest();
	}

	@Override
	public String getAuth() {
        // A double joins the string in Double.toString form, so an amount of 10 is signed as the
        // token followed by "10.0". An unset token adds the text "null".
        return MD5.toMd5(token+amount).toUpperCase();
	}

	@Override
	public Class<CommissionsApplyResponse> getResponseClass() {
		return CommissionsApplyResponse.class;
	}

}
