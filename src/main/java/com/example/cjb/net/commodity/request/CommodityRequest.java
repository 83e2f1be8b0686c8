/*
 * Queries c=mall, a=order_detail, sending the action and page values set on the object, and parses
 * the reply into CommodityResponse. Results carry the CD_LIST tag. Both setters have to be called
 * before sendRequest, because that is where their values are read into the wrapper.
 */
package com.example.cjb.net.commodity.request;

import android.content.Context;

import com.example.cjb.net.ApiConstant;
import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.commodity.response.CommodityResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 获取商品详情
 */


public class CommodityRequest extends BaseRequest<CommodityResponse> {
    /**
     * Passed to the base constructor and returned to the listener as requestCode.
     */
    public final static int TAG = OperationTags.Commodity.CD_LIST;

    private String action;
    private int page;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
    public CommodityRequest(Context context, ResponseListener responsListener) {
        super(context, TAG, responsListener);
    }

    @Override
    public String getApiMethodNameA() {
        return ApiConstant.ApiA.CD_LIST;
    }

    @Override
    public String getApiMethodNameC() {
        return ApiConstant.ApiC.C_MALL;
    }

    @Override
    public Class<CommodityResponse> getResponseClass() {
        return CommodityResponse.class;
    }

    @Override
    public void sendRequest() {
        // An action that was never set is passed on as null.
        mReqWrapper.addParam("action", action);
        // A page that was never set is sent as 0, the int default.
        mReqWrapper.addParam("page", page);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // No auth value is supplied, yet executeRequest still adds the "auth" parameter with this
        // null.
        return null;
    }
}
