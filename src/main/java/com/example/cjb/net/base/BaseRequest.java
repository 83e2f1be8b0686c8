/*
 * Base for each API call, built on a Volley request wrapper. The constructor makes a GET wrapper
 * with the base URL from a string resource, the subclass's c and a values, the cached user token
 * and a seconds timestamp. A subclass's sendRequest adds its own parameters and then calls
 * executeRequest, which adds auth and queues a CustomerRequest with RequestManager under mTag.
 * Each reply body is parsed twice: once as BaseResponse to check the success flag and the code,
 * then as getResponseClass. Results reach the ResponseListener with mTag as the request code,
 * unless the context is a finishing Activity and isCanceledAfterActFinish is true.
 */
package com.example.cjb.net.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.cjb.base.CustomerApp;
import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.net.ApiConstant;
import com.example.cjb.view.user.LoginActivity;
import com.welravia.common.base.ToastHelper;
import com.welravia.common.json.JsonHelper;
import com.welravia.common.log.L;
import com.welravia.network.connect.volley.CustomerError;
import com.welravia.network.connect.volley.CustomerRequest;
import com.welravia.network.connect.volley.Listener.ResponseListener;
import com.welravia.network.connect.volley.RequestManager;
import com.welravia.network.connect.volley.VolleyReqWrapper;
import com.welravia.yqz.R;
import com.google.gson.Gson;

/**
 * 请求基类
 *
 */
public abstract class BaseRequest<T> implements OperationTags {
    private final String TAG = BaseRequest.class.getSimpleName();
    protected Context mContext;
    protected VolleyReqWrapper mReqWrapper;
    protected ResponseListener mResponsLisetener;
    /**
     * Used as the RequestManager queue tag and handed back to the listener as requestCode, so one
     * listener can tell its requests apart.
     */
    protected int mTag;
    /**
     * Integer seconds, fixed when the object is built. For example, 12345678 ms divided by 1000
     * gives "12345".
     */
    protected String timestamp;
    protected String auth;
    //当activity结束的时候 是否取消本次请求
    protected boolean isCanceledAfterActFinish;

    /**
     * getApiMethodNameC and getApiMethodNameA are called from this constructor, before subclass
     * fields are set, so overrides must return constants, as the shown subclasses do.
     */
    protected BaseRequest(Context context, int tag, ResponseListener listener) {
        mContext = context;
        mTag = tag;
        mResponsLisetener = listener;
        isCanceledAfterActFinish = true;
        timestamp = System.currentTimeMillis() / 1000L + "";

        mReqWrapper = new VolleyReqWrapper();
        mReqWrapper.setMethod(Request.Method.GET);
        mReqWrapper.setUrl(CustomerApp.getApplication().getResources().getString(R.string.url));
        mReqWrapper.addParam("c", getApiMethodNameC());
        mReqWrapper.addParam("a", getApiMethodNameA());
        // When no user is cached, an empty token is sent, so the parameter is always present.
        mReqWrapper.addParam("token", UserInfoCache.getInstance().getUserInfo() == null ? "" : UserInfoCache.getInstance().getUserInfo().getToken());
        mReqWrapper.addParam("timestamp", timestamp);
    }

    /**
     * 发送请求
     */
    protected void executeRequest() {
        // Added here, not in the constructor, because getAuth is overridden. During the super
        // constructor, subclass fields are not yet set. Some subclasses return null.
        mReqWrapper.addParam("auth", getAuth());
        // An empty URL only logs. No request is queued and the listener is never called.
        if (TextUtils.isEmpty(mReqWrapper.getUrl())) {
            L.e(TAG, "your request url cannot empty ");
        } else {
            mReqWrapper.reformUrl();
            L.d(TAG, mReqWrapper.toString());
            CustomerRequest commonRequest = new CustomerRequest(mReqWrapper.getMethod(),
                    mReqWrapper.getUrl(), getResponseListener(), getRrrorListener());
            commonRequest.setmVolleyReqWrapper(mReqWrapper);
            // The request is queued under mTag, the same value later passed back as requestCode.
            RequestManager.getInstance().addRequest(commonRequest, mTag);
        }
    }

    /**
     * 返回正确结果
     *
     * @param response
     * @param requestCode
     */
    public void onSuccess(T response, int requestCode) {
        // Both callbacks here pass mTag as requestCode.
        mResponsLisetener.onRequestSuccess(response, requestCode);
    }

    /**
     * 返回错误结果
     *
     * @param customerError
     * @param requestCode
     */
    public void onFailure(CustomerError customerError,
                          int requestCode) {
        mResponsLisetener.onRequestFailure(customerError, requestCode);
    }

    /**
     * 具体业务方法，重写以和完成解析过程
     */
    public abstract void sendRequest();

    /**
     * api 接口：C 参数名
     *
     * @return
     */
    public abstract String getApiMethodNameC();

    /**
     * api接口：A 参数名
     *
     * @return
     */
    public abstract String getApiMethodNameA();

    /**
     * 获取二级加密字符串
     *
     * @return
     */
    public abstract String getAuth();

    /**
     * 结果为 success 返回json
     *
     * @return
     */
    public abstract Class<T> getResponseClass();

