/*
 * Fetches the message history of one product from "get_leave_word" under "mall". product_id and
 * token must be set before sendRequest, which adds them to mReqWrapper and calls executeRequest.
 * getAuth signs both values together with the inherited timestamp, and the reply type is
 * MsgHistoryGetresponse.
 */
package com.example.cjb.net.common.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.common.response.MsgHistoryGetresponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 商品留言历史
 */
public class MsgHistoryGetRequest extends BaseRequest<MsgHistoryGetresponse> {
    /**
     * 商品详情的留言历史类型
     **/
    public final static int TAG = OperationTags.Common.MAG_HISTORY;
    /**
     * 商品ID
     */
    private String product_id;
    /**
     * token
     */
    private String token;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getApiMethodNameA() {
        return "get_leave_word";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    public MsgHistoryGetRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public void sendRequest() {
        // No content parameter is sent here, unlike MsgAddRequest, which uses a different action
        // name on the same module.
        mReqWrapper.addParam("product_id", product_id);
        mReqWrapper.addParam("token", token);
        executeRequest();
    }

    @Override
    public String getAuth() {

        // The timestamp sits between product_id and token, so product 7, timestamp 100 and token
        // ab hash 7100ab; the result is upper-cased.
        return MD5.toMd5(product_id + timestamp + token).toUpperCase();

    }

    @Override
    public Class<MsgHistoryGetresponse> getResponseClass() {
        return MsgHistoryGetresponse.class;
    }
}
