/*
 * Fetches one page of the user's product list from "my_fx_products" under "mall". page is the only
 * parameter: sendRequest adds it to mReqWrapper and calls executeRequest, getAuth returns null,
 * and the reply type is DistListResponse.
 */
package com.example.cjb.net.distribution.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.distribution.response.DistListResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 我的分销商品列表请求协议类
 */
public class DistListRequest extends BaseRequest<DistListResponse> {

    /**我的分销商品列表TAG**/
    public final static int TAG = OperationTags.Distribution.DIST_LIST;

    /**
     * Page value kept as a string; it stays null until setPage is called.
     */
    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public DistListRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "my_fx_products";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        // Only the page is added, so the call carries no token of its own.
        mReqWrapper.addParam("page", page);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // No digest is built, since there is nothing to sign but the page.
        return null;
    }

    @Override
    public Class<DistListResponse> getResponseClass() {
        return DistListResponse.class;
    }
}
