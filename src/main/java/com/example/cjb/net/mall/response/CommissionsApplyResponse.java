/*
 * Carries only the common response fields and reports success as the number 1 or 0.
 */
package com.example.cjb.net.mall.response;

import com.example.cjb.net.base.BaseResponse;

/**
 * 申请提现响应
 */
public class CommissionsApplyResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 1 when success is "1", otherwise 0.
     */
    public Integer getSuccess() {
        return isSuccess() ? 1 : 0;
    }
}
