/*
 * Asks for the store's info, with action fx_store under user. It sends no parameters of its own
 * and gives no auth value, and its result is parsed into VshopInfoResponse.
 */
package com.example.cjb.net.vshop.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.vshop.response.VshopInfoResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 获取店铺信息（收益、认证、提现账户）请求协议类
 */
public class VshopInfoRequest extends BaseRequest<VshopInfoResponse> {

    /**
     * Reuses the income-info operation tag rather than a store tag of its own.
     */
    public final static int TAG = OperationTags.Income.GET_INCOME_INFO;

    public VshopInfoRequest(Context context, ResponseListener listener) {
        super(context, TAG, listener);
    }

    @Override
    public String getApiMethodNameA() {
        return "fx_store";
    }

    @Override
    public String getApiMethodNameC() {
        return "user";
    }

    @Override
    public void sendRequest() {
        // Only the common params are sent; the cached token names the store.
        executeRequest();
    }

    @Override
    public String getAuth() {
        // No signature value is supplied for this request.
        return null;
    }

    @Override
    public Class<VshopInfoResponse> getResponseClass() {
        return VshopInfoResponse.class;
    }
}
