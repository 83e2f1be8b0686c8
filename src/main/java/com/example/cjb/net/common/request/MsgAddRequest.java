/*
 * Posts a message about a product to "add_leave_word" under "mall". The caller fills product_id,
 * content and token, then calls sendRequest, which adds all three to mReqWrapper and runs
 * executeRequest. getAuth builds an upper-case MD5 digest from the same fields plus the inherited
 * timestamp, and the reply is read as MsgAddResponse.
 */
package com.example.cjb.net.common.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.common.response.MsgAddResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 商品留言请求协议类
 */
public class MsgAddRequest extends BaseRequest<MsgAddResponse> {
    /**
     * 商品详情的消息类型
     **/
    public final static int TAG = OperationTags.Common.MSG_ADD;
    /**
     * 商品ID
     */
    private String product_id;
    /**
     * 留言内容
     */
    private String content;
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

    @Override
    public String getApiMethodNameA() {
        return "add_leave_word";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    public MsgAddRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public void sendRequest() {
        // The parameters go out in the order product_id, content, token, but the digest in getAuth
        // uses a different order.
        mReqWrapper.addParam("product_id", product_id);
        mReqWrapper.addParam("content", content);
        mReqWrapper.addParam("token", token);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // The digest input is product_id, then timestamp, then content, then token; for example
        // product 7, timestamp 100, content hi and token ab give 7100hiab before hashing and
        // upper-casing.
        return MD5.toMd5(product_id + timestamp + content + token).toUpperCase();
    }

    @Override
    public Class<MsgAddResponse> getResponseClass() {
        return MsgAddResponse.class;
    }
}
