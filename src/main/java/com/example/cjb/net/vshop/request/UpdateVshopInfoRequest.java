/*
 * Builds and sends the request that edits the store's name, introduction and logo, with action
 * fx_store_edit under user. Callers set any of the three fields and then call sendRequest, which
 * adds only the non-empty ones as parameters and then calls executeRequest. getAuth signs the same
 * three values, each read as "" when unset, together with the request timestamp and the cached
 * user token.
 */
package com.example.cjb.net.vshop.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.vshop.response.UpdateVshopInfoResponse;
import com.welravia.common.encrypt.MD5;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 修改店铺信息请求协议类：名称、简介、logo，只发送已设置的字段
 */
public class UpdateVshopInfoRequest extends BaseRequest<UpdateVshopInfoResponse> {

    /**
     * Operation tag handed to the base constructor for this request.
     */
    public final static int TAG = OperationTags.Vshop.UPDATE_VSHOP_INFO;

    //店铺名称
    private String name;
    //店铺简介
    private String intro;
    //店铺logo，图片的Base64字符串
    private String logo;

    public UpdateVshopInfoRequest(Context context, ResponseListener listener) {
        super(context, TAG, listener);
    }

    public String getName() {
        // Null reads as "", so getAuth never joins the text "null" into the signed string.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro == null ? "" : intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public String getApiMethodNameA() {
        return "fx_store_edit";
    }

    @Override
    public String getApiMethodNameC() {
        return "user";
    }

    @Override
    public void sendRequest() {
        // Null and "" are both skipped, which matches the "" each unset field adds to getAuth.
        if (!TextUtils.isEmpty(name)) {
            mReqWrapper.addParam("name", name);
        }
        if (!TextUtils.isEmpty(intro)) {
            mReqWrapper.addParam("intro", intro);
        }
        if (!TextUtils.isEmpty(logo)) {
            // A Base64 image is far too long for a GET query, so it goes in a POST body.
            mReqWrapper.setMethod(Request.Method.POST);
            mReqWrapper.addParam("logo", logo);
        }
        // Runs last, after every param and the method are placed on mReqWrapper.
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Unset fields are hashed as "", e.g. name "A" alone, timestamp "5" and token "tk" hash
        // "A5tk". The cached user info must be present.
        return MD5.toMd5(getName() + getIntro() + getLogo() + timestamp
                + UserInfoCache.getInstance().getUserInfo().getToken()).toUpperCase();
    }

    @Override
    public Class<UpdateVshopInfoResponse> getResponseClass() {
        return UpdateVshopInfoResponse.class;
    }
}
