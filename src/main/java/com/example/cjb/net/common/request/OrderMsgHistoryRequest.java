/*
 * Fetches the message history of one order from "get_leave_word" under "mall", the same action
 * used for product history. The caller sets order_id and token, and sendRequest adds them to
 * mReqWrapper and calls executeRequest. getAuth signs them around the inherited timestamp, and the
 * reply type is OrderMsgHistoryResponse.
 */
package com.example.cjb.net.common.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.common.response.OrderMsgHistoryResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * The constructor passes TAG to BaseRequest, and TAG is the only value that sets this request
 * apart from MsgHistoryGetRequest besides the id field name.
 */
public class OrderMsgHistoryRequest extends BaseRequest<OrderMsgHistoryResponse> {


    /**
     * 订单的留言历史类型
     **/
    public final static int TAG = OperationTags.Common.ORDER_MSG_HISTORY;
    /**
     * 所属订单id
     */
    private String order_id;
    /**
     * token
     */
    private String token;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public OrderMsgHistoryRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "get_leave_word";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        // order_id replaces product_id here; the server call differs from the product history only
        // in this parameter name.
        mReqWrapper.addParam("order_id", order_id);
        mReqWrapper.addParam("token", token);
        executeRequest();

    }

    @Override
    public String getAuth() {
        // order 9, timestamp 100 and token ab hash the string 9100ab before the digest is
        // upper-cased.
        return MD5.toMd5(order_id + timestamp + token).toUpperCase();
    }

    @Override
    public Class<OrderMsgHistoryResponse> getResponseClass() {
        return OrderMsgHistoryResponse.class;
    }

}
