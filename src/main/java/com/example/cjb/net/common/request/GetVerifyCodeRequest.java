/*
 * Builds the verification-code request for endpoint "smscode" under "user". The caller sets mobile
 * and type, then calls sendRequest, which copies both into the inherited mReqWrapper and starts
 * the call through executeRequest. getAuth signs the same two values plus the inherited timestamp,
 * and getResponseClass names GetVerifyCodeResponse as the result type.
 */
package com.example.cjb.net.common.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.common.response.GetVerifyCodeResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 获取注册验证码协议类
 */
public class GetVerifyCodeRequest extends BaseRequest<GetVerifyCodeResponse> {
    /**
     * 获取验证码的响应码
     */
    public final static int TAG = OperationTags.Common.GET_CHECK_CODE_TAG;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 1,注册 2，找回密码
     */
    private String type;


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getApiMethodNameA() {
        return "smscode";
    }

    @Override
    public String getApiMethodNameC() {
        return "user";
    }

    public GetVerifyCodeRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public void sendRequest() {
        // Both fields are read only at this point, so setMobile and setType must be called before
        // sendRequest; an unset field is passed on as null.
        mReqWrapper.addParam("mobile", mobile);
        mReqWrapper.addParam("type", type);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Concatenates mobile, type and timestamp in that order before hashing, so mobile 123,
        // type 1 and timestamp 456 hash the string 1231456, and the hex digest is upper-cased; a
        // null field enters the string as the text null.
        return MD5.toMd5(mobile + type + timestamp).toUpperCase();
    }

    @Override
    public Class<GetVerifyCodeResponse> getResponseClass() {
        return GetVerifyCodeResponse.class;
    }
}
