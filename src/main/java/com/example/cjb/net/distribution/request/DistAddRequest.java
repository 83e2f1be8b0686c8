/*
 * Adds one product for the current user through "fx_add_product" under "mall". Only product_id is
 * set by the caller and sent in sendRequest. getAuth takes the user token from the UserInfoCache
 * singleton, so a logged-in user must be cached before signing. The reply type is DistAddResponse.
 */
package com.example.cjb.net.distribution.request;

import android.content.Context;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.distribution.response.DistAddResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 普通会员添加品牌商商品请求协议类
 */

public class DistAddRequest extends BaseRequest<DistAddResponse> {

    /**普通会员添加商品TAG**/
    public final static int TAG = OperationTags.Distribution.DIST_ADD_PRODUCT;

    private String product_id;

    public String getProductId() {
        // Returns an empty string for a null id, so the digest never contains the text null for
        // it. sendRequest still sends the raw field.
        return product_id == null ? "" : product_id;
    }

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    public DistAddRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "fx_add_product";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        mReqWrapper.addParam("product_id", product_id);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Hashes product_id, timestamp and the cached token in that order; product 7, timestamp
        // 100 and token ab give 7100ab, and the result is upper-cased.
        return MD5.toMd5(getProductId() + timestamp + UserInfoCache.getInstance().getUserInfo().getToken()).toUpperCase();
    }

    @Override
    public Class<DistAddResponse> getResponseClass() {
        return DistAddResponse.class;
    }
}
