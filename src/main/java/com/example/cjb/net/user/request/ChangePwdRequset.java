/*
 * Changes a password. Callers set old_password, password, repassword and token; sendRequest adds
 * these four parameters and executes. getAuth signs them together with the inherited timestamp.
 */
package com.example.cjb.net.user.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.user.response.ChangePwdResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

public class ChangePwdRequset extends BaseRequest<ChangePwdResponse> {

	/**
	 * A literal tag, while the other requests here take theirs from OperationTags constants.
	 */
	public static final int TAG = 1007;
	private String old_password;
    private String password;
    private String repassword;
    private String token;
    
    
    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRepassword() {
        return repassword;
    }

    public void setRepassword(String repassword) {
        this.repassword = repassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ChangePwdRequset(Context context, ResponseListener listener) {
        super(context, TAG, listener);
    }

    @Override
    public String getApiMethodNameA() {
        return "changepwd";
    }

    @Override
    public String getApiMethodNameC() {
        return "user";
    }

    @Override
	public String getAuth() {
		// The order is old_password, password, repassword, timestamp and then token, so the token
		// follows the timestamp. Reordering the terms changes the digest, and any unset field
		// enters as the text "null".
		return MD5.toMd5(old_password + password + repassword + timestamp + token).toUpperCase();
	}

	@Override
	public Class<ChangePwdResponse> getResponseClass() {
		return ChangePwdResponse.class;
	}

	@Override
	public void sendRequest() {
		// The timestamp is part of the signature but is not added as a parameter here.
		mReqWrapper.addParam("old_password", old_password);
		mReqWrapper.addParam("password", password);
		mReqWrapper.addParam("repassword", repassword);
		mReqWrapper.addParam("token", token);
		executeRequest();
	}

}
