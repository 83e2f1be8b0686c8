/*
 * Sends token, bank_id, bank_card, bank_card_user and bank_card_user_number to the
 * bank_account_edit action of the mall controller. sendRequest adds all five in that order and
 * executes. getAuth signs them in the same order, without a timestamp.
 */
package com.example.cjb.net.user.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.user.response.WithdrawalsResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

import java.net.URLEncoder;

/**
 * 设置提现账户
 */
public class WithdrawalsRequest extends BaseRequest<WithdrawalsResponse> {

	public static final int TAG = OperationTags.User.WITHDRAWALS_TAG;
	private String token;
	/**
	 * An int, so it defaults to 0 when never set and joins the strings as plain digits: 3 becomes
	 * "3".
	 */
	private int bank_id;
	private String bank_card_user;
	private String bank_card_user_number;
	private String bank_card;
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public int getBank_id() {
		return bank_id;
	}

	public void setBank_id(int bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_card_user() {
		return bank_card_user;
	}

	public void setBank_card_user(String bank_card_user) {
		// URL-encoded on entry with the platform default charset, so "a b" is stored, sent and
		// signed as "a+b". getBank_card_user returns the encoded text.
		this.bank_card_user = URLEncoder.encode(bank_card_user);
	}

	public String getBank_card_user_number() {
		return bank_card_user_number;
	}

	public void setBank_card_user_number(String bank_card_user_number) {
		this.bank_card_user_number = bank_card_user_number;
	}

	public String getBank_card() {
		return bank_card;
	}

	public void setBank_card(String bank_card) {
		this.bank_card = bank_card;
	}

	public WithdrawalsRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "bank_account_edit";
	}

	@Override
	public String getApiMethodNameC() {
		return "mall";
	}

	@Override
	public void sendRequest() {
        mReqWrapper.addParam("token", token);
        // Parameter order here matches the signed order, with bank_card ahead of bank_card_user.
        mReqWrapper.addParam("bank_id", bank_id);
        mReqWrapper.addParam("bank_card", bank_card);
        mReqWrapper.addParam("bank_card_user", bank_card_user);
        mReqWrapper.addParam("bank_card_user_number", bank_card_user_number);
		executeRequest();
	}

	@Override
	public String getAuth() {
		// Token "t", bank_id 3, bank_card "62", bank_card_user "a b" and bank_card_user_number "x"
		// hash "t362a+bx". Any unset string enters as "null".
		return MD5.toMd5(token+bank_id+bank_card+bank_card_user+bank_card_user_number).toUpperCase();
	}

	@Override
	public Class<WithdrawalsResponse> getResponseClass() {
		return WithdrawalsResponse.class;
	}
	
	

}
