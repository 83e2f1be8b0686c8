/*
 * Posts a message on an order to the same "add_leave_word" action under "mall" that the product
 * message uses, telling the two apart only by sending order_id instead of product_id. sendRequest
 * adds order_id, content and token to mReqWrapper and runs executeRequest, and getAuth hashes
 * those fields together with the inherited timestamp.
 */
package com.example.cjb.net.common.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.common.response.OrderMsgAddResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * All three fields start as null and must be set through the setters before sendRequest, since
 * nothing here checks them.
 */
public class OrderMsgAddRequest extends BaseRequest<OrderMsgAddResponse> {

    /**
     * 订单留言的消息类型
     **/
    public final static int TAG = OperationTags.Common.ORDER_MSG_ADD;
    /**
     * 所属订单id
     */
    private String order_id;
    /**
     * 留言内容
     */
    private String content;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public OrderMsgAddRequest(Context context,
                              ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "add_leave_word";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        // product_id is never added, so the call carries only order_id, content and token.
        mReqWrapper.addParam("order_id", order_id);
        mReqWrapper.addParam("content", content);
        mReqWrapper.addParam("token", token);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // The digest order is order_id, timestamp, content, token; order 9, timestamp 100, content
        // ok and token ab hash 9100okab, and the result is upper-cased.
        return MD5.toMd5(order_id + timestamp + content + token).toUpperCase();
    }

    @Override
    public Class<OrderMsgAddResponse> getResponseClass() {
        return OrderMsgAddResponse.class;
    }


}
