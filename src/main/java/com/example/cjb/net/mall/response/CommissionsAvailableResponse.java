/*
 * Returns the withdrawable balance as text together with success as 1 or 0; balance is null when
 * the reply has none.
 */
package com.example.cjb.net.mall.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 可提现信息响应
 */
public class CommissionsAvailableResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    //可提现余额
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * 1 when success is "1", otherwise 0.
     */
    public Integer getSuccess() {
        return isSuccess() ? 1 : 0;
    }
}