    /**
     * 请求正确是的回掉
     *
     * @return
     */
    protected Response.Listener<String> getResponseListener() {
        // Runs for every reply Volley counts as successful at the transport level. The body itself
        // still decides between success and failure.
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                L.d(TAG, "response success response= " + response);
                // While the Activity is finishing, the reply is only logged and neither onSuccess
                // nor onFailure runs.
                if (isCanceledAfterActFinish && mContext != null
                        && mContext instanceof Activity
                        && ((Activity) mContext).isFinishing()) {
                    L.d(TAG, "onResponse isCanceledAfterActFinish activity is finishing ");
                } else {
                    boolean delivered = false;
                    try {
                        // Reads only the success, code and message fields. A null result is
                        // reported as a server error, and a parse exception is caught below and
                        // reported as unknown.
                        BaseResponse baseResponse = JsonHelper.getObjectByStr(response, BaseResponse.class);
                        L.d(TAG, "baseResponse = " + new Gson().toJson(baseResponse));
                        if (baseResponse != null) {//服务器有返回值
                            if (baseResponse.isSuccess()) {
                                // The same body is parsed again, now into the subclass's response
                                // type. A null result becomes an unknown error.
                                T t = JsonHelper.getObjectByStr(response, getResponseClass());
                                if (t != null) {
                                    // onSuccess runs inside the try. An exception thrown by the
                                    // listener is caught below and only logged, so no failure
                                    // follows the success.
                                    delivered = true;
                                    onSuccess(t, mTag);
                                } else {//服务器返回值解析出错 未知异常
                                    onFailure(CustomerError.getUnKnownError(), mTag);
                                }

                            } else {// success 为false
                                L.d(TAG, "code = " + baseResponse.getCode());
                                L.d(TAG, "msg = " + baseResponse.getMsg());
                                // A failed reply missing either a code or a message is reported as
                                // unknown rather than passed on with empty values.
                                if (TextUtils.isEmpty(baseResponse.getCode()) || TextUtils.isEmpty(baseResponse.getMsg())) {
                                    onFailure(CustomerError.getUnKnownError(), mTag);
                                } else {
                                    if (baseResponse.getCode().equals(ApiConstant.TOKEN_ERROR_CODE)) {
                                        // token失效：清除用户信息，跳转登录页并关闭其他页面
                                        UserInfoCache.getInstance().clear();
                                        ToastHelper.toast(baseResponse.getMsg());
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        // The context may be the Application rather than an
                                        // Activity, and Android needs NEW_TASK to start an
                                        // Activity from a non-Activity context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        CustomerApp.getApplication().finishAllActivity();
                                    } else {
                                        // Any other server code is passed to the listener
                                        // unchanged, together with the server's message.
                                        CustomerError error = new CustomerError();
                                        error.setErrorCode(baseResponse.getCode());
                                        error.setErrorMsg(baseResponse.getMsg());
                                        onFailure(error, mTag);
                                    }
                                }
                            }
                        } else {//服务器无返回值
                            onFailure(CustomerError.getServerError(), mTag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!delivered) {
                            onFailure(CustomerError.getUnKnownError(), mTag);
                        }
                    }
                }
            }
        };
    }


    /**
     * 请求错误时的回调
     *
     * @return
     */
    protected Response.ErrorListener getRrrorListener() {
        // Handles failures that Volley reports itself, such as a failed connection or an error
        // status.
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {// 基本错误的统一处理
                try {
                    // A null error is checked before the finishing-Activity test, so it is
                    // reported even while the Activity is finishing.
                    if (error == null) {
                        onFailure(CustomerError.getNoNetWorkError(), mTag);
                    } else {
                        L.d(TAG, error.getMessage());
                        if (isCanceledAfterActFinish && mContext != null
                                && mContext instanceof Activity
                                && ((Activity) mContext).isFinishing()) {
                            L.d(TAG, "onErrorResponse isCanceledAfterActFinish activity is finishing ");
                        } else if (error instanceof NetworkError) {
                            // A NetworkError counts as no network when it has no response (no
                            // connection could be made) or its status equals the NO_NETWORK code.
                            // Any other NetworkError is a server error.
                            if (error.networkResponse == null || error.networkResponse.statusCode == CustomerError.Error.NO_NETWORK.getCode()) {
                                onFailure(CustomerError.getNoNetWorkError(), mTag);
                            } else {
                                onFailure(CustomerError.getServerError(), mTag);
                            }
                        } else {
                            // Any VolleyError that is not a NetworkError is reported as a server
                            // error.
                            L.d(TAG, error.getMessage());
                            onFailure(CustomerError.getServerError(), mTag);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the listener throws inside onFailure, onFailure runs again with an
                    // unknown error. A throw from that second call is not caught.
                    onFailure(CustomerError.getUnKnownError(), mTag);
                }
            }
        };
    }

    public boolean isCanceledAfterActFinish() {
        return isCanceledAfterActFinish;
    }

    /**
     * The flag is read only when the reply arrives, so setting it to false before sendRequest
     * keeps callbacks coming after the Activity finishes.
     */
    public void setCanceledAfterActFinish(boolean isCanceledAfterActFinish) {
        this.isCanceledAfterActFinish = isCanceledAfterActFinish;
    }

}
