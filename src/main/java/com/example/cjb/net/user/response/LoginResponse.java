/*
 * Response to a login request that holds the token sent back by the server and exposes the base
 * success flag as 1 or 0.
 */
package com.example.cjb.net.user.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 登录响应，成功时带回token
 */
public class LoginResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 1 when success is "1", otherwise 0.
     */
    public Integer getSuccess() {
        return isSuccess() ? 1 : 0;
    }

    /**
     * The same value as getMsg, offered under a second name.
     */
    public String getMessage() {
        return getMsg();
    }
}
