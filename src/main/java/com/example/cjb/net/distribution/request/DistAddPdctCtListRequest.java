/*
 * Lists products in one category from "category_product_list" under "mall", with an optional
 * keyword and a page. sendRequest adds cat_id, keyword and page to mReqWrapper and runs
 * executeRequest. getAuth hashes cat_id and page with the token of the current user, read from the
 * UserInfoCache singleton rather than from a field. Because of that, user info must be loaded in
 * the cache before the request is signed.
 */
package com.example.cjb.net.distribution.request;

import android.content.Context;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.distribution.response.DistAddPdctCtListResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 可分销的商品列表请求协议类
 */
public class DistAddPdctCtListRequest extends BaseRequest<DistAddPdctCtListResponse> {

    /**普通会员添加商品TAG**/
    public final static int TAG = OperationTags.Distribution.DIST_ADD_CATEGORY_PRODUCT_LIST;

    /**分类id**/
    private String cat_id;

    /**分页**/
    private String page;

    /**关键字**/
    private String keyword;

    public String getCatId() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getKeyword() {
        // Turns a null keyword into an empty string, but sendRequest passes the field itself, so
        // only callers of this getter see the substitution.
        return keyword == null ? "" : keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public DistAddPdctCtListRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    @Override
    public String getApiMethodNameA() {
        return "category_product_list";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        mReqWrapper.addParam("cat_id", cat_id);
        // The keyword is sent but not included in the digest, so it can change without affecting
        // getAuth.
        mReqWrapper.addParam("keyword", keyword);
        mReqWrapper.addParam("page", page);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // No timestamp is used here: the input is cat_id, page and token, so category 3, page 1
        // and token ab hash 31ab. If getUserInfo returns null, getToken throws a
        // NullPointerException.
        return MD5.toMd5(getCatId() + page + UserInfoCache.getInstance().getUserInfo().getToken()).toUpperCase();
    }

    @Override
    public Class<DistAddPdctCtListResponse> getResponseClass() {
        return DistAddPdctCtListResponse.class;
    }
}
