/*
 * Loads one product and a page of its data from "my_fx_product_detail" under "mall". The caller
 * sets product_id and page, and sendRequest adds both to mReqWrapper and calls executeRequest. No
 * digest is supplied, and the reply is read as DistDetailsResponse.
 */
package com.example.cjb.net.distribution.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.distribution.response.DistDetailsResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 我的分销商品详情请求协议类
 */
public class DistDetailsRequest extends BaseRequest<DistDetailsResponse> {

    /**我的分销商品详情TAG**/
    public final static int TAG = OperationTags.Distribution.DIST_DETAILS;

    /**商品id**/
    private String product_id;

    /**页数**/
    private String page;

    public String getProductId() {
        // Null becomes an empty string only for callers of this getter; nothing else in the class
        // reads it.
        return product_id == null ? "" : product_id;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    public DistDetailsRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "my_fx_product_detail";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        // page is a string and is passed as given, so the caller decides numbering and format.
        mReqWrapper.addParam("product_id", product_id);
        mReqWrapper.addParam("page", page);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Unlike the add and delete requests, no token or timestamp is signed here, because
        // getAuth returns null.
        return null;
    }

    @Override
    public Class<DistDetailsResponse> getResponseClass() {
        return DistDetailsResponse.class;
    }
}
