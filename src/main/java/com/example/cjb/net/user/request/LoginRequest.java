/*
 * Logs in with a username and password. Both are set before sendRequest, which adds them as
 * parameters and executes. getAuth signs them with the inherited timestamp.
 */
package com.example.cjb.net.user.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.user.response.LoginResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * @ClassName: LoginRequest
 * @Description:登录
 */
public class LoginRequest extends BaseRequest<LoginResponse> {

	public static final int TAG = OperationTags.User.LOGIN_TAG;

	private String username;
	private String password;

	public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
	public String getApiMethodNameA() {
		return "login";
	}

	@Override
	public String getApiMethodNameC() {
		return "user";
	}

	public LoginRequest(Context context, ResponseListener listener) {
		super(context, TAG, listener);
	}

	@Override
	public void sendRequest() {
        // The values are added as they were set; no empty or null check happens first.
        mReqWrapper.addParam("username", username);
        mReqWrapper.addParam("password", password);
		executeRequest();
	}

	@Override
	public String getAuth() {
		// Username "u", password "p" and timestamp T give the upper-cased digest of "up" followed
		// by T. An unset field enters as "null".
		return MD5.toMd5(username + password + timestamp).toUpperCase();
	}

	@Override
	public Class<LoginResponse> getResponseClass() {
		return LoginResponse.class;
	}
}
