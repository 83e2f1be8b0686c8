/*
 * Response to setting the withdrawal account; it adds only an integer form of the base success
 * flag.
 */
package com.example.cjb.net.user.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 设置提现账户响应
 */
public class WithdrawalsResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 1 when success is "1", otherwise 0.
     */
    public Integer getSuccess() {
        return isSuccess() ? 1 : 0;
    }
}
