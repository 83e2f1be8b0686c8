/*
 * Login response for a code-based login, which carries the token and integer success from
 * LoginResponse plus the server's app_empty_password flag as a raw string.
 */
package com.example.cjb.net.user.response;

/**
 * 验证码登录响应；app_empty_password为"0"表示已设置密码，否则需完善信息
 */
public class CodeLoginResponse extends LoginResponse {

    private static final long serialVersionUID = 1L;
    private String app_empty_password;

    public String getApp_empty_password() {
        return app_empty_password;
    }

    public void setApp_empty_password(String app_empty_password) {
        this.app_empty_password = app_empty_password;
    }
}
