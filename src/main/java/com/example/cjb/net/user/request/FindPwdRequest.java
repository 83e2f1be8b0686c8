/*
 * Resets a password using mobile, vercode, password and repassword. sendRequest adds the four
 * values and executes. getAuth signs them followed by the inherited timestamp.
 */
package com.example.cjb.net.user.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.user.response.FindPwdResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

public class FindPwdRequest extends BaseRequest<FindPwdResponse> {

    public static final int TAG = OperationTags.User.FIND_PWD_TAG;

    private String mobile;
    private String vercode;
    private String password;
    private String repassword;

    public FindPwdRequest(Context context, ResponseListener listener) {
        super(context, TAG, listener);
    }

    @Override
    public String getApiMethodNameA() {
        return "findpwd";
    }

    @Override
    public String getApiMethodNameC() {
        return "user";
    }

    @Override
    public String getAuth() {
        // No separators join the values: mobile "m", vercode "c" and password and repassword "p"
        // sign "mcpp" followed by the timestamp. An unset field enters as "null".
        return MD5.toMd5(mobile+vercode+password+repassword + timestamp).toUpperCase();
    }

    @Override
    public Class<FindPwdResponse> getResponseClass() {
        return FindPwdResponse.class;
    }

    @Override
    public void sendRequest() {
        // The four values go in the same order as in the signature; the timestamp is signed but
        // not added here.
        mReqWrapper.addParam("mobile", mobile);
        mReqWrapper.addParam("vercode", vercode);
        mReqWrapper.addParam("password", password);
        mReqWrapper.addParam("repassword", repassword);
        executeRequest();
    }

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVercode() {
		return vercode;
	}

	public void setVercode(String vercode) {
		this.vercode = vercode;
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

}
