/*
 * Logs in with a username and a verification code. Both are set first, then sendRequest adds them
 * and executes. getAuth signs them with the inherited timestamp and upper-cases the digest.
 */
package com.example.cjb.net.user.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.user.response.CodeLoginResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * @ClassName: CodeLoginRequest
 * @Description:快速登录
 */
public class CodeLoginRequest extends BaseRequest<CodeLoginResponse> {

	public static final int TAG = OperationTags.User.CODE_LOGIN_TAG;

	private String username;
	private String vercode;																	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVercode() {
		return vercode;
	}

	public void setVercode(String vercode) {
		this.vercode = vercode;
	}

	public CodeLoginRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public String getApiMethodNameA() {
		return "codelogin";
	}

	@Override
	public String getApiMethodNameC() {
		return "user";
	}

	@Override
	public void sendRequest() {
		// Parameters go in the same order as the signed string: username, then vercode.
		mReqWrapper.addParam("username", username);
		mReqWrapper.addParam("vercode", vercode);
		executeRequest();
	}

	
	@Override
	public String getAuth() {
		// Username "u", vercode "1234" and timestamp T sign "u1234" followed by T in the string
		// form the concatenation gives. An unset field enters as "null".
		return MD5.toMd5(username + vercode + timestamp).toUpperCase();
	}
	@Override
	public Class<CodeLoginResponse> getResponseClass() {
		return CodeLoginResponse.class;
	}
}
