/*
 * Submits a token and a realname to the realname_edit action. setRealname URL-encodes the name on
 * entry, so the encoded form is what sendRequest sends and what getAuth signs.
 */
package com.example.cjb.net.user.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.user.response.NameIdentifyResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

import java.net.URLEncoder;

/**
 * 实名认证
 */
public class NameIdentifyRequest extends BaseRequest<NameIdentifyResponse> {

	public static final int TAG = OperationTags.User.REAL_NAME_TAG;
	private String token;
	private String realname;
	
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		// The one-argument URLEncoder.encode uses the platform default charset. "a b" is stored as
		// "a+b", and getRealname returns that encoded text.
		this.realname = URLEncoder.encode(realname);
	}

	public NameIdentifyRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "realname_edit";
	}

	@Override
	public String getApiMethodNameC() {
		return "user";
	}

	@Override
	public void sendRequest() {
        mReqWrapper.addParam("token", token);
        // Sent already encoded; no second encoding happens in this class.
        mReqWrapper.addParam("realname", realname);
		executeRequest();
	}

	@Override
	public String getAuth() {
		// Signs the token followed by the encoded name: token "t" with name "a b" hashes "ta+b".
		return MD5.toMd5(token+realname).toUpperCase();
	}

	@Override
	public Class<NameIdentifyResponse> getResponseClass() {
		return NameIdentifyResponse.class;
	}
	
	

}
