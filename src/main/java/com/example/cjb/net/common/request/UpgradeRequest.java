/*
 * Asks "check_version" under "mall" whether a newer app version exists. device is fixed to android
 * and cur_ver comes from setCurver. sendRequest adds both to mReqWrapper and runs executeRequest,
 * while getAuth supplies no digest. The reply is read as UpgradeResponse.
 */
package com.example.cjb.net.common.request;

import android.content.Context;

import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.common.response.UpgradeResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

/**
 * 升级请求协议类
 */
public class UpgradeRequest extends BaseRequest<UpgradeResponse> {
    /**
     * 检查是否对app升级
     **/
    public final static int TAG = OperationTags.Common.UPGRADE_TAG;
    /**
     * 设备类型
     */
    private String device = "android";
    /**
     * 当前版本号
     */
    private String cur_ver;

    public UpgradeRequest(Context context, ResponseListener mResponseListener) {
        super(context, TAG, mResponseListener);
    }

    public String getCurver() {
        return cur_ver;
    }

    /**
     * The getter and setter are named Curver, but they hold the value that is sent under the
     * parameter name cur_ver.
     */
    public void setCurver(String cur_ver) {
        this.cur_ver = cur_ver;
    }

    @Override
    public String getApiMethodNameA() {
        return "check_version";
    }

    @Override
    public String getApiMethodNameC() {
        return "mall";
    }

    @Override
    public void sendRequest() {
        // device is initialised to android and has no setter, so every check sends the same device
        // value.
        mReqWrapper.addParam("device", device);
        mReqWrapper.addParam("cur_ver", cur_ver);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Returns null, so no digest is built from device, cur_ver or the timestamp.
        return null;
    }

    @Override
    public Class<UpgradeResponse> getResponseClass() {
        return UpgradeResponse.class;
    }
}
