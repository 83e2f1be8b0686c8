/*
 * Requests the category list from "category_list" under "mall". It carries no fields of its own:
 * sendRequest only calls executeRequest, getAuth supplies no digest, and the reply is read as
 * DistAddPdctCategoryResponse.
 */
package com.example.cjb.net.distribution.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.distribution.response.DistAddPdctCategoryResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 可分销商品所属分类请求协议类
 */
public class DistAddPdctCategoryRequest extends BaseRequest<DistAddPdctCategoryResponse> {

    /**普通会员可分销商品所属分类TAG**/
    public final static int TAG = OperationTags.Distribution.DIST_ADD_CATEGORY_LIST;

    public DistAddPdctCategoryRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "category_list";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        // No parameters are added to mReqWrapper before the call, so the request holds only
        // whatever the base class adds.
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Null auth, as with the other requests here that send no token.
        return null;
    }

    @Override
    public Class<DistAddPdctCategoryResponse> getResponseClass() {
        return DistAddPdctCategoryResponse.class;
    }
}
