/*
 * Response to a registration request that carries only the server's token on top of BaseResponse,
 * with no integer success getter.
 */
package com.example.cjb.net.user.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 注册响应，成功时带回token
 */
public class RegisterResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
