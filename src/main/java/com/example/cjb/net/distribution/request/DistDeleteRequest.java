/*
 * Removes one product for the current user through "fx_delete_product" under "mall". Apart from
 * the action name and result type DistDeleteResponse, it matches DistAddRequest. product_id is
 * sent in sendRequest, and getAuth signs it with the timestamp and the token cached in
 * UserInfoCache.
 */
package com.example.cjb.net.distribution.request;

import android.content.Context;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.distribution.response.DistDeleteResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 普通会员删除品牌商商品请求协议类
 */
public class DistDeleteRequest extends BaseRequest<DistDeleteResponse> {

    /**普通会员删除商品TAG**/
    public final static int TAG = OperationTags.Distribution.DIST_DELETE_PRODUCT;

    /**
     * 商品id
     **/
    private String product_id;

    public String getProductId() {
        // An unset id reads as an empty string here, which keeps getAuth from hashing the text
        // null.
        return product_id == null ? "" : product_id;
    }

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    public DistDeleteRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "fx_delete_product";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        // The raw field is passed, not getProductId, so a missing id still reaches mReqWrapper as
        // null.
        mReqWrapper.addParam("product_id", product_id);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // For product 7, timestamp 100 and token ab, the hashed string is 7100ab; the token comes
        // from UserInfoCache, and getUserInfo must not return null.
        return MD5.toMd5(getProductId() + timestamp + UserInfoCache.getInstance().getUserInfo().getToken()).toUpperCase();
    }

    @Override
    public Class<DistDeleteResponse> getResponseClass() {
        return DistDeleteResponse.class;
    }
}
