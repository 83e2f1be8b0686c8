/*
 * Queries c=mall, a=express with the nu value and parses the reply into LogisticsResponse. Results
 * carry the LOGISTIC tag. setNu has to be called before sendRequest, which reads the field into
 * the wrapper and then sends.
 */
package com.example.cjb.net.commodity.request;

import android.content.Context;

import com.example.cjb.net.ApiConstant;
import com.example.cjb.net.base.BaseRequest;
import com.example.cjb.net.base.OperationTags;
import com.example.cjb.net.commodity.response.LogisticsResponse;
import com.welravia.network.connect.volley.Listener.ResponseListener;

public class LogisticsRequest extends BaseRequest<LogisticsResponse> {
    public final static int TAG = OperationTags.Commodity.LOGISTIC;

    private String nu;

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public LogisticsRequest(Context context, ResponseListener responsListener) {
        super(context, TAG, responsListener);
    }

    @Override
    public String getApiMethodNameA() {
        return ApiConstant.ApiA.LOGISTIC;
    }

    @Override
    public String getApiMethodNameC() {
        return ApiConstant.ApiC.C_MALL;
    }

    @Override
    public Class<LogisticsResponse> getResponseClass() {
        return LogisticsResponse.class;
    }

    @Override
    public void sendRequest() {
        // Sent unchanged. It is null if setNu was never called.
        mReqWrapper.addParam("nu", nu);
        executeRequest();
    }

    @Override
    public String getAuth() {
        // Like CommodityRequest, this adds no auth value, so the "auth" parameter gets null.
        return null;
    }
}
