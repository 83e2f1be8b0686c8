/*
 * Holds the logged-in account, its password and the request token as plain Strings. A null
 * instance from UserInfoCache is how the push receiver decides that no one is logged in.
 */
package com.example.cjb.data.module.user;

import java.io.Serializable;

/**
 * 登录用户信息，由UserInfoCache以json缓存
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    //登录账号
    private String account;
    //登录密码
    private String pwd;
    //接口令牌
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
