/*
 * Response to a password recovery request; it adds only an integer form of the base success flag.
 */
package com.example.cjb.net.user.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 找回密码响应
 */
public class FindPwdResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 1 when success is "1", otherwise 0.
     */
    public Integer getSuccess() {
        return isSuccess() ? 1 : 0;
    }
}
